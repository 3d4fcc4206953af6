/*
 * Drives the machine-management, order, goods, open-shop and farm-stock screens under Robolectric,
 * checking what each screen shows and which maps end up in StubServer's record collections. The
 * helpers work by view id. They fill and read text fields, tap buttons, and choose labels in
 * picker dialogs by walking the view tree. They also read pager pages and dialogs as pipe-joined
 * visible text. Most tests open a list screen and add through the form it starts. They save, which
 * waits for the form to finish and for the success toast. Then they search, edit and delete
 * through the first row of a page and assert against the stored map. Login state set by some tests
 * is cleared after every test.
 */
package com.obberex.nyncy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.obberex.nyncy.activity.base.BaseUploadImageActivity;
import com.obberex.nyncy.activity.login.OpenShopctivity;
import com.obberex.nyncy.activity.machineManage.*;
import com.obberex.nyncy.activity.user.AddFarmStockActivity;
import com.obberex.nyncy.bean.FarmStockBean;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.fragment.machineManage.ExchangeClassPlanFragment;
import com.obberex.nyncy.utils.DialogUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Predicate;

import stubs.server.StubServer;

/** Machine management, orders, services, open shop and farm stock against the stand-in server. */
public class MachineTest extends AppTestBase {

    /**
     * Runs after every test, including those that never log in, so a login made in one test never
     * carries into the next.
     */
    @After
    public void logout() {
        LoginUserMgr.getInstance().userLogout();
    }

    /**
     * Arguments alternate between an Integer view id and a String text. For example, fill(p, idA,
     * "x", idB, "y") sets two fields. An odd count throws ArrayIndexOutOfBoundsException, and
     * swapped types throw ClassCastException.
     */
    private static void fill(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    /**
     * Works for any TextView subclass, including EditText, so it reads both labels and inputs.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the list screen's add button and opens the form it started. */
    private static <T extends Activity> T add(Activity list, Class<T> form) {
        click(list, R.id.tv_commit);
        // The intent must be taken after the click, because next consumes whatever the click
        // queued on the shadow activity.
        return open(form, next(list));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Intent next(Activity a) {
        // Pops the oldest queued intent from the shadow, so each started activity can be read only
        // once; later calls answer the next one, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void save(Activity a) {
        // Waiting for isFinishing before reading the toast makes sure the toast checked is the one
        // the save itself produced, not a validation message.
        click(a, R.id.tv_commit);
        waitFor(a::isFinishing);
        assertEquals("操作成功", toast());
    }

    private static Map<String, Object> stored(String c, String k, Object v) {
        // Answers the first record in collection c whose field k equals v, or null when none
        // matches. v must be non-null because equals is called on it.
        return StubServer.records(c).stream().filter(m -> v.equals(m.get(k))).findFirst().orElse(null);
    }

    /**
     * Depth-first search in pre-order: v itself is tested before any child, and the first match in
     * that order wins; null when nothing matches.
     */
    private static View find(View v, Predicate<View> f) {
        if (f.test(v)) return v;
        // The instanceof test sits in the loop condition, so a plain View has no children to visit
        // and the loop ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View x = find(((ViewGroup) v).getChildAt(i), f);
            if (x != null) return x;
        }
        return null;
    }

    /** For each view id and label: chooses label in the picker the view opens (null: the time picker's preset, now). */
    private static void pick(Activity a, Object... idLabel) {
        for (int i = 0; i < idLabel.length; i += 2) {
            click(a, (Integer) idLabel[i]);
            // The picker dialog is built asynchronously, so the loop polls until its submit button
            // is attached to the activity's window.
            waitFor(() -> a.findViewById(R.id.btnSubmit) != null);
            // Only the first NumberPicker in pre-order is used, so on a multi-wheel picker only
            // the leading wheel is set.
            NumberPicker p = (NumberPicker) find(a.findViewById(android.R.id.content), NumberPicker.class::isInstance);
            // The label is turned into its index among the wheel's displayed values, because
            // setValue takes a position rather than text.
            if (idLabel[i + 1] != null) p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(idLabel[i + 1]));
            click(a, R.id.btnSubmit);
        }
    }

