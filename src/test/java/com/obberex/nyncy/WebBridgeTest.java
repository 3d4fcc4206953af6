/*
 * Drives the app's web screens the way a page would, through Robolectric shadows: it opens
 * X5WebViewActivity or the shop tab of MainActivity, finds their WebView, and either calls the
 * object registered as "android" by reflection or feeds URLs straight to the WebViewClient and
 * WebChromeClient. What the screen told the page is read back from the last URL the WebView
 * loaded, where the javascript: callbacks land, and from the shadows' records of started
 * activities, toasts and dialogs. Screens launched for a result are opened as real activities, and
 * their result is handed back with receiveResult, so each round trip runs the code of both
 * screens. Several tests set the system properties nyncy.scan, nyncy.lat and nyncy.lng before
 * opening a screen, and tearDown clears them and logs out.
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
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hmc.bean.MessageEvent;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.obberex.nyncy.activity.MainActivity;
import com.obberex.nyncy.activity.common.ScanActivity;
import com.obberex.nyncy.activity.common.X5WebViewActivity;
import com.obberex.nyncy.activity.login.CancelAccountActivity;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.farm.activity.massif.DrawMapForResultActivity;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.server.StubServer;

/** The web container, the shop tab and their JavaScript bridge, called as the page calls them. */
public class WebBridgeTest extends AppTestBase {
    /**
     * Every test page opens on this URL, and the container appends ?token=..., so assertions
     * compare against PAGE + "?token=" + token.
     */
    private static final String PAGE = HttpConstants.H5_HOST + "/pages/index";

    @After
    public void tearDown() {
        // Logging out keeps one test's login out of the next test; token() logs in again wherever
        // a token is needed.
        LoginUserMgr.getInstance().userLogout();
        // These are the values that scanFrom and the location test set, cleared so one test's
        // scanned code or position cannot reach another test.
        for (String k : new String[]{"nyncy.scan", "nyncy.lat", "nyncy.lng"}) System.clearProperty(k);
    }

    /**
     * Logs in with a fixed phone number and returns the token the user manager then holds, which
     * the screens put into their URLs.
     */
    private static String token() {
        login("13800000001");
        return LoginUserMgr.getInstance().getToken();
    }

    /**
     * Grants runtime permissions on the shadow application, so a screen's permission check takes
     * the granted path; this must happen before the screen asks.
     */
    private static void grant(String... p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    /**
     * Clicks a view, found by id, inside the most recent popup window, so a popup must already be
     * showing when this is called.
     */
    private static void popup(int item) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /**
     * The url and title extras are what the container loads and shows (see the first test for the
     * title on screen).
     */
    private static X5WebViewActivity page() {
        return open(X5WebViewActivity.class, new Intent().putExtra("url", PAGE).putExtra("title", "测试页"));
    }

    /**
     * tabIndex 1 starts the main screen on its shop tab, whose WebView carries the same "android"
     * bridge that the tests call.
     */
    private static MainActivity shopTab() {
        return open(MainActivity.class, new Intent().putExtra("tabIndex", 1));
    }

    private static WebView web(Activity a) {
        View v = a.findViewById(R.id.webview);
        // When R.id.webview gives null, as on a screen that holds its WebView inside
        // frameLayoutWebView, the first child of that layout is taken instead.
        return (WebView) (v != null ? v : ((FrameLayout) a.findViewById(R.id.frameLayoutWebView)).getChildAt(0));
    }

    /** Calls a method of the object the screen registered as "android", as the page's JavaScript does. */
    private static void js(Activity a, String name, Object... args) {
        // getJavascriptInterface gives the object that the screen passed to addJavascriptInterface
        // under the name "android".
        Object bridge = shadowOf(web(a)).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            // Overloads are told apart only by argument count, so the first public method with
            // this name and this many parameters is called; the arguments go in as given, with no
            // conversion to the parameter types.
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            // A public method declared on a class that is not public, such as an inner or
            // anonymous bridge class, can still fail invoke with IllegalAccessException unless it
            // is made accessible.
            m.setAccessible(true);
            try {
                m.invoke(bridge, args);
            } catch (ReflectiveOperationException e) {
                // Any reflection failure fails the test, including an exception thrown inside the
                // bridge method, which arrives wrapped in InvocationTargetException.
                throw new AssertionError(e);
            }
            later();
            return;
        }
        // Reached when no method matches both the name and the number of arguments, for example
        // when a call passes the wrong number of arguments.
        throw new AssertionError("no bridge method " + name);
    }

