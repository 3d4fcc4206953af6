package com.obberex.nyncy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.hmc.bean.MessageEvent;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.obberex.nyncy.activity.MainActivity;
import com.obberex.nyncy.activity.common.ScanActivity;
import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.farm.activity.massif.DrawMapForResultActivity;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.StubServer;

/** The web container, the shop tab and their JavaScript bridge (issue 4), called as the page calls them. */
public class WebBridgeTest extends AppTestBase {
    private static final String PAGE = HttpConstants.H5_HOST + "/pages/index";
    private static final String RECEIPT = "{\"name\":\"金丰农资店\",\"saleNo\":\"XS001\",\"customerName\":\"张三\",\"salePrice\":\"136.00\","
            + "\"saleGoodsList\":[{\"goodsName\":\"复合肥\",\"goodsNum\":2,\"goodsPrice\":68.0}]}";

    @After
    public void tearDown() {
        LoginUserMgr.getInstance().userLogout();
        System.clearProperty("nyncy.scan");
        System.clearProperty("nyncy.lat");
        System.clearProperty("nyncy.lng");
    }

    private static String login() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("phone", "13800000001");
        HttpResult[] r = {null, null};
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sms/sendSmsCode", p, cb(x -> r[0] = x));
        waitFor(() -> r[0] != null);
        p.put("username", "13800000001");
        p.put("msgCode", StubServer.lastCode("13800000001"));
        RxHttpUtils.postBody(HttpConstants.USER_HOST, "/auth/app/login", p, cb(x -> r[1] = x));
        waitFor(() -> r[1] != null);
        LoginUserInfo u = JSONObject.parseObject(JSONObject.toJSONString(r[1].getData()), LoginUserInfo.class);
        LoginUserMgr.getInstance().setToken(u.getToken());
        LoginUserMgr.getInstance().loginSuccess(u);
        return u.getToken();
    }

    private static RxHttpUtils.Callback cb(java.util.function.Consumer<HttpResult> ok) {
        return new RxHttpUtils.Callback() {
            public void onResponse(HttpResult r) { ok.accept(r); }
            public void onError(Throwable t) { throw new AssertionError(t); }
        };
    }

    private static void grant(String... p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    private static X5WebViewActivity page(String url) {
        return open(X5WebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", "测试页"));
    }

    private static WebView webView(X5WebViewActivity a) {
        return (WebView) ((FrameLayout) a.findViewById(R.id.frameLayoutWebView)).getChildAt(0);
    }

    private static WebView shop(MainActivity main) {
        return main.findViewById(R.id.webview);
    }

    /** Calls a bridge method the way the page's JavaScript does. */
    private static void js(WebView wv, String name, Object... args) {
        Object bridge = shadowOf(wv).getJavascriptInterface("android");
        try {
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    later();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no bridge method " + name);
    }

    private static String loaded(WebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }

    private static ShadowActivity.IntentForResult started(Activity a, Class<?> c, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        return r;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void webPageCarriesTokenShowsTitleAndGoesBackThroughHistory() {
        String token = login();
        MainActivity main = open(MainActivity.class);
        main.openH5("农技课堂", PAGE);
        Intent i = shadowOf(main).getNextStartedActivity();
        X5WebViewActivity a = open(X5WebViewActivity.class, i);
        WebView wv = webView(a);
        assertEquals(PAGE + "?token=" + token, loaded(wv));
        assertTrue(texts(a).contains("农技课堂|"));
        shadowOf(wv).pushEntryToHistory(loaded(wv));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, PAGE + "/detail?id=3");
        assertEquals(PAGE + "/detail?id=3", loaded(wv));
        shadowOf(wv).pushEntryToHistory(loaded(wv));
        a.onBackPressed();
        assertEquals(PAGE + "?token=" + token, wv.getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        main.openH5("", HttpConstants.USER_AGREEMENT, true);
        X5WebViewActivity b = open(X5WebViewActivity.class, shadowOf(main).getNextStartedActivity().putExtra("fromSplash", true));
        assertEquals(HttpConstants.USER_AGREEMENT + "?token=" + token, loaded(webView(b)));
        assertEquals(View.GONE, b.findViewById(R.id.top).getVisibility());
        b.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopTabLoadsWithTokenWhenShownAndAgainAfterLogin() {
        MainActivity main = open(MainActivity.class);
        WebView wv = shop(main);
        assertNull(loaded(wv));
        main.findViewById(R.id.rb_tab_shop).performClick();
        assertEquals(HttpConstants.H5_SHOP_HOST + "?token=null", loaded(wv));
        String token = login();
        EventBus.getDefault().post(new MessageEvent(103, "刷新商城"));
        assertEquals(HttpConstants.H5_SHOP_HOST + "?token=" + token, loaded(wv));
    }

    @Test
    public void shopLinksToggleTabBarGoHomeAndLeave() {
        String token = login();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("tabIndex", 1));
        WebView wv = shop(main);
        WebViewClient c = shadowOf(wv).getWebViewClient();
        c.shouldOverrideUrlLoading(wv, "shop://hideTabBar");
        assertEquals(View.GONE, main.findViewById(R.id.vs_tab).getVisibility());
        c.shouldOverrideUrlLoading(wv, "shop://showTabBar");
        assertEquals(View.VISIBLE, main.findViewById(R.id.vs_tab).getVisibility());
        shadowOf(wv).pushEntryToHistory(loaded(wv));
        c.shouldOverrideUrlLoading(wv, HttpConstants.H5_SHOP_HOST + "/pages/cart");
        shadowOf(wv).pushEntryToHistory(loaded(wv));
        c.shouldOverrideUrlLoading(wv, "shop://callbackIndex");
        assertEquals(HttpConstants.H5_SHOP_HOST + "?token=" + token, loaded(wv));
        c.doUpdateVisitedHistory(wv, loaded(wv), false);
        assertFalse(wv.canGoBack());
        c.shouldOverrideUrlLoading(wv, "shop://callback");
        assertEquals(main.getString(R.string.exist_confirm), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        c.shouldOverrideUrlLoading(wv, "shop://callback");
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void toPageOpensNativeScreenWithTypedExtras() {
        X5WebViewActivity a = page(PAGE);
        js(webView(a), "toPage", X5WebViewActivity.class.getName(),
                "{\"url\":\"" + PAGE + "\",\"hideNaviBar\":true,\"id\":7,\"area\":2.5,\"time\":1714521600000}");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(7, i.getIntExtra("id", 0));
        assertEquals(2.5, i.getDoubleExtra("area", 0), 0);
        assertEquals(1714521600000L, i.getLongExtra("time", 0));
        X5WebViewActivity next = open(X5WebViewActivity.class, i);
        assertEquals(PAGE, loaded(webView(next)));
        assertEquals(View.GONE, next.findViewById(R.id.top).getVisibility());

        MainActivity main = open(MainActivity.class, new Intent().putExtra("tabIndex", 1));
        js(shop(main), "toPage", DrawMapForResultActivity.class.getName(), "{\"json\":\"{}\"}");
        assertEquals("{}", shadowOf(main).getNextStartedActivity().getStringExtra("json"));
        js(shop(main), "toPage", "com.obberex.nyncy.NoSuchPage", "{}");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wxPayPlacesOrderLeavesItUnpaidAndPageGetsTheResult() {
        X5WebViewActivity a = page(PAGE);
        int before = StubServer.records("payment").size();
        ShadowLog.clear();
        android.content.pm.PackageInfo mm = new android.content.pm.PackageInfo();
        mm.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(mm);
        js(webView(a), "WXPay", "1", "68.00", "农资订单");
        waitFor(() -> StubServer.records("payment").size() > before);
        Map<String, Object> pay = StubServer.records("payment").get(before);
        assertEquals("6800", String.valueOf(pay.get("amount")));
        assertEquals("1", String.valueOf(pay.get("orderId")));
        assertEquals("农资订单", pay.get("desc"));
        later();
        Intent wx = shadowOf(a).getNextStartedActivity();
        System.out.println("DBG wx " + wx + " " + (wx == null ? null : wx.getExtras()));
        assertEquals("12", String.valueOf(StubServer.records("order").stream()
                .filter(o -> "1".equals(String.valueOf(o.get("id")))).findFirst().get().get("status")));
        EventBus.getDefault().post(new MessageEvent(113, "-2"));
        assertEquals("javascript:payResponse('-2')", loaded(webView(a)));

        js(webView(a), "WXPay", "2", "90", "农资订单");
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("订单不是待付款状态", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void printShowsPairedPrintersAndPrintsTheReceipt() throws Exception {
        X5WebViewActivity a = page(PAGE);
        js(webView(a), "print", RECEIPT);
        assertEquals("未找到蓝牙设备，请确认蓝牙是否打开", ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) a.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("XP-58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        js(webView(a), "print", RECEIPT);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择蓝牙设备", shadowOf(chooser).getTitle().toString());
        assertEquals("XP-58", shadowOf(chooser).getItems()[1].toString());
        shadowOf(chooser).clickOnItem(1);
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        waitFor(() -> {
            try {
                while (sink.available() > 0) out.write(sink.read());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != chooser && d.isShowing() && "打印完成".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        String text = out.toString("GBK");
        assertTrue(text, text.contains("金丰农资店销售单") && text.contains("复合肥") && text.contains("136.00"));
    }

    @Test
    public void scanForResultOpensScannerAndPageGetsTheCode() {
        grant(Manifest.permission.CAMERA);
        X5WebViewActivity a = page(PAGE);
        js(webView(a), "scanForResult");
        ShadowActivity.IntentForResult r = started(a, ScanActivity.class, 10005);
        System.setProperty("nyncy.scan", "https://trace.example.cn/p/a/b/c?code=X2024051");
        ScanActivity s = open(ScanActivity.class, r.intent);
        waitFor(s::isFinishing);
        shadowOf(a).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("javascript:onScanResult('PD20202405')", loaded(webView(a)));

        js(webView(a), "scanForResult");
        r = started(a, ScanActivity.class, 10005);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("resultContent", "6901234567892"));
        assertEquals("javascript:onScanResult('PD20202405')", loaded(webView(a)));
    }

    @Test
    public void locationIsCheckedAgainstTheCircleAndSentToThePage() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("nyncy.lat", "26.6");
        System.setProperty("nyncy.lng", "109.2");
        X5WebViewActivity a = page(PAGE);
        WebView wv = webView(a);
        js(wv, "checkLocation", "26.6005", "109.2", "100");
        waitFor(() -> "javascript:checkLocationCallBack(true)".equals(loaded(wv)));
        js(wv, "checkLocation", "26.61", "109.2", "100");

        waitFor(() -> "javascript:checkLocationCallBack(false)".equals(loaded(wv)));
        js(wv, "didLocationAction");
        waitFor(() -> "javascript:androidSetLocation(109.2,26.6)".equals(loaded(wv)));

        MainActivity main = open(MainActivity.class, new Intent().putExtra("tabIndex", 1));
        js(shop(main), "didLocationAction");
        waitFor(() -> "javascript:androidSetLocation('109.2','26.6')".equals(loaded(shop(main))));
    }

    @Test
    public void drawMapReturnsTheMarkedLandToThePage() {
        X5WebViewActivity a = page(PAGE);
        js(webView(a), "drawMap", "{\"massifName\":\"东坡地\"}");
        ShadowActivity.IntentForResult r = started(a, DrawMapForResultActivity.class, 10006);
        DrawMapForResultActivity d = open(DrawMapForResultActivity.class, r.intent);
        texts(d);
        MapView map = d.findViewById(R.id.bmapView);
        tap(map, 100, 100);
        tap(map, 300, 100);
        d.findViewById(R.id.tv_navi_rightOne).performClick();
        assertEquals("请至少标记3个点", ShadowToast.getTextOfLatestToast());
        tap(map, 200, 300);
        assertTrue(texts(d).contains("已标记3个点"));
        later();
        d.findViewById(R.id.tv_navi_rightOne).performClick();
        shadowOf(a).receiveResult(r.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        String js = loaded(webView(a));
        assertTrue(js, js.startsWith("javascript:onDrawResult('{") && js.endsWith("}')"));
        JSONObject land = JSONObject.parseObject(js.substring(js.indexOf('{'), js.length() - 2));
        assertEquals("东坡地", land.getString("massifName"));
        assertEquals(3, land.getJSONArray("points").size());
    }

    @Test
    public void fileInputGetsThePhotoPickedFromTheAlbum() throws Exception {
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "field.jpg");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        X5WebViewActivity a = page(PAGE);
        WebView wv = webView(a);
        Uri[][] got = {null};
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        ValueCallback<Uri[]> input = v -> got[0] = v;
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, input, images);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult r = started(a, EasyPhotosActivity.class, X5WebViewActivity.REQUEST_SELECT_FILE);
        EasyPhotosActivity album = open(EasyPhotosActivity.class, r.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).setItemChecked(0, true);
        root.getChildAt(1).performClick();
        shadowOf(a).receiveResult(r.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(Uri.fromFile(pic), got[0][0]);

        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, input, images);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_cancel).performClick();
        assertNull(got[0]);
    }

    @Test
    public void telLinksStatusColourAndDownloadsGoToTheSystem() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("tabIndex", 1));
        WebView wv = shop(main);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:0855-7221234");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打电话0855-7221234吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0855-7221234", dial.getDataString());
        js(wv, "setStatusColor", "#1AAD19", true);
        assertEquals(Color.parseColor("#1AAD19"), main.getWindow().getStatusBarColor());
        assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        X5WebViewActivity a = page(PAGE);
        js(webView(a), "doTel", "13800000001");
        assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getDataString());
        ShadowDownloadManager.reset();
        shadowOf(webView(a)).getDownloadListener().onDownloadStart(PAGE + "/files/subsidy.pdf", "", "attachment; filename=subsidy.pdf", "application/pdf", 1024);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(1)).getDestination().getPath().endsWith("/Download/subsidy.pdf"));
    }
}
