/*
 * Exercises the labour market screens and the global search against StubServer. It covers browsing
 * and keyword or filtered search, the category, region and settlement pickers, and publishing and
 * editing a listing. It also covers detail actions such as calling, favouriting and applying, plus
 * map navigation, evaluations, hiring, chat with polling, and search history. Helpers start an
 * activity and run posted work, sign in by writing StubServer's user records and LoginUserMgr
 * directly, and find the newest shown dialog of a class so picker rows can be tapped. Several
 * tests switch user mid-test to act as both applicant and listing owner.
 */
package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obberex.nyncy.activity.labour.*;
import com.obberex.nyncy.activity.search.SearchActivity;
import com.obberex.nyncy.adapter.LabourApplyAdapter;
import com.obberex.nyncy.bean.LabourApply;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.widgets.ActionSheetRowPicker;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.flyco.tablayout.SlidingTabLayout;
import com.kaelli.niceratingbar.NiceRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Labour market and global search against the stand-in server. */
public class LabourTest extends AppTestBase {

    /**
     * Runs before every test: re-enables the debouncer and grants both location permissions to the
     * application.
     */
    @Before
    public void grant() throws Exception {
        // ButterKnife's click debouncer is static; a test that ended mid-debounce would block the next click
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is set reflectively, and passing null to set works because it is static.
        f.setAccessible(true);
        f.set(null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Opens the activity with the given intent, then calls later() so work posted during startup
     * runs before the caller goes on.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = open(c, i);
        later();
        return a;
    }

    /**
     * Builds an intent with one Serializable extra, such as a LabourMarket under the key data.
     */
    private static Intent with(String key, java.io.Serializable v) {
        return new Intent().putExtra(key, v);
    }

    /**
     * A LabourMarket that carries only its id; the screens that receive it load everything else
     * from the server.
     */
    private static LabourMarket market(long id) {
        LabourMarket m = new LabourMarket();
        m.setLabourId(id);
        return m;
    }

    /** Signs in as user id (the seed user 1 publishes the seed listings). */
    private static void login(int id) {
        // StubServer's user list is changed in place. A missing id gets a new record whose phone
        // is 1390000000 followed by the id, so id 4 gives 13900000004, and whose nickname is 用户
        // plus the id.
        List<Map<String, Object>> users = StubServer.records("user");
        Map<String, Object> u = users.stream().filter(m -> ((Number) m.get("id")).intValue() == id).findFirst().orElseGet(() -> {
            Map<String, Object> m = new HashMap<>();
            m.put("id", id);
            m.put("phone", "1390000000" + id);
            m.put("nickname", "用户" + id);
            users.add(m);
            return m;
        });
        // The same token labour-id is written to the server record and to LoginUserMgr, so later
        // requests act as that user without any login request.
        u.put("token", "labour-" + id);
        LoginUserInfo info = new LoginUserInfo();
        info.setId(id);
        info.setPhone((String) u.get("phone"));
        info.setNickname((String) u.get("nickname"));
        LoginUserMgr.getInstance().setUserInfo(info);
        LoginUserMgr.getInstance().setToken("labour-" + id);
    }

    /** The newest shown dialog of the given class, e.g. a picker. */
    private static <D extends Dialog> D dialog(Class<D> c) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end so the most recently shown match wins; fails with an AssertionError
        // instead of returning null.
        for (int i = shown.size() - 1; i >= 0; i--) if (c.isInstance(shown.get(i))) return c.cast(shown.get(i));
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static View dialogRoot(Class<? extends Dialog> c) {
        // The decor view is the root that tap and texts search within the dialog.
        return dialog(c).getWindow().getDecorView();
    }

    /**
     * Clicks the positive button of the newest AlertDialog, such as the confirm before a call or a
     * cancellation, then runs the posted follow-up.
     */
    private static void confirm() {
        AlertDialog d = dialog(AlertDialog.class);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later();
    }

    private static void search(Activity a, String text) {
        EditText et = a.findViewById(R.id.et_navi_search_content);
        et.setText(text);
        // The search runs from the keyboard search action, so the editor action is fired directly
        // instead of clicking a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        later();
    }

    @Test
    public void browseListsBothTabsWithDistance() {
        // Location is started before the list opens so rows can show a distance.
        FarmingCloudApp.getInstance().startLocation();
        LabourListActivity a = start(LabourListActivity.class, new Intent());
        waitFor(() -> texts(a).contains("招采茶工5名"));
        assertTrue(texts(a).contains("距离: "));
        assertTrue(texts(a).contains("¥150|/天|日结|"));
        ((SlidingTabLayout) a.findViewById(R.id.sliding_tab_layout)).setCurrentTab(1);
        later();
        waitFor(() -> texts(a).contains("提供机耕服务"));
    }

    @Test
    public void keywordSearchReplacesTheCurrentTab() {
        LabourListActivity a = start(LabourListActivity.class, new Intent());
        waitFor(() -> texts(a).contains("招采茶工5名"));
        // A keyword with no match empties the current tab, and a matching keyword fills it again,
        // so each search replaces the tab's rows.
        search(a, "没有这种活");
        waitFor(() -> !texts(a).contains("招采茶工5名"));
        search(a, "采茶");
        waitFor(() -> texts(a).contains("招采茶工5名"));
    }

    @Test
    public void filteredSearchByCategory() {
        LabourSearchActivity a = start(LabourSearchActivity.class, new Intent().putExtra("type", 1));
        waitFor(() -> texts(a).contains("招采茶工5名"));
        a.findViewById(R.id.layout_labour_filter_category).performClick();
        later();
        // The category picker is two-level: a parent tap lists its children, a child tap picks it,
        // and confirm writes parent/child to the filter label and reruns the search, which drops
        // the tea listing.
        tap(dialogRoot(com.obberex.nyncy.widgets.LaborCategoryPicker.class), "农业种植");
        tap(dialogRoot(com.obberex.nyncy.widgets.LaborCategoryPicker.class), "插秧");
        tap(dialogRoot(com.obberex.nyncy.widgets.LaborCategoryPicker.class), "确定");
        waitFor(() -> !texts(a).contains("招采茶工5名"));
        assertEquals("农业种植/插秧", ((TextView) a.findViewById(R.id.tv_labour_filter_category)).getText().toString());
    }

    @Test
    public void categoryPickerChildHeaderListsChildren() {
        LabourSearchActivity a = start(LabourSearchActivity.class, new Intent().putExtra("type", 1));
        a.findViewById(R.id.layout_labour_filter_category).performClick();
        later();
        View d = dialogRoot(com.obberex.nyncy.widgets.LaborCategoryPicker.class);
        tap(d, "农业种植");
        // Tapping the child header reopens the children of the chosen parent only, so another
        // parent's name is absent.
        tap(d, "请选择劳务子分类");
        assertTrue(texts(d).contains("采摘|"));
        assertFalse(texts(d).contains("农机作业|"));
    }

    @Test
    public void publishNeedsACategory() {
        login(1);
        LabourAddActivity a = start(LabourAddActivity.class, new Intent());
        // With no category chosen, submit stops at validation with a toast and sends nothing.
        a.findViewById(R.id.tv_bottom_btn).performClick();
        assertEquals("请选择劳务分类", toast());
    }

    @Test
    public void publishShowsInTheList() {
        login(1);
        LabourAddActivity a = start(LabourAddActivity.class, new Intent());
        a.findViewById(R.id.layout_labour_category).performClick();
        later();
        View d = dialogRoot(com.obberex.nyncy.widgets.LaborCategoryPicker.class);
        tap(d, "农机作业");
        tap(d, "收割");
        tap(d, "确定");
        a.findViewById(R.id.layout_labour_work_area).performClick();
        later();
        // Each region level is filled by a request, so it is awaited before it is tapped.
        waitFor(() -> texts(dialogRoot(com.obberex.nyncy.widgets.SSQPicker.class)).contains("黔东南苗族侗族自治州|"));
        tap(dialogRoot(com.obberex.nyncy.widgets.SSQPicker.class), "黔东南苗族侗族自治州");
        waitFor(() -> texts(dialogRoot(com.obberex.nyncy.widgets.SSQPicker.class)).contains("凯里市|"));
        tap(dialogRoot(com.obberex.nyncy.widgets.SSQPicker.class), "凯里市");
        tap(dialogRoot(com.obberex.nyncy.widgets.SSQPicker.class), "确定");
        a.findViewById(R.id.layout_labour_settlement_type).performClick();
        later();
        // The settlement type comes from an ActionSheetRowPicker row.
        tap(dialogRoot(ActionSheetRowPicker.class), "月结");
        ((EditText) a.findViewById(R.id.et_labour_person_count)).setText("3");
        ((EditText) a.findViewById(R.id.et_labour_title)).setText("招收割机手");
        ((EditText) a.findViewById(R.id.et_labour_price)).setText("300");
        ((EditText) a.findViewById(R.id.et_labour_address)).setText("凯里大道1号");
        a.findViewById(R.id.tv_bottom_btn).performClick();
        // Publishing is confirmed by the success toast before the server record is read.
        waitFor(() -> "发布成功，审核通过后方可查看".equals(toast()));
        // As the assertions show, the saved record's categoryName holds the settlement choice, and
        // regionsName joins the prefecture and city names with no separator.
        Map<String, Object> saved = StubServer.records("labour").stream().filter(m -> "招收割机手".equals(m.get("title"))).findFirst().get();
        assertEquals("月结", saved.get("categoryName"));
        assertEquals("黔东南苗族侗族自治州凯里市", saved.get("regionsName"));
        // A fresh list shows the new listing right after publishing.
        LabourListActivity list = start(LabourListActivity.class, new Intent());
        waitFor(() -> texts(list).contains("招收割机手"));
    }

    @Test
    public void editKeepsTheStoredTitle() {
        login(1);
        // Passing id opens the form in edit mode, and the title and category path come from the
        // stored listing 2.
        LabourAddActivity a = start(LabourAddActivity.class, new Intent().putExtra("id", 2L));
        waitFor(() -> "提供机耕服务".equals(((EditText) a.findViewById(R.id.et_labour_title)).getText().toString()));
        assertTrue(texts(a).contains("修改劳务需求|"));
        assertEquals("农机作业/机耕", ((TextView) a.findViewById(R.id.tv_labour_category)).getText().toString());
    }

    @Test
    public void detailShowsListingAndExpandsDescription() {
        // Only the id is passed, so the title, price and description shown come from the server.
        LabourDetailActivity a = start(LabourDetailActivity.class, with("data", market(1)));
        waitFor(() -> texts(a).contains("招采茶工5名"));
        assertTrue(texts(a).contains("150|/天|"));
        assertTrue(texts(a).contains("采摘春茶，包午餐。|展开信息|"));
        // The expand button toggles its own text between the expand and collapse labels.
        a.findViewById(R.id.tv_labour_desc_expand_btn).performClick();
        assertEquals("收缩信息", ((TextView) a.findViewById(R.id.tv_labour_desc_expand_btn)).getText().toString());
        // The call button asks for confirmation first; confirming starts a tel: intent with the
        // publisher's phone.
        a.findViewById(R.id.tv_labour_tel_btn).performClick();
        confirm();
        assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void favouriteAndApplyThenCancel() {
        // As user 2, favourite switches the button text to cancel, and apply switches to
        // cancel-apply. Cancelling the application needs a confirm.
        login(2);
        LabourDetailActivity a = start(LabourDetailActivity.class, with("data", market(1)));
        waitFor(() -> texts(a).contains("立即报名"));
        a.findViewById(R.id.tv_labour_fav_btn).performClick();
        waitFor(() -> texts(a).contains("取消|"));
        assertEquals("收藏成功", toast());
        a.findViewById(R.id.tv_labour_apply_btn).performClick();
        waitFor(() -> texts(a).contains("取消报名"));
        // Lets the apply answer finish before the button is tapped again.
        later();
        a.findViewById(R.id.tv_labour_apply_btn).performClick();
        confirm();
        waitFor(() -> texts(a).contains("立即报名"));
        assertEquals("取消报名成功", toast());
    }

    @Test
    public void mapNaviDrawsTheRoute() throws Exception {
        // A current location is needed as the route start, so the test waits for one before
        // opening the map.
        FarmingCloudApp.getInstance().startLocation();
        waitFor(() -> FarmingCloudApp.getInstance().getCurrentLocation() != null);
        LabourMarket m = market(1);
        m.setLat(26.676);
        m.setLng(109.201);
        m.setAddress("三江镇茶园");
        LabourMapNaviActivity a = start(LabourMapNaviActivity.class, with("data", m));
        waitFor(() -> texts(a).contains("三江镇茶园"));
        // The map's overlays field is read reflectively; exactly one overlay means a single route
        // was drawn.
        Object map = ((com.baidu.mapapi.map.MapView) a.findViewById(R.id.bmapView)).getMap();
        java.lang.reflect.Field f = map.getClass().getDeclaredField("overlays");
        f.setAccessible(true);
        assertEquals(1, ((List<?>) f.get(map)).size());
    }

    @Test
    public void mapNaviWithoutLocationSaysNotFound() {
        // This test never calls startLocation, and the screen raises the not-found alert during
        // startup.
        start(LabourMapNaviActivity.class, with("data", market(1)));
        assertEquals("抱歉，未找到结果", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void evaluationNeedsStarsThenShowsInTheList() {
        login(3);
        LabourCommentActivity c = start(LabourCommentActivity.class, new Intent().putExtra("labourId", 2L));
        // Submitting with no stars stops with a toast before any request.
        c.findViewById(R.id.tv_labour_comment_submit_btn).performClick();
        assertEquals("请选择评价分数", toast());
        NiceRatingBar bar = c.findViewById(R.id.rb_comment_score);
        texts(c);
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_UP at 70% of the bar's width sets a non-zero score; the width is only
        // set once layout has run.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, 5, 0));
        ((EditText) c.findViewById(R.id.et_labour_comment_content)).setText("干活利索");
        later();
        c.findViewById(R.id.tv_labour_comment_submit_btn).performClick();
        waitFor(() -> "评价成功".equals(toast()));
        // The list heading counts evaluations, so the one comment submitted here gives a count of
        // 1.
        LabourCommentListActivity l = start(LabourCommentListActivity.class, with("data", market(2)));
        waitFor(() -> texts(l).contains("干活利索") && texts(l).contains("评价(1)"));
    }

    @Test
    public void ownerHiresAnApplicant() {
        // User 4 applies to listing 2, then the test switches to owner user 1 to open the
        // applicant list and hire.
        login(4);
        LabourDetailActivity d = start(LabourDetailActivity.class, with("data", market(2)));
        waitFor(() -> texts(d).contains("立即报名"));
        d.findViewById(R.id.tv_labour_apply_btn).performClick();
        waitFor(() -> texts(d).contains("取消报名"));
        login(1);
        LabourApplyListActivity a = start(LabourApplyListActivity.class, new Intent().putExtra("labourId", 2L));
        waitFor(() -> texts(a).contains("用户4"));
        a.findViewById(R.id.tv_labour_apply_offer_btn).performClick();
        confirm();
        waitFor(() -> "处理成功".equals(toast()));
        // Hiring sets the application's status to 2 on the server.
        assertTrue(StubServer.records("labourApply").stream().anyMatch(r -> "2".equals(String.valueOf(r.get("status")))));
    }

    /**
     * Rebinds a single row with status 2, then 3, then 1: status 2 hides only the offer button, 3
     * hides only reject, and 1 shows both. Running 1 last checks that a row bound after a hidden
     * state shows both buttons again.
     */
    @Test
    public void applyRowReboundToAnotherStatusShowsBothButtons() {
        login(1);
        LabourApplyListActivity a = start(LabourApplyListActivity.class, new Intent().putExtra("labourId", 2L));
        com.yanzhenjie.recyclerview.SwipeRecyclerView rv = a.findViewById(R.id.recycler_view);
        LabourApplyAdapter ad = (LabourApplyAdapter) rv.getOriginAdapter();
        for (int status : new int[]{2, 3, 1}) {
            LabourApply row = new LabourApply();
            row.setStatus(status);
            // A fresh mutable list per status, so each pass binds exactly one row.
            ad.setNewInstance(new ArrayList<>(List.of(row)));
            texts(a);
            View item = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(status != 2, item.findViewById(R.id.tv_labour_apply_offer_btn).getVisibility() == View.VISIBLE);
            assertEquals(status != 3, item.findViewById(R.id.tv_labour_apply_reject_btn).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * User 4 chats from listing 1's detail, and user 1 answers from a chat opened with memberId 4.
     * User 4's screen only shows the reply once its poll has run.
     */
    @Test
    public void chatSendsAndTheReplyArrivesByThePoll() {
        login(4);
        LabourDetailActivity d = start(LabourDetailActivity.class, with("data", market(1)));
        waitFor(() -> texts(d).contains("招采茶工5名"));
        d.findViewById(R.id.tv_labour_chat_btn).performClick();
        // The chat screen is started with the exact intent the detail produced.
        LabourChatActivity a = start(LabourChatActivity.class, shadowOf(d).getNextStartedActivity());
        a.findViewById(R.id.tv_chat_send_btn).performClick();
        // An empty message is refused with a toast and sends nothing.
        assertEquals("请输入消息内容", toast());
        for (String m : new String[]{"请问还招人吗", "明天八点到"}) {
            send(a, m);
            // A send is complete once the message shows and the input has been cleared.
            waitFor(() -> texts(a).contains(m) && ((EditText) a.findViewById(R.id.et_chat_content)).length() == 0);
        }
        // Two sent messages give exactly two chat records on the server.
        assertEquals(2, StubServer.records("labourChat").size());
        login(1);
        LabourChatActivity b = start(LabourChatActivity.class, new Intent().putExtra("memberId", 4L));
        waitFor(() -> texts(b).contains("请问还招人吗") && texts(b).contains("明天八点到"));
        send(b, "还招，欢迎");
        waitFor(() -> texts(b).contains("还招，欢迎"));
        login(4);
        // The reply is not on user 4's screen yet, which shows it can only arrive through the
        // poll.
        assertFalse(texts(a).contains("还招，欢迎"));
        // Advancing the main looper by three seconds lets the poll run and fetch the reply.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> texts(a).contains("还招，欢迎"));
    }

    private static void send(LabourChatActivity a, String m) {
        ((EditText) a.findViewById(R.id.et_chat_content)).setText(m);
        a.findViewById(R.id.tv_chat_send_btn).performClick();
    }

    @Test
    public void myApplicationsListAppliedListing() {
        // User 6 applies to listing 1, and the my-applies screen then lists that listing under its
        // own title.
        login(6);
        LabourDetailActivity d = start(LabourDetailActivity.class, with("data", market(1)));
        waitFor(() -> texts(d).contains("立即报名"));
        d.findViewById(R.id.tv_labour_apply_btn).performClick();
        waitFor(() -> texts(d).contains("取消报名"));
        LabourMyApplyListActivity a = start(LabourMyApplyListActivity.class, new Intent());
        waitFor(() -> texts(a).contains("招采茶工5名"));
        assertTrue(texts(a).contains("我的报名|"));
    }

    @Test
    public void globalSearchKeepsHistoryAndClearsIt() {
        login(1);
        SearchActivity a = start(SearchActivity.class, new Intent());
        // An empty query only shows a toast.
        search(a, "");
        assertEquals("请输入搜索内容", toast());
        search(a, "绿茶");
        waitFor(() -> texts(a).contains("高山绿茶250g"));
        assertFalse(texts(a).contains("有机稻米5kg"));
        // A new SearchActivity shows the previous query as a history tag.
        SearchActivity b = start(SearchActivity.class, new Intent());
        waitFor(() -> texts(b).contains("绿茶|"));
        ViewGroup history = b.findViewById(R.id.flow_layout_search_history);
        history.getChildAt(0).performClick();
        history.getChildAt(0).performClick(); // taps the now selected tag again
        // Searching from the history tag returns the same product.
        waitFor(() -> texts(b).contains("高山绿茶250g"));
        // Clearing history switches to the empty-history view.
        b.findViewById(R.id.iv_search_history_clear_btn).performClick();
        waitFor(() -> b.findViewById(R.id.tv_history_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void transportFormPicksCategoryAndDate() {
        // The transport form reuses the labour form's view ids under its own title.
        YLAddActivity a = start(YLAddActivity.class, new Intent());
        assertTrue(texts(a).contains("发布运力|"));
        a.findViewById(R.id.layout_labour_category).performClick();
        later();
        tap(dialogRoot(ActionSheetRowPicker.class), "机收");
        assertEquals("机收", ((TextView) a.findViewById(R.id.tv_labour_category)).getText().toString());
        a.findViewById(R.id.layout_labour_expire_date).performClick();
        android.app.DatePickerDialog d = dialog(android.app.DatePickerDialog.class);
        // updateDate takes a zero-based month, so month 5 shows as 06 in the yyyy-MM-dd text.
        d.updateDate(2024, 5, 1);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        later();
        assertEquals("2024-06-01", ((TextView) a.findViewById(R.id.tv_labour_expire_date)).getText().toString());
        a.findViewById(R.id.layout_labour_address).performClick();
        // This form offers no work areas to pick, so tapping the address only shows a toast.
        assertEquals("暂无可选工作地区", toast());
    }
}
