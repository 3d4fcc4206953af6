/*
 * Drives the subsidy screens under Robolectric: home notices and banner, the user's application
 * list with its status filter, factory detail reporting and appeals, and the grower detail. It
 * also covers the application form with land-parcel pick, date and time dialogs and photo upload,
 * plus the SSQPicker and CountyPicker region dialogs. Results are checked through screen text and
 * StubServer's "subsidy" and "factorySubsidy" records. Dialog fragments are read through sheet.
 * shows keeps polling because the list screens fill in late. Login state and the saved county are
 * reset around the tests that change them.
 */
package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.obberex.nyncy.activity.common.LandParcelPickActivity;
import com.obberex.nyncy.activity.subsidy.*;
import com.obberex.nyncy.bean.LandParcel;
import com.obberex.nyncy.bean.Subsidy;
import com.obberex.nyncy.core.AppDataMgr;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.widgets.CountyPicker;
import com.obberex.nyncy.widgets.SSQPicker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Subsidies, land-parcel pick, region pickers and the photo upload base against the stand-in server. */
public class SubsidyTest extends AppTestBase {

    @After
    public void tearDown() {
        // Runs after every test, so a login made in one test never carries into the next.
        LoginUserMgr.getInstance().userLogout();
    }

    /** The view of the newest SuperDialog the activity shows. */
    private static View sheet(FragmentActivity a) {
        // later runs first, so a dialog fragment that was just committed is attached before the
        // fragments are read.
        later();
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // The newest fragment must be a DialogFragment with a created dialog; otherwise the cast
        // or requireDialog throws.
        return ((DialogFragment) f.get(f.size() - 1)).requireDialog().getWindow().getDecorView();
    }