    private static View dialogView(int id) {
        // Dialogs are scanned newest first, so when dialogs stack, the view from the top one is
        // returned. Hidden dialogs and views that are not VISIBLE are skipped, and null comes back
        // when nothing matches.
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) {
            View v = l.get(i).isShowing() ? l.get(i).findViewById(id) : null;
            if (v != null && v.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    private static String shown(View v) {
        // An invisible or gone view contributes nothing and hides its whole subtree, even children
        // that are themselves VISIBLE.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView's text is followed by "|". A title "A" with a child text "B" gives "A|B|",
        // which is why expected strings in the tests end with a pipe.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static View page(AppCompatActivity a, int i) {
        // texts(a) is called and its result is dropped before the pager adapter is read.
        texts(a);
        // requireView throws IllegalStateException when the page's fragment has no view yet.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(i).requireView();
    }

    private static void see(AppCompatActivity a, int i, String s, String gone) {
        // Each poll runs later first, so queued work can update the page between checks. Passing
        // an empty s makes only the absence of gone matter.
        waitFor(() -> {
            later();
            String t = shown(page(a, i));
            return t.contains(s) && (gone == null || !t.contains(gone));
        });
    }

    /** Taps view id (0: the row itself) in the first row of page i; answers the screen it started. */
    private static Intent tapRow(AppCompatActivity a, int i, int id) {
        // findViewHolderForAdapterPosition answers null until the first row is bound, so callers
        // must make sure the list is shown, for example with see.
        View r = ((RecyclerView) page(a, i).findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        (id == 0 ? r : r.findViewById(id)).performClick();
        // The screen the tap started is read back from the activity's shadow queue, not from the
        // page fragment.
        return next(a);
    }

    private static void tab(AppCompatActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).select();
    }

    private static void search(Activity a, String s) {
        // The search button is the navigation bar's right text button. The query stays in the
        // field until a test clears it with fill.
        fill(a, R.id.et_search, s);
        click(a, R.id.navi_right_txt_btn);
        later();
    }

    private static void delete(AppCompatActivity a, int i, int id) {
        // The row's delete control opens a confirm dialog instead of deleting at once. The removal
        // then finishes asynchronously, so callers wait on the page text or the records.
        tapRow(a, i, id);
        waitFor(() -> dialogView(R.id.btn_commit) != null);
        dialogView(R.id.btn_commit).performClick();
    }

    /** Answers the image picker as ImageGridActivity does; waits for the upload. */
    private static void answerPicker(BaseUploadImageActivity a) throws Exception {
        // The picker is only reached with storage permission granted, so both storage permissions
        // are granted before the result is delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Takes the pending request the earlier tap made; the result must be answered with that
        // same intent so the activity's result handler matches it.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // A four-byte file in the cache directory is enough for the upload path to send something.
        File f = Files.write(new File(a.getCacheDir(), "pick.png").toPath(), new byte[4]).toFile();
        ArrayList<ImageItem> items = new ArrayList<>(List.of(new ImageItem(Uri.fromFile(f))));
        shadowOf(a).receiveResult(req.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // Completes once getImgList holds exactly one image.
        waitFor(() -> a.getImgList().size() == 1);
    }

    @Test
    public void homeShowsMenuLatestPlansAndOpensRental() {
        // The menu link carries the login token, so a login is needed to build it.
        login("13800000001");
        var a = open(MachineManageListActivity.class);
        waitFor(() -> texts(a).contains("作业内容：机耕|农机名称：东方红LX904|"));
        assertTrue(texts(a).contains("农机作业|人机管理|农机租赁|农机使用统计|我的订单|"));
        // The third menu row opens a web page whose url ends with a fixed path plus the current
        // user's token.
        assertTrue(clickRow(a, R.id.rv_menu, 2).getStringExtra("url").endsWith("/pages/labor/published?tab=2&token=" + LoginUserMgr.getInstance().getToken()));
        // Lets the first row click finish before the plan list is tapped.
        later();
        var d = open(AddSchedulingPlanActivity.class, clickRow(a, R.id.rv_list, 0));
        waitFor(() -> texts(d).contains("调度计划详情|") && texts(d).contains("机耕|"));
    }

    /** Chooses the region names in the picker ll_full_area opens, then confirms. */
    private static void region(Activity p, String... names) {
        // Tapping ll_full_area opens a dialog with a list of region names, one level at a time.
        click(p, R.id.ll_full_area);
        for (String n : names) waitFor(() -> {
            View rv = dialogView(R.id.recyclerView);
            // 1 << 30 is MeasureSpec.EXACTLY, so the list is measured at exactly 720 px wide with
            // an unspecified height. It is then laid out 720 by 2000 px so its rows are bound and
            // can be searched.
            rv.measure(1 << 30 | 720, 0);
            rv.layout(0, 0, 720, 2000);
            View t = find(rv, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(n));
            // performClick answers true only when a listener ran, so the poll retries until the
            // named row exists and reacts.
            return t != null && t.performClick();
        });
        // The dialog's confirm button closes the picker and hands over the last chosen region.
        dialogView(R.id.tv_alert_confirm_btn).performClick();
    }

    @Test
    public void plantingPlansAddSearchEditDelete() throws Exception {
        var a = open(MachineWorkListActivity.class);
        // Page 0 lists planting plans; the seeded plan must be shown before a new one is added.
        see(a, 0, "播种日期：2024-03-01|", null);
        var p = add(a, AddPlantingPlanActivity.class);
        fill(p, R.id.et_parcel_code, "DK-T1", R.id.et_farmer_name, "Farmer A", R.id.et_plant_area, "8", R.id.et_address, "West");
        // Passing null keeps each date picker's preset, so both dates are saved as picked when the
        // test ran.
        pick(p, R.id.ll_plant_date, null, R.id.ll_harvest_date, null);
        region(p, "贵州省", "黔东南苗族侗族自治州", "锦屏县", "三江镇");
        Thread.sleep(650); // the row's repeat guard (600 ms, wall clock)
        region(p, "贵州省", "黔东南苗族侗族自治州", "锦屏县"); // stops short of a town: the full pick stays
        save(p);
        var plan = stored("planting", "farmerName", "Farmer A");
        // The saved full area joins the four chosen names, and townId comes from the town level.
        assertEquals("贵州省黔东南苗族侗族自治州锦屏县三江镇|522628100", plan.get("fullArea") + "|" + plan.get("townId"));

        search(a, "Farmer A");
        // The old seeded farmer must disappear, showing the search really filtered the page.
        see(a, 0, "农户姓名：Farmer A|", "张三");
        var e = open(AddPlantingPlanActivity.class, tapRow(a, 0, R.id.view_edit));
        waitFor(() -> text(e, R.id.et_plant_area).equals("8"));
        fill(e, R.id.et_plant_area, "9.5");
        save(e);
        // The edit updated the same stored map that was found after the add: area is now the
        // string "9.5", and townId comes back as a Long.
        assertEquals("9.5", plan.get("area"));
        assertEquals(522628100L, plan.get("townId"));
        delete(a, 0, R.id.view_delete);
        // An empty expected text means only the absence of the deleted farmer is checked.
        see(a, 0, "", "Farmer A");
        // The record map itself is gone from the collection, not just hidden from the page.
        assertFalse(StubServer.records("planting").contains(plan));
    }

    @Test
    public void schedulingPlansFromParcelAddEditDelete() {
        var h = open(MachineManageListActivity.class);
        // The home screen's "more" button is the route into the work list in this test.
        click(h, R.id.tv_more);
        var a = open(MachineWorkListActivity.class, next(h));
        // Page 1 of the work list holds scheduling plans.
        see(a, 1, "作业内容：机耕|", null);
        var p = add(a, AddSchedulingPlanActivity.class);
        // Choosing a parcel in the picker prefills its farmer name and plant area; the area text
        // carries its unit.
        pick(p, R.id.ll_parcel, "DK001(张三)");
        assertEquals("张三|12.5亩", text(p, R.id.et_farmer_name) + "|" + text(p, R.id.et_plant_area));
        fill(p, R.id.et_work_area, "6", R.id.et_work_content, "Spray", R.id.et_machine_name, "Drone", R.id.et_driver, "Wang",
                R.id.et_work_power, "20", R.id.et_service_area, "Jinping", R.id.et_work_lng, "109.2", R.id.et_work_lat, "26.6");
        save(p);
        var plan = stored("schedule", "taskContent", "Spray");
        // The plan links to the chosen parcel through plantingSchemeId, stored as the string "1".
        assertEquals("1", plan.get("plantingSchemeId"));

        // Scheduling plans are searched by the farmer name that came from the parcel.
        search(a, "张三");
        see(a, 1, "作业内容：Spray|", null);
        var e = open(AddSchedulingPlanActivity.class, tapRow(a, 1, R.id.view_edit));
        waitFor(() -> text(e, R.id.et_work_content).equals("Spray"));
        fill(e, R.id.et_work_content, "Harvest");
        save(e);
        assertEquals("Harvest", plan.get("taskContent"));
        delete(a, 1, R.id.view_delete);
        see(a, 1, "作业内容：机耕|", "Spray");
        assertFalse(StubServer.records("schedule").contains(plan));
    }

    @Test
    public void driversAndMachinesAddSearchEdit() throws Exception {
        var a = open(HumanMachineManageListActivity.class);
        see(a, 0, "驾驶员：刘师傅|", null);
        var d = add(a, AddDriverActivity.class);
        fill(d, R.id.et_driver_name, "Driver B", R.id.et_phone, "13912345678", R.id.et_driver_code, "JZ-T2");
        // The front and back ID card images each go through the picker and an upload.
        click(d, R.id.iv_id_card_positive);
        answerPicker(d);
        click(d, R.id.iv_id_card_negative);
        answerPicker(d);
        ((RadioButton) d.findViewById(R.id.rb_driver_not_effect)).setChecked(true);
        save(d);
        var driver = stored("driver", "name", "Driver B");
        assertEquals(2L, driver.get("status"));
        // After upload, the image field holds a URL rather than the local file.
        assertTrue(driver.get("idCardCons").toString().startsWith("http"));

        search(a, "Driver B");
        see(a, 0, "驾驶员：Driver B|", "刘师傅");
        var e = open(AddDriverActivity.class, tapRow(a, 0, R.id.tv_edit));
        waitFor(() -> text(e, R.id.et_phone).equals("13912345678"));
        fill(e, R.id.et_phone, "13912345679");
        save(e);
        assertEquals("13912345679", driver.get("phone"));

        // Clears the query first, so the machine page is not filtered by the driver's name.
        fill(a, R.id.et_search, "");
        tab(a, 1);
        see(a, 1, "农机名称：东方红LX904|", null);
        var m = add(a, AddMachineActivity.class);
        // The machine type is chosen by label, and the purchase date keeps the preset.
        pick(m, R.id.ll_machine_type, "收割机", R.id.ll_buy_date, null);
        fill(m, R.id.et_machine_name, "Harvester T", R.id.et_buy_code, "SG-T1", R.id.et_work_power, "15");
        save(m);
        // The chosen type label is stored as the code "2".
        assertEquals("2", stored("machinery", "name", "Harvester T").get("type"));
        search(a, "Harvester T");
        see(a, 1, "农机名称：Harvester T|", "东方红");
    }

    @Test
    public void pairsAndShiftPlansAddSearch() {
        var a = open(HumanMachineManageListActivity.class);
        tab(a, 2);
        see(a, 2, "农机编号：NJ1|", null);
        var p = add(a, AddHumanMachineActivity.class);
        // Choosing a machine and a driver prefills the machine's output code and the driver's
        // phone.
        pick(p, R.id.ll_machine_code, "东方红LX904(NJ1)", R.id.ll_driver, "刘师傅(13800000005)");
        assertEquals("DFH2023001|13800000005", text(p, R.id.et_output_code) + "|" + text(p, R.id.et_phone));
        save(p);
        // Assumes the new pair is the collection's first record.
        var pair = StubServer.records("driverMachinery").get(0);
        assertEquals("1|1", pair.get("machineryId") + "|" + pair.get("driverId"));
        search(a, "东方红");
        // Splitting on the driver's name gives more than two parts only when the name appears at
        // least twice. For example, "a|N|b|N|c" splits into three parts.
        waitFor(() -> shown(page(a, 2)).split("刘师傅").length > 2);
        delete(a, 2, R.id.tv_delete);
        // The delete happens asynchronously, so the test waits until the pair map is no longer
        // stored.
        waitFor(() -> !StubServer.records("driverMachinery").contains(pair));

        // Clears the machine search before moving to the shift tab.
        fill(a, R.id.et_search, "");
        tab(a, 3);
        see(a, 3, "工作开始日期：2024-05-01 08:00:00|", null);
        var s = add(a, AddExchangeClassActivity.class);
        // A form opened without an existing plan labels its button as an add.
        assertEquals("确认新增", text(s, R.id.tv_commit));
        // Picks the driver and keeps both time presets.
        pick(s, R.id.ll_driver, "刘师傅(13800000005)", R.id.ll_start_date, null, R.id.ll_end_date, null);
        fill(s, R.id.et_remarks, "Night");
        save(s);
        var shift = stored("handover", "remark", "Night");
        assertEquals("1", shift.get("driverId"));
        search(a, "刘师傅");
        // The new shift shows with the start time that was actually stored.
        see(a, 3, "工作开始日期：" + shift.get("handoverStartTime"), null);
    }

    @Test
    public void shiftPlanDeletedOnFirstPageLeavesNoRowUnloaded() {
        // Adds ten records with ids 900 to 909 after the seeded ones, so the list needs more than
        // one page.
        for (int i = 0; i < 10; i++) StubServer.records("handover").add(new HashMap<>(Map.of("id", 900 + i, "driverName", "Shift " + i)));
        var a = open(HumanMachineManageListActivity.class);
        tab(a, 3);
        see(a, 3, "驾驶员：刘师傅|", null);
        var f = (ExchangeClassPlanFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(3);
        delete(a, 3, R.id.tv_delete);
        // Ten records remain only if one of the eleven was removed.
        waitFor(() -> StubServer.records("handover").size() == 10);
        later();
        // Loading the next page after a delete on the first page must bring in exactly the records
        // still missing: ten entries, ending with the last one added.
        f.onLoadMore();
        later();
        assertEquals("10|Shift 9", f.getList().size() + "|" + f.getList().get(f.getList().size() - 1).getDriverName());
    }

    @Test
    public void statisticsAreComputedFromStoredPlans() {
        // A schedule record with an area of 30 is added, so the statistics must include it.
        var plan = new HashMap<String, Object>(Map.of("plantingSchemeId", "1", "taskArea", "30",
                "machineName", "Stat T", "createTime", "2024-06-15 10:00:00"));
        StubServer.records("schedule").add(plan);
        try {
            var a = open(MachineStatisticsActivity.class);
            LineChart chart = a.findViewById(R.id.chart);
            // The screen must show the new machine with its area, the seeded machine, a region
            // with its machine count, and chart data.
            waitFor(() -> texts(a).contains("Stat T|30亩|东方红LX904|12.5亩|") && texts(a).contains("贵州省黔东南苗族侗族自治州锦屏县三江镇|2台|")
                    && chart.getData() != null);
            Entry first = chart.getData().getDataSets().get(0).getEntryForIndex(0);
            // The x axis formatter turns the first entry's x into a month label, and y is the area
            // summed for that month.
            assertEquals("2024-04=12.5", chart.getXAxis().getValueFormatter().getFormattedValue(first.getX()) + "=" + first.getY());
        } finally {
            // Removing the map in finally keeps later tests from seeing the extra plan, even when
            // an assertion fails.
            StubServer.records("schedule").remove(plan);
        }
    }

    @Test
    public void ordersByStatusAndDetail() {
        var a = open(OrderManageListActivity.class);
        // Page 0 shows all orders, each with its buyer, status, goods line, quantity, price and
        // totals.
        see(a, 0, "张三|待付款|有机稻米5kg|数量：1|¥68|共1件商品|¥68|李四|已付款|", null);
        tab(a, 1);
        // Page 1 keeps only orders awaiting payment, so the second buyer's order must be gone.
        see(a, 1, "张三|待付款|", "李四");
        // Id 0 taps the whole first row, which opens the order detail.
        var d = open(OrderDetailActivity.class, tapRow(a, 1, 0));
        waitFor(() -> texts(d).contains("订单编号：SO202405010001|"));
        assertTrue(texts(d).contains("支付方式：未支付|") && texts(d).contains("有机稻米5kg|数量：1|¥68|"));
    }

    @Test
    public void goodsPlaceholdersAndServiceChecks() throws Exception {
        var g = open(GoodsManageListActivity.class);
        RecyclerView rv = page(g, 0).findViewById(R.id.recycler_view);
        // The row count is read before the delete so the drop can be checked.
        int n = rv.getAdapter().getItemCount();
        tapRow(g, 0, R.id.tv_delete);
        // Deleting a goods row takes effect at once, with no confirm dialog or server wait.
        assertEquals(n - 1, rv.getAdapter().getItemCount());

        var s = add(g, AddServiceActivity.class);
        // Committing an empty service form stops at the first required field, the service type.
        click(s, R.id.tv_commit);
        assertEquals("请输入服务类型", toast());
        fill(s, R.id.tv_type, "T", R.id.et_service_name, "T", R.id.tv_time, "T", R.id.et_price, "9", R.id.et_stock, "9",
                R.id.et_service_time, "T", R.id.et_service_place, "T", R.id.et_address_detail, "T", R.id.et_service_area, "T");
        texts(s);
        RecyclerView banner = s.findViewById(R.id.rv_banner_img);
        // Tapping the first banner cell's image opens the image picker.
        banner.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        answerPicker(s);
        // After one upload, the banner list holds two cells.
        assertEquals(2, banner.getAdapter().getItemCount());
        Thread.sleep(650); // the button's repeat guard (600 ms, wall clock)
        click(s, R.id.tv_commit);
        // With every field filled and one image uploaded, publishing succeeds and the form
        // finishes.
        assertEquals("发布成功", toast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void dialogsConfirmAndReviewNotice() {
        var a = open(GoodsManageListActivity.class);
        List<String> calls = new ArrayList<>();
        DialogUtils.OnBtnClickListener l = new DialogUtils.OnBtnClickListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onConfirm() { calls.add("confirm"); }
        };
        // The confirm label is passed as an empty string.
        DialogUtils.INSTANCE.showDialog("完善资料", "请完善资料", "再想想", "", a, l);
        waitFor(() -> dialogView(R.id.tv_cancel) != null);
        // The content area shows only the title, message and cancel label, in that order.
        assertEquals("完善资料|请完善资料|再想想|", shown(dialogView(R.id.rl_content)));
        dialogView(R.id.tv_cancel).performClick();
        // The review notice dialog is shown over the same activity after the first dialog was
        // cancelled.
        DialogUtils.INSTANCE.showExamineDialog(a, l);
        waitFor(() -> dialogView(R.id.btn_close) != null);
        // Closing the review notice reports to the listener as a confirm, not a cancel.
        dialogView(R.id.btn_close).performClick();
        // Both dialogs must be gone before the recorded calls are checked.
        waitFor(() -> dialogView(R.id.btn_close) == null && dialogView(R.id.tv_cancel) == null);
        // The order of the recorded calls proves the cancel came from the first dialog and the
        // confirm from the second.
        assertEquals(List.of("cancel", "confirm"), calls);
    }

    @Test
    public void openShopPicksClassSavesAndPrefills() {
        // Opening a shop belongs to the logged-in user, whose id is stored as userId.
        login("13800000001");
        try {
            var a = open(OpenShopctivity.class);
            assertEquals("免费开店", text(a, R.id.navi_title_txt));
            // The shop type is chosen by label in the picker.
            pick(a, R.id.ll_shop_type, "农产品店");
            fill(a, R.id.et_shop_name, "Shop T", R.id.et_shop_notice, "Open");
            save(a);
            var shop = stored("store", "storeName", "Shop T");
            // userId and type are stored as Longs: user 1 and type code 2.
            assertEquals(List.of(1L, 2L), List.of(shop.get("userId"), shop.get("type")));
            // A second open of the screen loads the saved store and prefills its fields.
            var b = open(OpenShopctivity.class);
            waitFor(() -> text(b, R.id.et_shop_name).equals("Shop T"));
            assertEquals("农产品店|Open", text(b, R.id.tv_shop_type) + "|" + text(b, R.id.et_shop_notice));
        } finally {
            // Removing every store named in this test keeps repeated runs and other tests
            // independent.
            StubServer.records("store").removeIf(m -> "Shop T".equals(m.get("storeName")));
        }
    }

    @Test
    public void farmStockStopsAtMissingStockItemThenSendsOutboundTime() throws Exception {
        login("13800000001");
        var a = open(AddFarmStockActivity.class);
        // The form starts on the purchase-in type.
        assertEquals("采购入库", text(a, R.id.et_buy_type));
        pick(a, R.id.ll_buy_type, "采购出库");
        // Switching to the outbound type relabels the time row as the outbound time.
        assertEquals("出库时间", text(a, R.id.tv_time));
        pick(a, R.id.ll_time, null);
        fill(a, R.id.et_num, "3", R.id.et_price, "45");
        // The count is taken before the commit so it can be shown unchanged after the refusal.
        int n = StubServer.records("assetsStock").size();
        click(a, R.id.tv_commit);
        // The commit is refused until a stock item is chosen.
        assertEquals("请选择农资", toast());
        later();
        // later lets any queued request run before the count is compared.
        assertEquals(n, StubServer.records("assetsStock").size());
        assertFalse(a.isFinishing());
        var stock = new FarmStockBean.RecordsBean();
        stock.setId(7);
        stock.setAssetsName("Fertiliser T");
        // Delivers the stock-item choice straight to the activity using its own request code,
        // instead of opening the selection screen.
        shadowOf(a).callOnActivityResult(AddFarmStockActivity.Companion.getSELECT_FARM_STOCK(), Activity.RESULT_OK, new Intent().putExtra("farmStock", stock));
        texts(a);
        ((RecyclerView) a.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        answerPicker(a);
        Thread.sleep(650); // the button's repeat guard (600 ms, wall clock)
        click(a, R.id.tv_commit);
        waitFor(a::isFinishing);
        var s = StubServer.records("assetsStock").get(0);
        // The record holds assets id 7 and purchase type 2. It has a deliveryTime key and no
        // warehousingTime key, because the outbound type sends only the outbound time. get(0)
        // assumes the new record is first.
        assertEquals("7|2|true|false", s.get("assetsId") + "|" + s.get("purchaseType") + "|" + s.containsKey("deliveryTime") + "|" + s.containsKey("warehousingTime"));
    }

    @Test
    public void blankFieldsAndBadInputStopSaving() throws Exception {
        // Searching with an empty field is refused with a prompt for the farmer name.
        click(open(MachineWorkListActivity.class), R.id.navi_right_txt_btn);
        assertEquals("请输入农户姓名", toast());
        var p = open(AddPlantingPlanActivity.class);
        fill(p, R.id.et_parcel_code, "DK-X", R.id.et_farmer_name, "Blank T");
        click(p, R.id.tv_commit);
        // With the parcel code and farmer set, the next missing field reported is the plant area.
        assertEquals("请输入种植面积", toast());
        click(open(AddSchedulingPlanActivity.class), R.id.tv_commit);
        // A scheduling plan cannot be saved before a parcel is picked.
        assertEquals("请选择地块", toast());
        var d = open(AddDriverActivity.class);
        // A ten-digit number starting with 2 fails the phone format check.
        fill(d, R.id.et_driver_name, "Blank T", R.id.et_phone, "2391234567");
        click(d, R.id.tv_commit);
        assertEquals("请输入正确格式的手机号", toast());
        // Lets any queued request finish before checking that nothing was stored.
        later();
        assertNull(stored("planting", "farmerName", "Blank T"));
        assertNull(stored("driver", "name", "Blank T"));
    }
}