    private static String loaded(Activity a) {
        // This is the last URL given to loadUrl, so a javascript: callback sent to the page shows
        // up here; that is how the tests read what the page was told.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static IntentForResult started(Activity a, Class<?> c, int requestCode) {
        // Takes the next activity started for a result and checks both its target class and its
        // request code, so a screen launched with any other code fails here and not later.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        return r;
    }

    private static void answer(Activity a, IntentForResult r, Activity from) {
        // Passes the result code and data that `from` set with setResult to a's onActivityResult
        // for request r, the step the system takes when `from` finishes.
        shadowOf(a).receiveResult(r.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void webPageCarriesTokenShowsTitleAndGoesBackThroughHistory() {
        String token = token();
        MainActivity main = open(MainActivity.class);
        main.openH5("农技课堂", PAGE);
        X5WebViewActivity a = open(X5WebViewActivity.class, shadowOf(main).getNextStartedActivity());
        WebView wv = web(a);
        // openH5 passes the page on, and the container adds the logged-in token as ?token=.
        assertEquals(PAGE + "?token=" + token, loaded(a));
        assertTrue(texts(a).contains("农技课堂|"));
        shadowOf(wv).pushEntryToHistory(loaded(a));
        // An ordinary link given to shouldOverrideUrlLoading loads in the same WebView, and the
        // token is not added to it again.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, PAGE + "/detail?id=3");
        assertEquals(PAGE + "/detail?id=3", loaded(a));
        // Pushing each loaded URL builds the two-entry history that the back presses below walk
        // through.
        shadowOf(wv).pushEntryToHistory(loaded(a));
        // With an entry to go back to, the first back press steps the WebView back to the first
        // URL and leaves the screen open; the second press has no history left, so it finishes the
        // screen.
        a.onBackPressed();
        assertEquals(PAGE + "?token=" + token, wv.getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        main.openH5("", HttpConstants.USER_AGREEMENT, true);
        // Opened with fromSplash set, the container hides its top bar, and its back press goes on
        // to MainActivity instead of simply closing.
        X5WebViewActivity b = open(X5WebViewActivity.class, shadowOf(main).getNextStartedActivity().putExtra("fromSplash", true));
        assertEquals(HttpConstants.USER_AGREEMENT + "?token=" + token, loaded(b));
        assertEquals(View.GONE, b.findViewById(R.id.top).getVisibility());
        b.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopTabLoadsWithTokenFollowsLoginAndItsLinks() {
        MainActivity main = open(MainActivity.class);
        WebView wv = web(main);
        // The shop WebView loads nothing until its tab is chosen.
        assertNull(loaded(main));
        main.findViewById(R.id.rb_tab_shop).performClick();
        // While logged out, the shop URL is built with the text "null" as its token.
        assertEquals(HttpConstants.H5_SHOP_HOST + "?token=null", loaded(main));
        String home = HttpConstants.H5_SHOP_HOST + "?token=" + token();
        // Event 103 makes the shop tab reload its home page with the token that token() has just
        // obtained.
        EventBus.getDefault().post(new MessageEvent(103, "刷新商城"));
        assertEquals(home, loaded(main));

        WebViewClient c = shadowOf(wv).getWebViewClient();
        c.shouldOverrideUrlLoading(wv, "shop://hideTabBar");
        assertEquals(View.GONE, main.findViewById(R.id.vs_tab).getVisibility());
        c.shouldOverrideUrlLoading(wv, "shop://showTabBar");
        assertEquals(View.VISIBLE, main.findViewById(R.id.vs_tab).getVisibility());
        shadowOf(wv).pushEntryToHistory(home);
        c.shouldOverrideUrlLoading(wv, HttpConstants.H5_SHOP_HOST + "/pages/cart");
        shadowOf(wv).pushEntryToHistory(loaded(main));
        // With home and then the cart page in the history, callbackIndex brings the WebView back
        // to the shop home.
        c.shouldOverrideUrlLoading(wv, "shop://callbackIndex");
        assertEquals(home, loaded(main));
        c.doUpdateVisitedHistory(wv, home, false);
        assertFalse(wv.canGoBack());
        c.shouldOverrideUrlLoading(wv, "shop://callback");
        // With no history left, the first callback only shows the exit-confirm toast and starts
        // nothing.
        assertEquals(main.getString(R.string.exist_confirm), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second callback sends the user to the home screen and finishes the activity, so a
        // single callback never exits.
        c.shouldOverrideUrlLoading(wv, "shop://callback");
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void toPageOpensNativeScreenWithTypedExtras() {
        X5WebViewActivity a = page();
        // Each JSON value becomes an extra of the matching type: a string, a boolean, an int for
        // 7, a double for 2.5, and a long for 1714521600000, which is beyond int range.
        js(a, "toPage", X5WebViewActivity.class.getName(), "{\"url\":\"u\",\"hideNaviBar\":true,\"id\":7,\"area\":2.5,\"time\":1714521600000}");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("u", i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("hideNaviBar", false));
        assertEquals(7, i.getIntExtra("id", 0));
        assertEquals(2.5, i.getDoubleExtra("area", 0), 0);
        assertEquals(1714521600000L, i.getLongExtra("time", 0));

        MainActivity main = shopTab();
        js(main, "toPage", DrawMapForResultActivity.class.getName(), "{\"json\":\"{}\"}");
        // A JSON value that is itself a JSON string stays a string extra.
        assertEquals("{}", shadowOf(main).getNextStartedActivity().getStringExtra("json"));
        // A class name that does not exist starts nothing and does not throw.
        js(main, "toPage", "com.obberex.nyncy.NoSuchPage", "{}");
        assertNull(shadowOf(main).getNextStartedActivity());
        // Classes that exist can still be refused: CancelAccountActivity here and MainActivity
        // from the web container both start nothing.
        js(main, "toPage", CancelAccountActivity.class.getName(), "{}");
        assertNull(shadowOf(main).getNextStartedActivity());
        js(a, "toPage", MainActivity.class.getName(), "{\"tabIndex\":1}");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** WeChat's answer to a payment: a PayResp sent through the SDK's message channel to the app's WXPayEntryActivity. */
    private static void wechatReturns(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        // toBundle writes errCode and the other response fields into the bundle that the SDK's
        // receiving side reads back.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts WXPayEntryActivity through the application; opening that intent runs its
        // handler, which finishes at once after the result has reached both web screens, as the
        // next test checks.
        assertTrue(open(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void wxPayPlacesOrderLeavesItUnpaidAndPageGetsTheResult() {
        X5WebViewActivity a = page();
        // Counting the payments first lets the test find the record that this call adds, even if
        // earlier ones exist.
        int before = StubServer.records("payment").size();
        // The arguments are the order id, the amount in yuan as text, and the description.
        js(a, "WXPay", "1", "68.00", "农资订单");
        waitFor(() -> StubServer.records("payment").size() > before);
        Map<String, Object> pay = StubServer.records("payment").get(before);
        // 68.00 yuan reaches the server as 6800 (68.00 × 100), together with order id 1 and the
        // description.
        assertEquals("6800|1|农资订单", pay.get("amount") + "|" + pay.get("orderId") + "|" + pay.get("desc"));
        later();
        // Placing the order starts no activity, and the order keeps status 12, the only status
        // that the placeOrder route accepts for payment.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("12", String.valueOf(StubServer.records("order").get(0).get("status")));
        // The shop tab is opened before WeChat answers, so that both screens can be checked for
        // the callback.
        MainActivity main = shopTab();
        // ERR_USER_CANCEL is -2, and each page receives the errCode as a quoted string.
        wechatReturns(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("javascript:payResponse('-2')", loaded(a));
        assertEquals("javascript:payResponse('-2')", loaded(main));

        js(a, "WXPay", "2", "90", "农资订单");
        // Once the latest dialog is no longer the ProgressDialog, the request has come back; for
        // order 2 the server refuses because the order is not awaiting payment, and its message is
        // shown in an alert.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("订单不是待付款状态", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void printShowsPairedPrintersAndPrintsTheReceipt() throws Exception {
        String receipt = "{\"name\":\"金丰农资店\",\"salePrice\":\"136.00\",\"saleGoodsList\":[{\"goodsName\":\"复合肥\",\"goodsNum\":2}]}";
        X5WebViewActivity a = page();
        js(a, "print", receipt);
        // Without Bluetooth permissions and an enabled adapter with paired devices, print only
        // shows a toast saying no device was found.
        assertEquals("未找到蓝牙设备，请确认蓝牙是否打开", ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = a.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("XP-58");
        // A single paired device named XP-58 is the printer that the chooser should offer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        js(a, "print", receipt);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择蓝牙设备", shadowOf(chooser).getTitle().toString());
        // The printer sits at index 1 of the chooser's items, not at index 0.
        assertEquals("XP-58", shadowOf(chooser).getItems()[1].toString());
        shadowOf(chooser).clickOnItem(1);
        // The socket shadow's output-stream sink is where the bytes that the app wrote to the
        // printer can be read.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The sink is drained on every poll, and the wait ends only once the 打印完成 dialog is
        // showing, so everything written by then is in out.
        waitFor(() -> {
            try {
                while (sink.available() > 0) out.write(sink.read());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d.isShowing() && "打印完成".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        // The receipt is written in GBK, so it is decoded with that charset; the shop name appears
        // with 销售单 added.
        String text = out.toString("GBK");
        assertTrue(text, text.contains("金丰农资店销售单") && text.contains("复合肥") && text.contains("136.00"));
    }

    /** The page calls scanForResult(), the camera sees code, the scanner's answer goes back to the page's screen. */
    private static void scanFrom(Activity a, String code) {
        js(a, "scanForResult");
        // The page's scan must start ScanActivity with request code 10005.
        IntentForResult r = started(a, ScanActivity.class, 10005);
        // The code that the scanner will report is set before ScanActivity opens.
        System.setProperty("nyncy.scan", code);
        ScanActivity s = open(ScanActivity.class, r.intent);
        waitFor(s::isFinishing);
        answer(a, r, s);
    }

    @Test
    public void scanForResultOpensScannerAndPageGetsTheCode() {
        grant(Manifest.permission.CAMERA);
        X5WebViewActivity a = page();
        scanFrom(a, "https://trace.example.cn/p/a/b/c?code=X2024051");
        // From a scanned URL, the page is given a PD code that the screen builds from the URL, not
        // the URL text itself.
        assertEquals("javascript:onScanResult('PD20202405')", loaded(a));

        // A plain barcode and a code whose last part is too short give the page nothing new
        for (String code : new String[]{"6901234567892", "https://trace.example.cn/p/a/b/c?id=K9"}) {
            js(a, "scanForResult");
            IntentForResult r = started(a, ScanActivity.class, 10005);
            // These results are delivered straight to the screen as resultContent, skipping the
            // scanner, and the page's last load stays the earlier callback.
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("resultContent", code));
            assertEquals("javascript:onScanResult('PD20202405')", loaded(a));
        }
    }

    @Test
    public void shopTabScanReachesTheShopPage() {
        grant(Manifest.permission.CAMERA);
        MainActivity main = shopTab();
        // Through the shop tab, a scan of another URL shape also reaches the page as a PD code.
        scanFrom(main, "https://trace.example.net/q/r/s/t/u/K9912345");
        assertEquals("javascript:onScanResult('PD20991234')", loaded(main));
    }

    /** Picks a picture in the scanner's album, a QR code of text or (null) a blank one. */
    private static void pickFromAlbum(ScanActivity s, String text) throws Exception {
        // new BitMatrix(200) has every bit unset, which gives a blank white picture with no code
        // in it.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Set bits become black pixels and unset bits white, so the PNG is a plain rendering of
        // the matrix.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) im.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        File pic = File.createTempFile("album", ".png");
        ImageIO.write(im, "png", pic);
        tap(s.getWindow().getDecorView(), "相册");
        IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        // The album is asked for with ACTION_GET_CONTENT and request code 1, and the picked file
        // comes back as the result's data Uri.
        assertEquals(Intent.ACTION_GET_CONTENT + " 1", pick.intent.getAction() + " " + pick.requestCode);
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
    }

    @Test
    public void albumPictureIsDecodedByTheScanner() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScanActivity s = open(ScanActivity.class);
        pickFromAlbum(s, null);
        // A blank picture fails to decode, so the scanner shows a toast and stays open for another
        // try.
        waitFor(() -> "识别失败".equals(toast()));
        pickFromAlbum(s, "农资追溯 X2024051");
        waitFor(s::isFinishing);
        Intent result = shadowOf(s).getResultIntent();
        // A decoded album picture gives resultType 2 along with the text, and the scanner
        // finishes.
        assertEquals("2|农资追溯 X2024051", result.getIntExtra("resultType", 0) + "|" + result.getStringExtra("resultContent"));
    }

    @Test
    public void locationIsCheckedAgainstTheCircleAndSentToThePage() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Set before the screen opens; the position that the screen reports afterwards (109.2,
        // 26.6) matches these values.
        System.setProperty("nyncy.lat", "26.6");
        System.setProperty("nyncy.lng", "109.2");
        X5WebViewActivity a = page();
        // 26.6005 lies about 56 m north of 26.6 (0.0005° × about 111 km per degree), inside the
        // 100 m circle; 26.61 lies about 1.1 km away, outside it.
        js(a, "checkLocation", "26.6005", "109.2", "100");
        waitFor(() -> "javascript:checkLocationCallBack(true)".equals(loaded(a)));
        js(a, "checkLocation", "26.61", "109.2", "100");
        waitFor(() -> "javascript:checkLocationCallBack(false)".equals(loaded(a)));
        js(a, "didLocationAction");
        // The container sends longitude and then latitude as bare numbers, while the shop tab
        // quotes both values.
        waitFor(() -> "javascript:androidSetLocation(109.2,26.6)".equals(loaded(a)));

        MainActivity main = shopTab();
        js(main, "didLocationAction");
        waitFor(() -> "javascript:androidSetLocation('109.2','26.6')".equals(loaded(main)));
    }

    @Test
    public void leavingThePageStopsItsLocationCheck() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<X5WebViewActivity> c = Robolectric.buildActivity(X5WebViewActivity.class,
                new Intent().putExtra("url", PAGE).putExtra("title", "测试页")).setup();
        WebView wv = web(c.get());
        Object bridge = shadowOf(wv).getJavascriptInterface("android");
        // Called directly by reflection rather than through js(), so the looper is not run further
        // and the location check stays pending.
        bridge.getClass().getMethod("checkLocation", String.class, String.class, String.class).invoke(bridge, "36.86", "120.52", "100");
        // The private mLocationClient field becomes non-null once the check has started its
        // client.
        Field client = X5WebViewActivity.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        // The loop allows up to 15 s of real time, running main-looper tasks one at a time and
        // sleeping when the looper is idle.
        long deadline = System.currentTimeMillis() + 15000;
        while (client.get(c.get()) == null) {   // the looper runs only until the client starts, not on to its fix
            assertTrue(System.currentTimeMillis() < deadline);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Tearing the screen down while the check is pending must stop it: afterwards the last
        // load is still the page itself, and no checkLocationCallBack has been sent.
        c.pause().stop().destroy();
        later();
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
    }

    /**
     * Native graphics make drawing into a Bitmap produce real pixels, which the colour checks
     * below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawMapShowsAndReturnsTheMarkedLandToThePage() {
        X5WebViewActivity a = page();
        js(a, "drawMap", "{\"massifName\":\"东坡地\"}");
        // The map screen is started for a result with request code 10006.
        IntentForResult r = started(a, DrawMapForResultActivity.class, 10006);
        DrawMapForResultActivity d = open(DrawMapForResultActivity.class, r.intent);
        texts(d);
        View map = d.findViewById(R.id.bmapView);
        for (int[] p : new int[][]{{100, 100}, {300, 100}, {200, 300}}) {
            // Before the third tap the confirm button is pressed while only two points are marked,
            // and the screen refuses with a toast asking for at least 3.
            if (p[1] == 300) {
                d.findViewById(R.id.tv_navi_rightOne).performClick();
                assertEquals("请至少标记3个点", ShadowToast.getTextOfLatestToast());
            }
            // Each point is one tap: DOWN and then UP 50 ms later at the same spot.
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        assertTrue(texts(d).contains("已标记3个点"));
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        // A pixel 9 px above the second mark, at (300,100), carries the marker red.
        assertEquals(0xffe53935, drawn.getPixel(300, 91));
        // (150,200) lies on the edge from (100,100) to (200,300), since x = 100 + (200 − 100)/2 =
        // 150 at y = 200, so it shows the outline in colorPrimary.
        assertEquals(d.getColor(R.color.colorPrimary), drawn.getPixel(150, 200));
        later();
        d.findViewById(R.id.tv_navi_rightOne).performClick();
        answer(a, r, d);
        String js = loaded(a);
        assertTrue(js, js.startsWith("javascript:onDrawResult('{") && js.endsWith("}')"));
        // 25 is the length of "javascript:onDrawResult('" and the last 2 characters are "')",
        // which leaves just the JSON.
        JSONObject land = JSONObject.parseObject(js.substring(25, js.length() - 2));
        assertEquals("东坡地", land.getString("massifName"));
        assertEquals(3, land.getJSONArray("points").size());
    }

    @Test
    public void fileInputGetsThePhotoPickedFromTheAlbum() throws Exception {
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "field.jpg");
        // A one-byte file in the public Pictures folder gives the album something to list.
        Files.write(Files.createDirectories(pic.getParentFile().toPath()).resolve(pic.getName()), new byte[]{1});
        X5WebViewActivity a = page();
        WebView wv = web(a);
        // A one-element array lets the lambda store the value that the page's callback receives.
        Uri[][] got = {null};
        ValueCallback<Uri[]> input = v -> got[0] = v;
        // The smallest set of file-chooser parameters for a single image.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(); }
        };
        // Opening the file chooser shows the app's popup of choices; picking Photo starts the
        // album for REQUEST_SELECT_FILE.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, input, images);
        popup(R.id.item_popupwindows_Photo);
        IntentForResult r = started(a, EasyPhotosActivity.class, X5WebViewActivity.REQUEST_SELECT_FILE);
        EasyPhotosActivity album = open(EasyPhotosActivity.class, r.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).setItemChecked(0, true);
        // In this picker, the first child is the list whose item 0 is checked, and the second
        // child confirms the choice.
        root.getChildAt(1).performClick();
        answer(a, r, album);
        assertEquals(Uri.fromFile(pic), got[0][0]);

        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, input, images);
        popup(R.id.item_popupwindows_cancel);
        // Cancelling the popup answers the callback with null, so the page's file input is not
        // left waiting.
        assertNull(got[0]);
    }

    @Test
    public void telLinksStatusColourAndDownloadsGoToTheSystem() {
        MainActivity main = shopTab();
        WebView wv = web(main);
        // A tel: link first asks for confirmation, and only the positive button dials; it uses
        // ACTION_DIAL, which opens the dialer without placing the call.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:0855-7221234");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打电话0855-7221234吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0855-7221234", dial.getAction() + " " + dial.getDataString());
        js(main, "setStatusColor", "#1AAD19", true);
        assertEquals(Color.parseColor("#1AAD19"), main.getWindow().getStatusBarColor());
        // With the flag true, the light-status-bar flag is left cleared.
        assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // "#1AAD1" has five hex digits, which Color.parseColor does not accept, so the bar keeps
        // its previous colour; the same holds for "green-ish" below.
        js(main, "setStatusColor", "#1AAD1", false);
        assertEquals(Color.parseColor("#1AAD19"), main.getWindow().getStatusBarColor());

        X5WebViewActivity a = page();
        int bar = a.getWindow().getStatusBarColor();
        js(a, "setStatusColor", "green-ish", true);
        assertEquals(bar, a.getWindow().getStatusBarColor());
        // reset clears download requests that other tests left in the shadow DownloadManager.
        ShadowDownloadManager.reset();
        // The download listener hands the file URL to DownloadManager as one request that may use
        // both Wi-Fi and mobile networks.
        shadowOf(web(a)).getDownloadListener().onDownloadStart(PAGE + "/f/subsidy.pdf", "", "", "application/pdf", 1024);
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(PAGE + "/f/subsidy.pdf", req.getUri().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, req.getAllowedNetworkTypes());
    }
}
