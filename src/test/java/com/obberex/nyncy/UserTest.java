/*
 * Drives the app's login, account, profile, region-picker, role and "my" tab screens under
 * Robolectric, and checks what they show and what they write to the StubServer records. Screens
 * are opened through start, which remembers each controller so tearDown can close them and log the
 * user out after every test. Helpers type text, look up a server user record by phone, make a
 * photo file and push it through the image picker, and find rows in dialogs and lists. Most checks
 * wait on asynchronous work with waitFor and then read either the server records or LoginUserMgr.
 */
package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.activity.MainActivity;
import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.activity.login.BaseMobileVerifyActivity;
import com.obberex.nyncy.activity.login.CancelAccountActivity;
import com.obberex.nyncy.activity.login.LoginActivity;
import com.obberex.nyncy.activity.login.OpenShopctivity;
import com.obberex.nyncy.activity.login.PersonalInformationActivity;
import com.obberex.nyncy.activity.user.AboutActivity;
import com.obberex.nyncy.activity.user.ApplyUserRoleActivity;
import com.obberex.nyncy.activity.user.EditTextActivity;
import com.obberex.nyncy.activity.user.FarmerProfileUpdateActivity;
import com.obberex.nyncy.activity.user.SelectUserRoleActivity;
import com.obberex.nyncy.activity.user.UserProfileActivity;
import com.obberex.nyncy.adapter.MessageListAdapter;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.farm.bean.user.MessageBean;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.widgets.SSQPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;
import javax.imageio.ImageIO;

import stubs.server.StubServer;

/** Login, the account screens and the "my" page jobs against the stand-in server. */
public class UserTest extends AppTestBase {
    /**
     * Phone number shared by several tests; its length is the number of digits at which the login
     * screen's code button becomes enabled.
     */
    private static final String SEED = "13800000001";
    /**
     * Controllers opened through start, kept in opening order so tearDown can close each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void grant() {
        // Granted before every test so camera and storage permission checks pass without a system
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every screen opened through start, then logs out so the next
        // test begins as a guest. Controllers built directly with Robolectric are not in this list
        // and are not closed here.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        LoginUserMgr.getInstance().userLogout();
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // setup takes the activity through create, start and resume, so its views exist and are
        // shown before the test touches them.
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        opened.add(ac);
        return ac.get();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static Map<String, Object> user(String phone) {
        // Returns the first server record whose phone field equals the given number, or null when
        // there is none, which is how the cancel-account test checks that the user was removed.
        return StubServer.records("user").stream().filter(u -> phone.equals(u.get("phone"))).findFirst().orElse(null);
    }

    /** The shown dialog that holds the view id (app dialogs are DialogFragments on a layout). */
    private static Dialog dialogWith(int id) {
        // Dialogs appear asynchronously, so this waits until the most recent dialog is showing and
        // contains the view id; an older dialog without that id does not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A noisy PNG of about 500 KB in the phone's Pictures folder, where the picker stand-ins look. */
    private static File photo(String name) throws Exception {
        // mkdirs is needed because the public Pictures folder may not exist yet on a fresh test
        // device.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Random pixels barely compress, so 400 × 400 pixels × 3 bytes of RGB gives roughly
        // 480,000 bytes, about 500 KB. Seed 1 makes the file the same on every run.
        BufferedImage im = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(1);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) im.setRGB(x, y, r.nextInt());
        File f = new File(dir, name);
        ImageIO.write(im, "png", f);
        return f;
    }

