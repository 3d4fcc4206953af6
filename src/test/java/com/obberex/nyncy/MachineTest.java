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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.activity.login.LoginActivity;
import com.obberex.nyncy.activity.login.OpenShopctivity;
import com.obberex.nyncy.activity.machineManage.*;
import com.obberex.nyncy.activity.user.AddFarmStockActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.DialogUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Machine management, orders, services (issue 6), open shop and farm stock (issue 3, 10-11) against the stand-in server. */
public class MachineTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @After
    public void logout() {
        LoginUserMgr.getInstance().userLogout();
    }

    private static void login() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("phone", PHONE);
        call("/sms/sendSmsCode", p);
        p.put("username", PHONE);
        p.put("msgCode", StubServer.lastCode(PHONE));
        LoginUserInfo u = JSONObject.parseObject(JSONObject.toJSONString(call("/auth/app/login", p).getData()), LoginUserInfo.class);
        LoginUserMgr.getInstance().setToken(u.getToken());
        LoginUserMgr.getInstance().loginSuccess(u);
    }

    private static HttpResult<?> call(String url, Map<String, Object> p) {
        List<HttpResult<?>> r = new ArrayList<>();
        RxHttpUtils.postBody(HttpConstants.USER_HOST, url, p, new RxHttpUtils.Callback() {
            public void onResponse(HttpResult h) { r.add(h); }
            public void onError(Throwable t) { throw new AssertionError(t); }
        });
        waitFor(() -> !r.isEmpty());
        return r.get(0);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and answers the screen it started (null if none). */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets the 600 ms repeat guard of a button pass. */
    private static void pause() throws InterruptedException {
        later();
        Thread.sleep(650);
    }

    /** Commits the form and waits until the screen closes with the server's message. */
    private static void save(Activity a) {
        a.findViewById(R.id.tv_commit).performClick();
        waitFor(a::isFinishing);
        assertEquals("操作成功", toast());
    }

    private static Map<String, Object> stored(String c, String k, Object v) {
        return StubServer.records(c).stream().filter(m -> String.valueOf(v).equals(String.valueOf(m.get(k)))).findFirst().orElse(null);
    }

    /** Chooses label in the open option picker (null: the time picker's preset, today) and confirms. */
    private static void pick(Activity a, String label) {
        waitFor(() -> a.findViewById(R.id.btnSubmit) != null);
        if (label != null) {
            NumberPicker p = first(a.findViewById(android.R.id.content), NumberPicker.class);
            int i = Arrays.asList(p.getDisplayedValues()).indexOf(label);
            assertTrue(label + " in " + Arrays.toString(p.getDisplayedValues()), i >= 0);
            p.setValue(i);
        }
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** The view with this id in the newest showing dialog that has one. */
    private static View dialogView(int id) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) {
            View v = l.get(i).isShowing() ? l.get(i).findViewById(id) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** Picks province, city, county and town in the region dialog (SSQPicker) and confirms. */
    private static void region(String... names) {
        for (String n : names) waitFor(() -> tapText(lay(dialogView(R.id.recyclerView)), n));
        dialogView(R.id.tv_alert_confirm_btn).performClick();
    }

    private static View lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2560);
        return v;
    }

    private static boolean tapText(View v, String t) {
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v.performClick() || true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    /** The texts shown in a part of the screen, joined by '|' (lay the screen out first). */
    private static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Page i of the screen's ViewPager. */
    private static View page(AppCompatActivity a, int i) {
        texts(a);
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(i).requireView();
    }

    private static View row(AppCompatActivity a, int page, int pos) {
        return ((RecyclerView) page(a, page).findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tab(AppCompatActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).select();
        later();
    }

    private static void search(Activity a, String s) {
        type(a, R.id.et_search, s);
        a.findViewById(R.id.navi_right_txt_btn).performClick();
        later();
    }

    /** Taps a row's delete button and confirms in the dialog. */
    private static void delete(View button) {
        button.performClick();
        waitFor(() -> dialogView(R.id.btn_commit) != null);
        dialogView(R.id.btn_commit).performClick();
    }

    /** Answers the image picker that the screen started with one picture, as ImageGridActivity does. */
    private static void answerPicker(Activity a) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), req.intent.getComponent().getClassName());
        File f = new File(a.getCacheDir(), "pick" + req.requestCode + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ArrayList<ImageItem> items = new ArrayList<>(List.of(new ImageItem(Uri.fromFile(f))));
        shadowOf(a).receiveResult(req.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    @Test
    public void homeShowsMenuLatestPlansAndOpensRental() {
        login();
        MachineManageListActivity a = open(MachineManageListActivity.class);
        waitFor(() -> texts(a).contains("农户姓名：张三|作业面积(亩)：12.5|作业内容：机耕|农机名称：东方红LX904|"));
        assertTrue(texts(a).contains("农机作业|人机管理|农机租赁|农机使用统计|我的订单|"));
        Intent web = clickRow(a, R.id.rv_menu, 2);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pages/labor/published?tab=2&token=" + LoginUserMgr.getInstance().getToken()));
        assertEquals(1, tap(a, R.id.tv_more).getIntExtra("type", -1));
        later();
        AddSchedulingPlanActivity d = open(AddSchedulingPlanActivity.class, clickRow(a, R.id.rv_list, 0));
        waitFor(() -> texts(d).contains("机耕"));
        assertTrue(texts(d).contains("调度计划详情|"));
        assertEquals(View.GONE, d.findViewById(R.id.rl_commit).getVisibility());
    }

    @Test
    public void plantingPlansAddSearchEditViewDelete() {
        MachineWorkListActivity a = open(MachineWorkListActivity.class);
        waitFor(() -> shown(page(a, 0)).contains("农户姓名：张三|播种日期：2024-03-01|"));
        AddPlantingPlanActivity p = open(AddPlantingPlanActivity.class, tap(a, R.id.tv_commit));
        assertEquals("新增种植计划", text(p, R.id.user_title_bar_title));
        type(p, R.id.et_parcel_code, "DK-T1");
        type(p, R.id.et_farmer_name, "测试农户甲");
        type(p, R.id.et_plant_area, "8");
        type(p, R.id.et_address, "河西坝");
        p.findViewById(R.id.ll_plant_date).performClick();
        pick(p, null);
        p.findViewById(R.id.ll_harvest_date).performClick();
        pick(p, null);
        p.findViewById(R.id.ll_full_area).performClick();
        region("贵州省", "黔东南苗族侗族自治州", "锦屏县", "三江镇");
        assertEquals("贵州省黔东南苗族侗族自治州锦屏县三江镇", text(p, R.id.tv_full_area));
        save(p);
        Map<String, Object> plan = stored("planting", "farmerName", "测试农户甲");
        assertEquals(522628100L, plan.get("townId"));
        assertTrue(plan.get("seedTime").toString().matches("\\d{4}-\\d\\d-\\d\\d"));

        search(a, "测试农户甲");
        waitFor(() -> shown(page(a, 0)).contains("农户姓名：测试农户甲|") && !shown(page(a, 0)).contains("张三"));
        row(a, 0, 0).findViewById(R.id.view_edit).performClick();
        AddPlantingPlanActivity e = open(AddPlantingPlanActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> text(e, R.id.et_plant_area).equals("8"));
        type(e, R.id.et_plant_area, "9.5");
        save(e);
        assertEquals("9.5", plan.get("area"));
        assertEquals(522628100L, plan.get("townId"));

        row(a, 0, 0).performClick();
        AddPlantingPlanActivity d = open(AddPlantingPlanActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> texts(d).contains("9.5亩|"));
        assertEquals(View.GONE, d.findViewById(R.id.rl_commit).getVisibility());

        delete(row(a, 0, 0).findViewById(R.id.view_delete));
        waitFor(() -> !shown(page(a, 0)).contains("测试农户甲"));
        assertNull(stored("planting", "farmerName", "测试农户甲"));
    }

    @Test
    public void schedulingPlansFromParcelAddEditViewDelete() {
        MachineManageListActivity h = open(MachineManageListActivity.class);
        MachineWorkListActivity a = open(MachineWorkListActivity.class, tap(h, R.id.tv_more));
        waitFor(() -> shown(page(a, 1)).contains("作业内容：机耕|"));
        assertEquals("新增调度计划", text(a, R.id.tv_commit));
        AddSchedulingPlanActivity p = open(AddSchedulingPlanActivity.class, tap(a, R.id.tv_commit));
        p.findViewById(R.id.ll_parcel).performClick();
        pick(p, "DK001(张三)");
        assertEquals("张三", text(p, R.id.et_farmer_name));
        assertEquals("12.5亩", text(p, R.id.et_plant_area));
        int[] ids = {R.id.et_work_area, R.id.et_work_content, R.id.et_machine_name, R.id.et_driver, R.id.et_work_power,
                R.id.et_service_area, R.id.et_work_lng, R.id.et_work_lat};
        String[] v = {"6", "测试植保", "测试无人机", "王测", "20", "锦屏县", "109.2", "26.6"};
        for (int i = 0; i < ids.length; i++) type(p, ids[i], v[i]);
        save(p);
        Map<String, Object> plan = stored("schedule", "taskContent", "测试植保");
        assertEquals("1", plan.get("plantingSchemeId"));

        search(a, "张三");
        waitFor(() -> shown(page(a, 1)).contains("作业内容：测试植保|"));
        row(a, 1, 0).findViewById(R.id.view_edit).performClick();
        AddSchedulingPlanActivity e = open(AddSchedulingPlanActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> text(e, R.id.et_work_content).equals("测试植保"));
        type(e, R.id.et_work_content, "测试收割");
        save(e);
        assertEquals("测试收割", plan.get("taskContent"));

        row(a, 1, 0).performClick();
        AddSchedulingPlanActivity d = open(AddSchedulingPlanActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> texts(d).contains("测试收割|"));
        assertEquals("6亩", text(d, R.id.et_work_area));

        delete(row(a, 1, 0).findViewById(R.id.view_delete));
        waitFor(() -> !shown(page(a, 1)).contains("测试"));
        assertFalse(StubServer.records("schedule").contains(plan));
    }

    @Test
    public void driversAndMachinesAddSearchEditView() throws IOException {
        HumanMachineManageListActivity a = open(HumanMachineManageListActivity.class);
        waitFor(() -> shown(page(a, 0)).contains("驾驶员：刘师傅|"));
        assertEquals("新增驾驶员", text(a, R.id.tv_commit));
        AddDriverActivity d = open(AddDriverActivity.class, tap(a, R.id.tv_commit));
        type(d, R.id.et_driver_name, "测试司机乙");
        type(d, R.id.et_phone, "13912345678");
        type(d, R.id.et_driver_code, "JZ-T2");
        ImageView front = d.findViewById(R.id.iv_id_card_positive), back = d.findViewById(R.id.iv_id_card_negative);
        Object icon = front.getDrawable();
        front.performClick();
        answerPicker(d);
        back.performClick();
        answerPicker(d);
        waitFor(() -> front.getDrawable() != null && front.getDrawable() != icon && back.getDrawable() != null && back.getDrawable() != icon);
        ((RadioButton) d.findViewById(R.id.rb_driver_not_effect)).setChecked(true);
        save(d);
        Map<String, Object> driver = stored("driver", "name", "测试司机乙");
        assertEquals(2L, driver.get("status"));
        assertTrue(driver.get("idCardPros").toString().startsWith("http") && driver.get("idCardCons").toString().startsWith("http"));

        search(a, "测试司机乙");
        waitFor(() -> shown(page(a, 0)).contains("驾驶员：测试司机乙|") && !shown(page(a, 0)).contains("刘师傅"));
        row(a, 0, 0).findViewById(R.id.tv_edit).performClick();
        AddDriverActivity e = open(AddDriverActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> text(e, R.id.et_phone).equals("13912345678"));
        assertTrue(((RadioButton) e.findViewById(R.id.rb_driver_not_effect)).isChecked());
        type(e, R.id.et_phone, "13912345679");
        save(e);
        assertEquals("13912345679", driver.get("phone"));

        type(a, R.id.et_search, "");
        tab(a, 1);
        waitFor(() -> shown(page(a, 1)).contains("农机名称：东方红LX904|"));
        AddMachineActivity m = open(AddMachineActivity.class, tap(a, R.id.tv_commit));
        m.findViewById(R.id.ll_machine_type).performClick();
        pick(m, "收割机");
        m.findViewById(R.id.ll_buy_date).performClick();
        pick(m, null);
        type(m, R.id.et_machine_name, "测试收割机");
        type(m, R.id.et_buy_code, "SG-T1");
        type(m, R.id.et_work_power, "15");
        save(m);
        assertEquals("2", stored("machinery", "name", "测试收割机").get("type"));

        search(a, "测试收割机");
        waitFor(() -> shown(page(a, 1)).contains("农机名称：测试收割机|") && !shown(page(a, 1)).contains("东方红"));
        row(a, 1, 0).performClick();
        AddMachineActivity v = open(AddMachineActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> text(v, R.id.et_buy_code).equals("SG-T1"));
        assertTrue(texts(v).contains("农机详情|") && texts(v).contains("收割机|"));
    }

    @Test
    public void pairsAndShiftPlansAddEditDelete() {
        HumanMachineManageListActivity a = open(HumanMachineManageListActivity.class);
        texts(a);
        tab(a, 2);
        waitFor(() -> shown(page(a, 2)).contains("农机编号：NJ1|驾驶员：刘师傅|"));
        AddHumanMachineActivity p = open(AddHumanMachineActivity.class, tap(a, R.id.tv_commit));
        p.findViewById(R.id.ll_machine_code).performClick();
        pick(p, "东方红LX904(NJ1)");
        p.findViewById(R.id.ll_driver).performClick();
        pick(p, "刘师傅(13800000005)");
        assertEquals("DFH2023001", text(p, R.id.et_output_code));
        assertEquals("13800000005", text(p, R.id.et_phone));
        save(p);
        Map<String, Object> pair = StubServer.records("driverMachinery").get(0);
        assertEquals("1", pair.get("machineryId"));
        assertEquals("1", pair.get("driverId"));
        search(a, "东方红");
        waitFor(() -> shown(page(a, 2)).split("刘师傅").length > 2);
        delete(row(a, 2, 0).findViewById(R.id.tv_delete));
        waitFor(() -> !StubServer.records("driverMachinery").contains(pair));

        type(a, R.id.et_search, "");
        tab(a, 3);
        waitFor(() -> shown(page(a, 3)).contains("驾驶员：刘师傅|工作开始日期：2024-05-01 08:00:00|"));
        AddExchangeClassActivity s = open(AddExchangeClassActivity.class, tap(a, R.id.tv_commit));
        assertEquals("确认新增", text(s, R.id.tv_commit));
        s.findViewById(R.id.ll_driver).performClick();
        pick(s, "刘师傅(13800000005)");
        s.findViewById(R.id.ll_start_date).performClick();
        pick(s, null);
        s.findViewById(R.id.ll_end_date).performClick();
        pick(s, null);
        type(s, R.id.et_remarks, "测试夜班");
        save(s);
        Map<String, Object> shift = stored("handover", "remark", "测试夜班");
        assertEquals("1", shift.get("driverId"));
        assertTrue(shift.get("handoverStartTime").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        search(a, "刘师傅");
        waitFor(() -> shown(page(a, 3)).contains("工作开始日期：" + shift.get("handoverStartTime")));
        row(a, 3, 0).findViewById(R.id.tv_edit).performClick();
        AddExchangeClassActivity e = open(AddExchangeClassActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> text(e, R.id.et_remarks).equals("测试夜班"));
        type(e, R.id.et_remarks, "测试早班");
        save(e);
        assertEquals("测试早班", shift.get("remark"));
        delete(row(a, 3, 0).findViewById(R.id.tv_delete));
        waitFor(() -> !StubServer.records("handover").contains(shift));
    }

    @Test
    public void statisticsAreComputedFromStoredPlans() {
        Map<String, Object> plan = new LinkedHashMap<>(Map.of("id", 99001L, "plantingSchemeId", "1", "taskArea", "30",
                "machineName", "统计测试机", "createTime", "2024-06-15 10:00:00"));
        StubServer.records("schedule").add(plan);
        try {
            MachineStatisticsActivity a = open(MachineStatisticsActivity.class);
            waitFor(() -> texts(a).contains("统计测试机|30亩|东方红LX904|12.5亩|"));
            assertTrue(texts(a).contains("贵州省黔东南苗族侗族自治州锦屏县三江镇|2台|"));
            LineChart chart = a.findViewById(R.id.chart);
            ILineDataSet set = chart.getData().getDataSets().get(0);
            Map<String, Float> byMonth = new HashMap<>();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry en = set.getEntryForIndex(i);
                byMonth.put(chart.getXAxis().getValueFormatter().getFormattedValue(en.getX()), en.getY());
            }
            assertEquals(12.5f, byMonth.get("2024-04"), 0.01);
            assertEquals(30f, byMonth.get("2024-06"), 0.01);
        } finally {
            StubServer.records("schedule").remove(plan);
        }
    }

    @Test
    public void ordersByStatusAndDetail() {
        OrderManageListActivity a = open(OrderManageListActivity.class);
        waitFor(() -> shown(page(a, 0)).contains("赵六|已完成|"));
        assertTrue(shown(page(a, 0)).contains("张三|待付款|有机稻米5kg|数量：1|¥68|共1件商品|¥68|"));
        tab(a, 1);
        waitFor(() -> shown(page(a, 1)).contains("张三|待付款|"));
        assertFalse(shown(page(a, 1)).contains("李四"));
        row(a, 1, 0).performClick();
        OrderDetailActivity d = open(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> texts(d).contains("订单编号：SO202405010001|"));
        assertTrue(texts(d).contains("支付方式：未支付|"));
        assertTrue(texts(d).contains("有机稻米5kg|数量：1|¥68|"));
    }

    @Test
    public void goodsPlaceholdersAndServiceChecks() throws Exception {
        GoodsManageListActivity g = open(GoodsManageListActivity.class);
        View first = row(g, 0, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.GONE, row(g, 0, 1).findViewById(R.id.ll_menu).getVisibility());
        RecyclerView rv = page(g, 0).findViewById(R.id.recycler_view);
        int n = rv.getAdapter().getItemCount();
        first.findViewById(R.id.tv_delete).performClick();
        assertEquals(n - 1, rv.getAdapter().getItemCount());

        AddServiceActivity s = open(AddServiceActivity.class, tap(g, R.id.tv_commit));
        assertEquals("发布服务", text(s, R.id.navi_title_txt));
        s.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入服务类型", toast());
        for (int id : new int[]{R.id.tv_type, R.id.et_service_name, R.id.tv_time, R.id.et_price, R.id.et_stock,
                R.id.et_service_time, R.id.et_service_place, R.id.et_address_detail}) type(s, id, "测试");
        pause();
        s.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入服务范围", toast());
        type(s, R.id.et_service_area, "锦屏县");
        texts(s);
        RecyclerView banner = s.findViewById(R.id.rv_banner_img);
        banner.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        answerPicker(s);
        waitFor(() -> banner.getAdapter().getItemCount() == 2);
        pause();
        s.findViewById(R.id.tv_commit).performClick();
        assertEquals("发布成功", toast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void dialogsConfirmAndReviewNotice() {
        GoodsManageListActivity a = open(GoodsManageListActivity.class);
        List<String> calls = new ArrayList<>();
        DialogUtils.OnBtnClickListener l = new DialogUtils.OnBtnClickListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onConfirm() { calls.add("confirm"); }
        };
        DialogUtils.INSTANCE.showDialog("完善资料", "请完善资料后继续使用该模块功能", "再想想", "", a, l);
        waitFor(() -> dialogView(R.id.tv_cancel) != null);
        assertEquals("完善资料|请完善资料后继续使用该模块功能|再想想|", shown(dialogView(R.id.rl_content)));
        dialogView(R.id.tv_cancel).performClick();
        DialogUtils.INSTANCE.showExamineDialog(a, l);
        waitFor(() -> dialogView(R.id.btn_close) != null);
        dialogView(R.id.btn_close).performClick();
        waitFor(() -> dialogView(R.id.btn_close) == null && dialogView(R.id.tv_cancel) == null);
        assertEquals(List.of("cancel", "confirm"), calls);
    }

    @Test
    public void openShopNeedsUserThenSavesAndPrefills() throws Exception {
        try {
            OpenShopctivity a = open(OpenShopctivity.class);
            assertEquals("免费开店", text(a, R.id.navi_title_txt));
            a.findViewById(R.id.ll_shop_type).performClick();
            pick(a, "农产品店");
            type(a, R.id.et_shop_name, "测试小店");
            type(a, R.id.et_shop_notice, "周末营业");
            a.findViewById(R.id.tv_commit).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertNull(stored("store", "storeName", "测试小店"));

            login();
            pause();
            save(a);
            Map<String, Object> shop = stored("store", "storeName", "测试小店");
            assertEquals(1L, shop.get("userId"));
            assertEquals(2L, shop.get("type"));
            OpenShopctivity b = open(OpenShopctivity.class);
            waitFor(() -> text(b, R.id.et_shop_name).equals("测试小店"));
            assertEquals("农产品店", text(b, R.id.tv_shop_type));
            assertEquals("周末营业", text(b, R.id.et_shop_notice));
        } finally {
            StubServer.records("store").removeIf(m -> "测试小店".equals(m.get("storeName")));
        }
    }

    @Test
    public void farmStockStopsAtMissingStockItem() {
        AddFarmStockActivity a = open(AddFarmStockActivity.class);
        assertEquals("添加农资", text(a, R.id.tv_title));
        assertEquals("采购入库", text(a, R.id.et_buy_type));
        a.findViewById(R.id.ll_buy_type).performClick();
        pick(a, "采购出库");
        assertEquals("出库时间", text(a, R.id.tv_time));
        a.findViewById(R.id.ll_time).performClick();
        pick(a, null);
        type(a, R.id.et_num, "3");
        type(a, R.id.et_price, "45");
        int n = StubServer.records("assetsStock").size();
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择农资", toast());
        later();
        assertEquals(n, StubServer.records("assetsStock").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void blankFieldsAndBadInputStopSaving() throws Exception {
        MachineWorkListActivity w = open(MachineWorkListActivity.class);
        w.findViewById(R.id.navi_right_txt_btn).performClick();
        assertEquals("请输入农户姓名", toast());
        AddPlantingPlanActivity p = open(AddPlantingPlanActivity.class);
        p.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入地块编号", toast());
        type(p, R.id.et_parcel_code, "DK-X");
        type(p, R.id.et_farmer_name, "空字段测试");
        pause();
        p.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入种植面积", toast());
        open(AddSchedulingPlanActivity.class).findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择地块", toast());
        AddDriverActivity d = open(AddDriverActivity.class);
        type(d, R.id.et_driver_name, "空字段测试");
        type(d, R.id.et_phone, "2391234567");
        d.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入正确格式的手机号", toast());
        open(AddHumanMachineActivity.class).findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择农机", toast());
        later();
        assertNull(stored("planting", "farmerName", "空字段测试"));
        assertNull(stored("driver", "name", "空字段测试"));
        assertFalse(p.isFinishing() || d.isFinishing());
    }
}