    /** Waits until the screen shows every text (the list bases load after a delay). */
    private static void shows(Activity a, String... all) {
        waitFor(() -> {
            // Each poll runs queued work before reading the screen, and every string must appear
            // at once.
            later();
            return Arrays.stream(all).allMatch(texts(a)::contains);
        });
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Map<String, Object> factory(int id) {
        // Ids are compared through Number.intValue, so the match works whether the stored id is an
        // Integer, a Long or a Double. get throws NoSuchElementException when no record has the
        // id.
        return StubServer.records("factorySubsidy").stream().filter(m -> ((Number) m.get("id")).intValue() == id).findFirst().get();
    }

    @Test
    public void homeShowsBannerAndNoticesThatOpenTheirDetails() {
        SubsidyIndexActivity h = open(SubsidyIndexActivity.class);
        shows(h, "2024年稻谷种植补贴公示|种植补贴|2024-04-20 09:00:00|", "甘蔗良种补贴发放公示|");
        // The home lists published notices only, so a draft never shows.
        assertTrue(texts(h).contains("农机购置补贴申报通知|") && !texts(h).contains("草稿"));
        // The banner opens the publicity detail for its notice.
        h.findViewById(R.id.iv_banner).performClick();
        String pub = texts(open(SubsidyPublicityDetailActivity.class, shadowOf(h).getNextStartedActivity()));
        assertTrue(pub, pub.contains("公示详情|甘蔗良种补贴发放公示|良种补贴|2024-05-02|"));
        // The second notice row opens the notice detail.
        SubsidyDetailActivity n = open(SubsidyDetailActivity.class, clickRow(h, R.id.mRecyclerView, 1));
        shows(n, "2024年稻谷种植补贴公示|2024-04-20 09:00:00|");
        // The notice body is loaded into the web view as HTML with a base URL, and keeps its
        // markup.
        assertTrue(shadowOf((WebView) n.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("每亩<b>120元</b>"));
    }

    @Test
    public void myApplicationsListBothTabsAndFilterByStatus() {
        login("13800000001");
        SubsidyListActivity l = open(SubsidyListActivity.class);
        shows(l, "良种补贴申请|已通过|2024-04-25 09:00:00|");
        // The status filter button is hidden on the tab that opens first.
        assertEquals(View.GONE, l.findViewById(R.id.btn_navi_right).getVisibility());
        ((TabLayout) l.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shows(l, "良种补贴申请|种植户待上报|2024-05-01 10:00:00|", "申请成功|2024-04-20 15:00:00|");
        l.findViewById(R.id.btn_navi_right).performClick();
        // Choosing a status in the sheet reloads the list with only that status.
        tap(sheet(l), "申请成功");
        waitFor(() -> !texts(l).contains("种植户待上报") && texts(l).contains("良种补贴申请|申请成功|2024-04-20 15:00:00|"));
        // The button then shows the chosen status as its label.
        assertEquals("申请成功", ((TextView) l.findViewById(R.id.btn_navi_right)).getText().toString());
    }

    @Test
    public void factoryApplicationIsReportedAfterConfirming() {
        SubsidyFactoryDetailActivity d = open(SubsidyFactoryDetailActivity.class, new Intent().putExtra("id", "1"));
        shows(d, "TC20240501001|");
        assertTrue(texts(d).contains("锦屏糖业有限公司|"));
        assertTrue(texts(d).contains("DK001|") && texts(d).contains("12.5亩|"));
        // Reporting asks for confirmation in a sheet before anything is sent.
        d.findViewById(R.id.tv_commit).performClick();
        View ask = sheet(d);
        assertTrue(texts(ask).contains("操作提示|是否确定上报？|"));
        ask.findViewById(R.id.tv_ok).performClick();
        // After the report, the action box is hidden, so it cannot be sent twice.
        waitFor(() -> d.findViewById(R.id.ll_commit_box).getVisibility() == View.GONE);
        assertEquals("操作成功", toast());
        // The record's flowStatus becomes 4; String.valueOf makes the check independent of the
        // stored number type.
        assertEquals("4", String.valueOf(factory(1).get("flowStatus")));
    }

    @Test
    public void appealNeedsAReasonThenShowsOnTheDetail() {
        // The controller is kept so the detail can be paused and resumed after the appeal.
        ActivityController<SubsidyFactoryDetailActivity> c = Robolectric.buildActivity(SubsidyFactoryDetailActivity.class,
                new Intent().putExtra("id", "3")).setup();
        SubsidyFactoryDetailActivity d = c.get();
        shows(d, "TC20240505003|");
        // The cancel button starts the appeal screen.
        d.findViewById(R.id.tv_cancel).performClick();
        SubsidyAppealActivity a = open(SubsidyAppealActivity.class, shadowOf(d).getNextStartedActivity());
        a.findViewById(R.id.cardView).performClick();
        // An appeal without a reason is refused with a toast.
        assertEquals("请输入申诉理由", toast());
        fill(a, R.id.et_reason, "面积少报了2亩");
        // later lets the text change be handled before the second submit.
        later();
        a.findViewById(R.id.cardView).performClick();
        waitFor(a::isFinishing);
        // A sent appeal sets the record's flowStatus to 3.
        assertEquals("3", String.valueOf(factory(3).get("flowStatus")));
        // Pausing and resuming the detail makes it reload, so the new reason shows.
        c.pause().resume();
        shows(d, "面积少报了2亩|");
        // After an appeal, the action box stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.ll_commit_box).getVisibility());
    }

    @Test
    public void growerDetailShowsThePloughApplication() {
        // A plough-type application built from JSON, with its fee, state and reject reason.
        Subsidy s = new Gson().fromJson("{\"type\":\"JG\",\"subsidyCode\":\"BT20240506\",\"landCode\":\"DK003\",\"applyTime\":\"2024-05-06 08:30:00\","
                + "\"sugarcaneFarmer\":\"农服小王\",\"bankCard\":\"6230000000000000101\",\"tractorPloughFee\":\"300\",\"state\":\"YBH\",\"rejectReason\":\"照片不清晰\"}", Subsidy.class);
        SubsidyFarmerDetailActivity d = open(SubsidyFarmerDetailActivity.class, new Intent().putExtra("item", s));
        shows(d, "机耕作业补贴申请|", "BT20240506|", "DK003|", "2024-05-06 08:30:00|", "300|", "照片不清晰|");
        // The row group named ll_lzbt is hidden for this type.
        assertEquals(View.GONE, d.findViewById(R.id.ll_lzbt).getVisibility());
    }

    @Test
    public void applicationWithOwnParcelShowsInMyApplications() {
        login("13800000001");
        // The home is opened first so it can be used again at the end to reach the list.
        SubsidyIndexActivity h = open(SubsidyIndexActivity.class);
        SubsidyTypeActivity type = open(SubsidyTypeActivity.class);
        // The first subsidy type row starts the input form for that type.
        Intent input = clickRow(type, R.id.rv_recycler, 0);
        SubsidyInputActivity a = open(SubsidyInputActivity.class, input);
        assertTrue(texts(a).contains("良种补贴申请|"));
        a.findViewById(R.id.layout_subsidy_land_code).performClick();
        // The parcel row starts the pick screen for a result, and the test answers it by hand.
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        LandParcelPickActivity pick = open(LandParcelPickActivity.class, req.intent);
        shows(pick, "地块编号：DK003|");
        // The pick screen lists only parcels the logged-in user may use, so another parcel code is
        // absent.
        assertFalse(texts(pick).contains("DK001"));
        clickRow(pick, R.id.mRecyclerView, 0);
        pick.findViewById(R.id.tv_bottom_btn).performClick();
        // The pick screen's own result code and intent are handed back to the form.
        shadowOf(a).receiveResult(req.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The picked parcel fills in the sugarcane variety.
        assertEquals("桂糖44号", ((EditText) a.findViewById(R.id.et_subsidy_sugarcane_variety)).getText().toString());
        later();
        a.findViewById(R.id.layout_subsidy_apply_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month passed here is one less than the month
        // checked in applyTime.
        date.updateDate(2024, 4, 6);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        later();
        // Confirming the date opens a time dialog right after it.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        later();
        fill(a, R.id.et_subsidy_bank_name, "农商银行");
        fill(a, R.id.et_subsidy_bank_card_no, "6230000000000000202");
        a.findViewById(R.id.tv_bottom_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> saved = StubServer.records("subsidy").get(0);
        // The application is stored as type LZ with state DSH, along with the picked parcel's
        // grower and variety and the entered card.
        assertEquals("LZ|DK003|农服小王|6230000000000000202|桂糖44号|DSH", saved.get("type") + "|" + saved.get("landCode") + "|"
                + saved.get("sugarcaneFarmer") + "|" + saved.get("bankCard") + "|" + saved.get("sugarcaneVariety") + "|" + saved.get("state"));
        // Seconds are not set by the dialogs, so only the prefix is compared.
        assertTrue(String.valueOf(saved.get("applyTime")).startsWith("2024-05-06 08:30:"));
        // An RESULT_OK reply from the form makes the type screen finish.
        shadowOf(type).receiveResult(input, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
        later();
        texts(h);
        // The section's "more" button opens the application list.
        h.findViewById(R.id.tv_section_more_btn).performClick();
        SubsidyListActivity l = open(SubsidyListActivity.class, shadowOf(h).getNextStartedActivity());
        // The new application shows with its stored creation time.
        shows(l, "良种补贴申请|待审核|" + saved.get("createTime") + "|");
    }

    @Test
    public void submittingWithoutALandCodeIsRefused() {
        login("13800000001");
        // The form is opened straight with type LZ and no parcel.
        SubsidyInputActivity a = open(SubsidyInputActivity.class, new Intent().putExtra("type", "LZ"));
        fill(a, R.id.et_subsidy_bank_name, "农商银行");
        fill(a, R.id.et_subsidy_bank_card_no, "6230000000000000202");
        fill(a, R.id.et_subsidy_sugarcane_variety, "桂糖44号");
        a.findViewById(R.id.tv_bottom_btn).performClick();
        // Submitting without a parcel is refused before anything is sent.
        assertEquals("请选择地块", toast());
        later();
        // Only the one record already present remains.
        assertEquals(1, StubServer.records("subsidy").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void ploughApplicationNeedsAPhotoAndSendsTheUploadedOne() throws Exception {
        login("13800000001");
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "plough.png");
        // Writes a small image into the public pictures folder, so the album has something to
        // list.
        Files.write(Files.createDirectories(pic.getParentFile().toPath()).resolve(pic.getName()), new byte[]{1, 2, 3});
        // The album is reached only with the camera and storage permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubsidyInputActivity a = open(SubsidyInputActivity.class, new Intent().putExtra("type", "JG"));
        a.findViewById(R.id.layout_subsidy_land_code).performClick();
        LandParcel land = new LandParcel();
        land.setParcelCode("DK003");
        // The parcel choice is answered directly with a LandParcel instead of opening the pick
        // screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("land", land));
        fill(a, R.id.et_subsidy_bank_name, "农商银行");
        fill(a, R.id.et_subsidy_bank_card_no, "6230000000000000202");
        fill(a, R.id.et_subsidy_tractor_plough_fee, "300");
        later();
        a.findViewById(R.id.tv_bottom_btn).performClick();
        // A plough application is refused until a path photo is added.
        assertEquals("请上传机耕路径照片", toast());
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_subsidy_photos)).getChildAt(0);
        // The first cell of the first photo row opens the album.
        row.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        EasyPhotosActivity e = open(EasyPhotosActivity.class, album.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) e.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).setItemChecked(0, true);
        // The root's second child is tapped to confirm the choice and set the album's result.
        root.getChildAt(1).performClick();
        shadowOf(a).receiveResult(album.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        waitFor(() -> {
            later();
            // The upload is done when the photo row grows to two cells.
            return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_subsidy_photos)).getChildAt(0)).getChildCount() == 2;
        });
        a.findViewById(R.id.tv_bottom_btn).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> saved = StubServer.records("subsidy").get(0);
        assertEquals("JG|300", saved.get("type") + "|" + saved.get("tractorPloughFee"));
        // The stored image path is the uploaded one, of the form upload/ followed by digits and
        // .png, not the local file.
        assertTrue(String.valueOf(saved.get("tractorPloughImages")).matches("upload/\\d+\\.png"));
    }

    @Test
    public void ssqPickerHeaderGoesBackToTheCachedCities() {
        SSQPicker.SSQItem[] got = new SSQPicker.SSQItem[3];
        // County flag: the dialog asks for province, city and county, and the listener receives
        // all three.
        SSQPicker d = new SSQPicker.DialogBuilder(open(SubsidyTypeActivity.class)).setTitle("选择地区").setPickFlag(SSQPicker.PickFlag.County)
                .setSSQPickerListener((p, c, y, t, v) -> {
                    got[0] = p;
                    got[1] = c;
                    got[2] = y;
                }).create();
        View root = d.getWindow().getDecorView();
        // After a province, city and county are chosen, tapping the city name in the header goes
        // back to the province's city list.
        for (String n : new String[]{"贵州省", "黔东南苗族侗族自治州", "锦屏县", "黔东南苗族侗族自治州"}) tap(root, n);
        tap(root, "贵阳市");
        tap(root, "南明区");
        // Confirming sends the last choices and dismisses the dialog.
        tap(root, "确定");
        // The listener receives the city and county chosen after going back, not the first ones.
        assertEquals("贵州省|贵阳市|南明区", got[0].getName() + "|" + got[1].getName() + "|" + got[2].getName());
        assertFalse(d.isShowing());
    }

    private static void forgetCounty() {
        // Clears both the saved history and the current county, so each run starts with none.
        AppDataMgr.getInstance().setCountyHistory(null);
        AppDataMgr.getInstance().setCurrentCounty(null);
    }

    @Test
    public void countyPickerKeepsCurrentCountyAndHistory() {
        forgetCounty();
        try {
            SubsidyTypeActivity host = open(SubsidyTypeActivity.class);
            String[] got = new String[1];
            CountyPicker d = new CountyPicker.DialogBuilder(host).setTitle("选择区县").setSSQPickerListener((p, c, y, t, v) -> got[0] = y.getName()).create();
            View root = d.getWindow().getDecorView();
            // With no county saved, the current-county row is hidden.
            assertEquals(View.GONE, d.findViewById(R.id.tv_current_county).getVisibility());
            for (String n : new String[]{"贵州省", "黔东南苗族侗族自治州", "锦屏县", "确定"}) tap(root, n);
            assertEquals("锦屏县", got[0]);
            // Confirming a county also saves it as the current county.
            assertEquals("锦屏县", AppDataMgr.getInstance().getCurrentCounty().getName());
            got[0] = null;
            CountyPicker again = new CountyPicker.DialogBuilder(host).setTitle("选择区县").setSSQPickerListener((p, c, y, t, v) -> got[0] = y.getName()).create();
            View r2 = again.getWindow().getDecorView();
            // A second picker shows the saved current county and lists it in the history.
            waitFor(() -> texts(r2).contains("贵州省|") && texts(r2).contains("当前区县：|锦屏县|锦屏|锦屏县|"));
            ((View) find(again.findViewById(R.id.rv_history), "锦屏县").getParent()).performClick();
            tap(r2, "确定");
            assertEquals("锦屏县", got[0]);
            // Choosing the same county again adds no second history entry.
            assertEquals(1, AppDataMgr.getInstance().getCountyHistory().size());
        } finally {
            // Clearing again in finally keeps the saved county from reaching other tests.
            forgetCounty();
        }
    }
}