    /** Ticks the photo in the picker screen that the activity started and hands the picker's answer back. */
    private void pick(Activity a, File photo) throws Exception {
        // Takes the request the activity started for a result; its intent names the picker class,
        // which is loaded by name and started with that same intent.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Activity p = start(Class.forName(req.intent.getComponent().getClassName()).asSubclass(Activity.class), req.intent);
        // Expects the picker's layout root to hold the photo ListView as child 0 and the confirm
        // button as child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row whose item string ends with the file name is clicked, so the photo is
            // ticked even if the list shows it by its full path.
            if (list.getItemAtPosition(i).toString().endsWith(photo.getName())) list.performItemClick(null, i, i);
        }
        root.getChildAt(1).performClick();
        // Passing back the original request intent lets Robolectric match the pending request, so
        // the caller's onActivityResult gets the picker's result code and data.
        shadowOf(a).receiveResult(req.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private MainActivity myTab() {
        MainActivity m = start(MainActivity.class, new Intent());
        // Clicking the radio button switches MainActivity to the "my" tab, which later helpers
        // reach through getCurrentTab.
        m.findViewById(R.id.rb_tab_my).performClick();
        texts(m);
        return m;
    }

    private static Intent tap(MainActivity m, String tag) {
        // The "my" page buttons carry string tags such as "0" to "4"; the result is null when the
        // click started no activity.
        m.getCurrentTab().requireView().findViewWithTag(tag).performClick();
        return shadowOf(m).getNextStartedActivity();
    }

    private static void menu(MainActivity m, int row) {
        texts(m);
        RecyclerView rv = m.getCurrentTab().requireView().findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows already on screen.
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void smsLoginKeepsTokenAndUserAndGoesToMain() {
        LoginActivity a = start(LoginActivity.class, new Intent().putExtra("goMain", true));
        View fetch = a.findViewById(R.id.login_verify_code_btn);
        // The fetch button starts disabled and stays disabled with 10 of the 11 digits typed.
        assertFalse(fetch.isEnabled());
        type(a, R.id.et_phone, SEED.substring(0, 10));
        assertFalse(fetch.isEnabled());
        type(a, R.id.et_phone, SEED);
        assertTrue(fetch.isEnabled());
        a.findViewById(R.id.login_verify_code_btn).performClick();
        waitFor(() -> "验证码发送成功，请注意查收".equals(toast()) && texts(a).matches(".*\\d+s后重发.*"));
        // A code the server did not send, used to provoke the error alert before the real code is
        // tried.
        type(a, R.id.et_verify_code, "x00000");
        a.findViewById(R.id.btn_login).performClick();
        // Login is refused before the agreement checkbox is ticked, and that refusal shows only a
        // toast.
        assertEquals("请确认已阅读并同意《用户协议》及《隐私政策》", toast());
        a.findViewById(R.id.checkbox).performClick();
        later();
        // Clearing earlier alerts makes the wait below react only to the alert raised by this
        // click.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.btn_login).performClick();
        // ProgressDialog is a subclass of AlertDialog, so the loading dialog is skipped and the
        // wait holds out for the error message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误", shadowOf(alert).getMessage().toString());
        alert.dismiss();
        assertFalse(LoginUserMgr.getInstance().isLogin());

        // StubServer keeps the last code it issued for each phone, so the real code is read from
        // there.
        type(a, R.id.et_verify_code, StubServer.lastCode(SEED));
        later();
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> LoginUserMgr.getInstance().isLogin());
        assertEquals("登录成功", toast());
        // The token saved on login must be the one the server stored on the user record.
        assertEquals(user(SEED).get("token"), LoginUserMgr.getInstance().getToken());
        assertEquals("农服小王", LoginUserMgr.getInstance().getUserInfo().getNickname());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelAccountFromTheWebPageRemovesTheUser() throws Exception {
        String phone = "13900000301";
        login(phone);
        X5WebViewActivity web = start(X5WebViewActivity.class, new Intent().putExtra("url", HttpConstants.H5_HOST + "/#/mine"));
        // The page's WebView is child 0 of the frame layout. The object registered under the
        // JavaScript name "android" is fetched from its shadow and called by reflection, as the
        // page's script would call it.
        Object bridge = shadowOf((WebView) ((FrameLayout) web.findViewById(R.id.frameLayoutWebView)).getChildAt(0)).getJavascriptInterface("android");
        bridge.getClass().getMethod("cancelAccount").invoke(bridge);
        // The bridge call starts CancelAccountActivity, which is then run with the intent it
        // actually sent.
        CancelAccountActivity a = start(CancelAccountActivity.class, shadowOf(web).getNextStartedActivity());
        assertEquals(phone, ((TextView) a.findViewById(R.id.et_login_mobile)).getText().toString());
        // The phone is filled in from the logged-in user and cannot be edited.
        assertFalse(a.findViewById(R.id.et_login_mobile).isEnabled());
        a.findViewById(R.id.login_verify_code_fetch_btn).performClick();
        waitFor(() -> StubServer.lastCode(phone) != null);
        type(a, R.id.et_login_verify_code, StubServer.lastCode(phone));
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !LoginUserMgr.getInstance().isLogin());
        assertEquals("账号已注销", toast());
        // Once the account is cancelled the server record is gone, so the lookup by phone returns
        // null.
        assertNull(user(phone));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountManagementUploadsAndSavesANewAvatar() throws Exception {
        String phone = "13900000401";
        login(phone);
        UserProfileActivity a = start(UserProfileActivity.class, new Intent());
        assertTrue(texts(a).contains("种植户|昵称|用户0401|手机号|" + phone + "|"));
        a.findViewById(R.id.iv_user_avatar).performClick();
        pick(a, photo("avatar.png"));
        waitFor(() -> "操作成功".equals(toast()));
        String url = (String) user(phone).get("avatar");
        // The stored URL must lie under IMG_URL's upload path and end in .jpg even though the
        // picked file is a PNG.
        assertTrue(url, url.startsWith(HttpConstants.IMG_URL + "upload/") && url.endsWith(".jpg"));
        assertEquals(url, LoginUserMgr.getInstance().getUserInfo().getAvatar());
    }

    @Test
    public void editNicknameSavesItAndRefusesAnEmptyOne() {
        String phone = "13900000501";
        login(phone);
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent());
        profile.findViewById(R.id.layout_profile_user_name).performClick();
        ShadowActivity.IntentForResult req = shadowOf(profile).getNextStartedActivityForResult();
        // The profile screen asks for the nickname editor with request code 310.
        assertEquals(310, req.requestCode);
        EditTextActivity e = start(EditTextActivity.class, req.intent);
        assertTrue(texts(e).contains("修改昵称|"));
        // An empty nickname is refused with a toast and nothing is saved.
        type(e, R.id.et_input, "");
        e.findViewById(R.id.tv_navi_rightOne).performClick();
        assertEquals("请输入昵称", toast());
        type(e, R.id.et_input, "老李");
        e.findViewById(R.id.tv_navi_rightOne).performClick();
        waitFor(e::isFinishing);
        assertEquals("老李", user(phone).get("nickname"));
        // The result is passed back with a null intent; the profile still shows the new name
        // afterwards.
        shadowOf(profile).receiveResult(req.intent, shadowOf(e).getResultCode(), null);
        assertTrue(texts(profile).contains("老李|"));
    }

    private static Dialog picker() {
        // Several dialogs may be showing; reduce keeps the last SSQPicker shown, and get throws
        // when no picker is showing.
        return ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof SSQPicker).reduce((x, y) -> y).get();
    }

    private static void pickPlace(String name) {
        // Each level's places are fetched asynchronously after the level above is chosen, so the
        // row is awaited before it is clicked.
        waitFor(() -> placeRow(name) != null);
        placeRow(name).performClick();
    }

    private static View placeRow(String name) {
        Dialog d = picker();
        View decor = d.getWindow().getDecorView();
        // The dialog is measured and laid out at 720 × 2560 so its RecyclerView creates child
        // rows; without a layout pass getChildCount would be 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 2560);
        RecyclerView rv = d.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_dialog_list_name);
            // contentEquals compares the CharSequence text directly, so spans or other
            // CharSequence types still match.
            if (t != null && name.contentEquals(t.getText())) return t;
        }
        return null;
    }

    @Test
    public void personalInformationPicksRegionLevelByLevelAndSubmits() throws Exception {
        String phone = "13900000601";
        login(phone);
        PersonalInformationActivity a = start(PersonalInformationActivity.class, new Intent());
        // Submitting checks the region first, then the avatar, as the two toasts below show.
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择所属地区", toast());
        a.findViewById(R.id.rl_address).performClick();
        // Province, prefecture and county are picked in order, each row coming from the fetch
        // triggered by the previous pick.
        for (String place : new String[]{"贵州省", "黔东南苗族侗族自治州", "锦屏县"}) pickPlace(place);
        picker().findViewById(R.id.tv_alert_confirm_btn).performClick();
        assertEquals("贵州省黔东南苗族侗族自治州锦屏县", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择头像", toast());

        a.findViewById(R.id.rl_head_img).performClick();
        pick(a, photo("head.png"));
        type(a, R.id.tv_nick_name, "老张");
        // Keeps pressing submit until a click raises no toast, meaning validation passed;
        // resetting the toast first stops an earlier toast from counting.
        waitFor(() -> {
            ShadowToast.reset();
            a.findViewById(R.id.btn_commit).performClick();
            return toast() == null;
        });
        waitFor(a::isFinishing);
        Map<String, Object> u = user(phone);
        assertEquals("贵州省黔东南苗族侗族自治州锦屏县", u.get("fullArea"));
        // The server stores the chosen county as a Long value.
        assertEquals(522628L, u.get("county"));
        assertTrue(((String) u.get("avatar")).startsWith(HttpConstants.IMG_URL + "upload/"));
        assertEquals("老张", u.get("nickname"));
        // Reopening the screen shows that the saved nickname is loaded back.
        PersonalInformationActivity again = start(PersonalInformationActivity.class, new Intent());
        assertEquals("老张", ((TextView) again.findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void regionPickerStaysOnTheLevelWhoseFetchFailed() {
        login("13900000602");
        PersonalInformationActivity a = start(PersonalInformationActivity.class, new Intent());
        a.findViewById(R.id.rl_address).performClick();
        waitFor(() -> placeRow("贵州省") != null);
        ShadowAlertDialog.reset();
        // With the server stopped, choosing the province fails to fetch the next level and shows
        // the error alert.
        StubServer.stop();
        try {
            placeRow("贵州省").performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "接口访问出错".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        } finally {
            // Restarting in finally keeps the server up for later tests even if the wait times
            // out.
            StubServer.start();
        }
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Picking starts again from the province, so the picker must still be on the province
        // level after the failed fetch.
        for (String place : new String[]{"贵州省", "黔东南苗族侗族自治州", "锦屏县"}) pickPlace(place);
        picker().findViewById(R.id.tv_alert_confirm_btn).performClick();
        assertEquals("贵州省黔东南苗族侗族自治州锦屏县", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void codeCountdownStopsWhenTheScreenCloses() throws Exception {
        // Built directly rather than through start, because this test destroys the screen itself
        // before reading the timer task.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        type(c.get(), R.id.et_phone, SEED);
        c.get().findViewById(R.id.login_verify_code_btn).performClick();
        waitFor(() -> texts(c.get()).matches(".*\\d+s后重发.*"));
        c.pause().stop().destroy();
        // Reads the private countdown TimerTask from BaseMobileVerifyActivity by reflection.
        Field f = BaseMobileVerifyActivity.class.getDeclaredField("task");
        f.setAccessible(true);
        TimerTask task = (TimerTask) f.get(c.get());
        // scheduledExecutionTime is the planned time of the task's latest run; any tick during the
        // 1.5 s sleep would change it, so an equal value means the countdown stopped with the
        // screen.
        long last = task.scheduledExecutionTime();
        Thread.sleep(1500);
        assertEquals(last, task.scheduledExecutionTime());
    }

    @Test
    public void messageDetailLinkReportsItsRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MessageBean.RecordsBean m = new MessageBean.RecordsBean();
        m.setTitle("补贴已到账");
        m.setMsgType(1);
        MessageListAdapter<Object, Object> adapter = new MessageListAdapter<>(R.layout.adapter_message, new ArrayList<>(List.of(m)));
        // Starts at -1 so a listener that never fires is distinguishable from a report of row 0;
        // an array is used because the lambda can only capture effectively final locals.
        int[] seen = {-1};
        adapter.setOnActionListener(i -> seen[0] = i);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        texts(a);
        // The text is searched within the RecyclerView, so the row must be laid out first.
        find(rv, "查看详情").performClick();
        assertEquals(0, seen[0]);
    }

    @Test
    public void switchRoleAndListTheRolesToApplyFor() {
        login(SEED);
        SelectUserRoleActivity s = start(SelectUserRoleActivity.class, new Intent());
        waitFor(() -> texts(s).contains("种植户|农机服务商|商家|"));
        assertFalse(texts(s).contains("专家"));
        try {
            // Clicking the first role row switches to it; the server then records role id 7.
            clickRow(s, R.id.mRecyclerView, 0);
            waitFor(s::isFinishing);
            assertEquals(7L, user(SEED).get("roleId"));
        } finally {
            // Role id 8 is put back on the record in finally, so later tests using this phone see
            // that role even if an assertion fails.
            user(SEED).put("roleId", 8L);
        }
        ApplyUserRoleActivity ap = start(ApplyUserRoleActivity.class, new Intent());
        waitFor(() -> texts(ap).contains("仓储服务商|专家|"));
        // The apply list must leave out the roles named here.
        assertFalse(texts(ap).contains("种植户") || texts(ap).contains("政府"));
    }

    @Test
    public void farmerProfileAsksForNameThenIdCard() {
        // Runs without a login; only the form's own checks are exercised.
        FarmerProfileUpdateActivity a = start(FarmerProfileUpdateActivity.class, new Intent());
        a.findViewById(R.id.tv_bottom_btn).performClick();
        assertEquals("请输入姓名", toast());
        type(a, R.id.et_reg_name, "张三");
        later();
        a.findViewById(R.id.tv_bottom_btn).performClick();
        assertEquals("请输入身份证号", toast());
    }

    @Test
    public void aboutShowsVersionAndOpensTheAgreements() {
        AboutActivity a = start(AboutActivity.class, new Intent());
        assertTrue(texts(a).contains("v1.0.0|"));
        TextView t = a.findViewById(R.id.tv_agreement);
        // The agreement text holds clickable spans; the first opens the user agreement and the
        // second the privacy policy, each in X5WebViewActivity.
        ClickableSpan[] spans = ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class);
        spans[0].onClick(t);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HttpConstants.USER_AGREEMENT, web.getStringExtra("url"));
        spans[1].onClick(t);
        assertEquals(HttpConstants.PRIVACY, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void myPageShortcutsAndAddressOpenWebPagesWithTheToken() {
        login(SEED);
        MainActivity m = myTab();
        String t = LoginUserMgr.getInstance().getToken();
        String[] pages = {"/pages/order/order?status=0&token=", "/pages/order/orderevaluate?token=",
                "/pagesA/after_sale/list?token=", "/pagesU/user/collect?token="};
        // Tags "1" to "4" map to pages[0] to pages[3]; each URL is H5_SHOP_HOST plus the path plus
        // the current token.
        for (int i = 1; i <= 4; i++) {
            Intent web = tap(m, String.valueOf(i));
            assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(HttpConstants.H5_SHOP_HOST + pages[i - 1] + t, web.getStringExtra("url"));
        }
        // Menu row 2 opens the address page, whose URL also carries type=app and whose intent asks
        // for the navigation bar to be hidden.
        menu(m, 2);
        Intent address = shadowOf(m).getNextStartedActivity();
        assertEquals(HttpConstants.H5_SHOP_HOST + "/pagesU/address/address?token=" + t + "&type=app", address.getStringExtra("url"));
        assertEquals("收货地址管理", address.getStringExtra("title"));
        assertTrue(address.getBooleanExtra("hideNaviBar", false));
    }

    @Test
    public void guestTapsOnMyPageLeadToLogin() {
        MainActivity m = myTab();
        // For a guest, tapping the tag "0" button opens LoginActivity instead of a page.
        assertEquals(LoginActivity.class.getName(), tap(m, "0").getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void merchantGateFollowsTheStoreState() {
        login(SEED);
        MainActivity m = myTab();
        // For this user, menu row 0 opens OpenShopctivity, and the tag "0" button opens the
        // published-labor page with the token.
        menu(m, 0);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(OpenShopctivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.getCurrentTab().requireView().findViewWithTag("0").performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(HttpConstants.H5_SHOP_HOST + "/pages/labor/published?token=" + LoginUserMgr.getInstance().getToken(),
                shadowOf(m).getNextStartedActivity().getStringExtra("url"));

        String phone = "13900000701";
        // A second user is logged in on the same MainActivity; for this user row 0 shows a dialog
        // whose confirm button opens the business-assets page.
        login(phone);
        later();
        menu(m, 0);
        Dialog d = dialogWith(R.id.tv_confirm);
        assertEquals("完善资料", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals(HttpConstants.H5_HOST + "/#/assetsBusiness/index?token=" + LoginUserMgr.getInstance().getToken(),
                shadowOf(m).getNextStartedActivity().getStringExtra("url"));

        ((Map<String, Object>) user(phone).get("roles")).put("10", 1);
        // After roles entry "10" is set to 1 on the server record, row 0 shows a dialog with a
        // close button, and closing it starts no activity.
        later();
        menu(m, 0);
        dialogWith(R.id.btn_close).findViewById(R.id.btn_close).performClick();
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
