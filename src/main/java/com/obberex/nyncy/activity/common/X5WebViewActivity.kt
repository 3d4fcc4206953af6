/*
 * Hosts a WebView that loads the URL passed in the launching intent and bridges page JavaScript to
 * native features: payment, dialing, scanning, map drawing, page launching, printing, status-bar
 * colour and location checks. When the page asks for a file, the request goes to a popup that
 * opens the camera or the album through EasyPhotos, or to a video capture intent. The pending
 * WebView callback (uploadMessage or mUploadMessage) is held until onActivityResult, a popup
 * dismissal or a permission denial answers it. Native results go back to the page by loading
 * "javascript:" URLs that call page functions such as onScanResult, onDrawResult,
 * checkLocationCallBack, androidSetLocation and payResponse. Location work passes through
 * requestPermission, whose numeric type decides what runs once access is granted, and then
 * initLocation starts a Baidu LocationClient.
 */
package com.obberex.nyncy.activity.common

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.obberex.nyncy.R
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.activity.MainActivity
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.login.CancelAccountActivity
import com.obberex.nyncy.adapter.JavascriptHandler
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.PrintBean
import com.obberex.nyncy.bean.WXPayBean
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.farm.activity.massif.DrawMapForResultActivity
import com.obberex.nyncy.http.ApiSubscriberCallBack
import com.obberex.nyncy.http.HttpUtil
import com.obberex.nyncy.utils.GlideEngine
import com.obberex.nyncy.utils.PrintUtils
import com.obberex.nyncy.utils.StatusBarUtil
import com.obberex.nyncy.utils.ToastUtil
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.gson.Gson
import com.hmc.bean.MessageEvent
import com.hmc.utils.ALog
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareAPI
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.io.File
import java.math.BigDecimal
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_bric_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class X5WebViewActivity : BaseAppActivity() {
    /**
     * Read from the "hideNaviBar" extra; when true, the title is not set and the top bar is
     * hidden.
     */
    private var hideNaviBar = false
    private lateinit var mWebView: WebView
    private lateinit var pop: PopupWindow
    private var mIntent: Intent? = null
    /** android 5.0以下上传图片成功后的回调 */
    private var mUploadMessage: ValueCallback<Uri?>? = null
    /**
     * Array callback from onShowFileChooser; onShowFileChooser answers any earlier one with null
     * before storing the new one, so only one is pending at a time.
     */
    private var uploadMessage: ValueCallback<Array<Uri?>>? = null //上传图片的回调，new
    private var mFileUri //上传文件的路径
            : Uri? = null
    /**
     * Chooses recordVideo over the photo popup; set from a URL containing "vedio" and from the
     * accept types in onShowFileChooser.
     */
    private var videoFlag = false

    //定位相关
    //声明LocationClient类
    private var mLocationClient: LocationClient? = null

    /**
     * takePhoto and selectPhoto set this to false before the popup closes, so the dismiss listener
     * does not cancel the pending uploadMessage that the camera or album result still has to
     * answer. It goes back to true once a result, a denial or a cancel has used up the callback.
     */
    private var isInit = true

    /**
     * 读取映射的url然后加载出来
     */
    override fun initNaviHeadView() {
        // Paired with unregister in onDestroy; onMainEvent receives the payment result while the
        // activity is registered.
        EventBus.getDefault().register(this)

        // toString on a missing extra yields the text "null", not an empty string; the value goes
        // into the companion field that loadUrl reads.
        WebViewUrl = intent?.getStringExtra("url").toString()
        hideNaviBar = intent.getBooleanExtra("hideNaviBar", false)
        if (!hideNaviBar) {
            tv_title.text = intent?.getStringExtra("title").toString()
        }

        top.visibility = if (hideNaviBar) View.GONE else View.VISIBLE
        window.setFormat(PixelFormat.TRANSLUCENT)
        // initView loads the URL when it finishes, so the popup is built after loading has begun;
        // pop is only shown later, from the file chooser callbacks.
        initView() //把控件都初始化了，初始化了后直接加载url
        initSelectPicPopWindow()
    }

    //选择图
    private fun initSelectPicPopWindow() {
        pop = PopupWindow(this)
        val view = layoutInflater.inflate(R.layout.pop_select_pics_layout, null)
        pop.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.setBackgroundDrawable(BitmapDrawable())
        pop.isFocusable = true
        pop.isOutsideTouchable = false
        pop.contentView = view
        pop.animationStyle = R.style.PopupWindow
        // Undoes the 0.7 alpha set in onShowFileChooser. If the popup closes through Cancel, back
        // or an outside touch while isInit is still true, the pending callback is answered with
        // null so the page's file input is released.
        pop.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1.0f
            window.attributes = lp
            if (uploadMessage != null && isInit) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
                isInit = true
            }
        }

        val itemPopupwindowsCamera = view.findViewById<TextView>(R.id.item_popupwindows_camera)
        val itemPopupwindowsPhoto = view.findViewById<TextView>(R.id.item_popupwindows_Photo)
        val itemPopupwindowsCancel = view.findViewById<TextView>(R.id.item_popupwindows_cancel)
        // takePhoto runs before dismiss, so isInit is already false when the dismiss listener
        // checks it.
        itemPopupwindowsCamera.clickWithTrigger() {
            //拍照
            takePhoto()
            pop.dismiss()
        }
        itemPopupwindowsPhoto.clickWithTrigger() {
            //从相册选择
            selectPhoto()
            pop.dismiss()
        }
        itemPopupwindowsCancel.clickWithTrigger() {
            //取消
            pop.dismiss()
        }
    }

    //初始化定位
    private var myLocationListener: GetLocationListener? = null

    private fun initView() {

        iv_close.clickWithTrigger() {
            finish()
        }

        // White status bar; false is passed for the isWhiteText parameter that setStatusColor
        // exposes, so the status bar text stays dark.
        StatusBarUtil.setStatusBarColorAndStatusBarMode(this, Color.parseColor("#FFFFFF"), false);

        //容器
        mWebView = WebView(this, null)
        var frameLayoutWebView = findViewById<FrameLayout>(R.id.frameLayoutWebView)
        frameLayoutWebView.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mWebView.overScrollMode = WebView.OVER_SCROLL_NEVER
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val webSettings = mWebView.settings
        //允许js弹窗
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.loadWithOverviewMode = true
        webSettings.databaseEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        //启动localStorage
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        //webview 渲染优先
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        /**
         * 解决自适应html
         */
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //去掉缩放变更为100%
        webSettings.textZoom = 100
        mWebView.requestFocus()
        //webView允许下载
        mWebView.setDownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
            downloadBySystem(url!!, contentDisposition!!, mimetype!!)
        }
        mWebView.webViewClient = object : WebViewClient() {
            // Returns true for every URL, so every navigation is either handled natively or
            // reloaded explicitly with mWebView.loadUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.e(TAG, "shouldOverrideUrlLoading: $url")
                if (!TextUtils.isEmpty(url)) {
                    videoFlag = url?.contains("vedio") == true
                }

                try {
                    //调起微信
                    if (url!!.startsWith("weixin://") || url.startsWith("alipays://")) {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val data = Uri.parse(url)
                        intent.data = data
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return true
                }

                if (url == "shop://callback") {
                    runOnUiThread {
                        goBack()
                    }
                } else if (url == "shop://callbackIndex") {
                    val intent = Intent(mActivity, MainActivity::class.java)
                    intent.putExtra("tabIndex", 1)
                    forward(intent)
                } else if ("shop://showTabBar" == url) {
                    onBackPressed()
                } else if (url.startsWith("tel:")) {
                    callPhone(url.replace("tel:", ""))
                } else if (url.trim().startsWith("tel")) {

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } else {
                    val subStr = if (url.lastIndexOf(":") < url.lastIndexOf("/")) url.substring(url.lastIndexOf(":") + 1, url.lastIndexOf("/")) else ""
                    if (subStr == "808") {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } else {
                        mWebView.loadUrl(url)
                    }
                }
                return true
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Hides the progress bar when any resource fails to load, not only the main page.
                progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(
                webView: WebView?,
                sslErrorHandler: SslErrorHandler?,
                sslError: SslError?
            ) { //证书错误时取消加载
                // Cancelling refuses to load any page whose certificate fails validation.
                sslErrorHandler?.cancel()
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            var mCameraFilePath: String? = null
            var xCustomView: View? = null
            var xCustomCallback: CustomViewCallback? = null

            // Enters full screen: the page view is swapped for the view the page supplies, and the
            // orientation is toggled. The callback is kept so onHideCustomView can notify the
            // WebView.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                //进入全屏
                try {
                    mWebView.visibility = View.GONE
                    view?.visibility = View.VISIBLE
                    frameLayoutWebView.removeView(mWebView)
                    xCustomView = view
                    view?.visibility = View.VISIBLE
                    changeOrientation()
                    frameLayoutWebView.addView(view)
                    xCustomCallback = callback
                } catch (ignored: Exception) {
                }
            }

            // Reverses onShowCustomView: notifies the callback, puts the WebView back and toggles
            // the orientation again. Any exception during the swap is ignored.
            override fun onHideCustomView() {
                super.onHideCustomView()
                //退出全屏
                try {
                    if (xCustomCallback != null) {
                        xCustomCallback!!.onCustomViewHidden()
                    }
                    xCustomView?.visibility = View.GONE
                    mWebView.visibility = View.VISIBLE
                    frameLayoutWebView.removeView(xCustomView)
                    changeOrientation()
                    frameLayoutWebView.addView(mWebView)
                    xCustomView = null
                    xCustomCallback = null
                } catch (ignored: Exception) {
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            //for android 3.0以下
            protected fun openFileChooser(uploadMsg: ValueCallback<Uri?>, acceptType: String) {
                mUploadMessage = uploadMsg
                if (videoFlag) {
                    recordVideo()
                } else {
                    pop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0)
                }
            }

            //for android 5.0+
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri?>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Answers a leftover callback with null before storing the new one.
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback
                val intent = fileChooserParams.createIntent()
                mIntent = intent
                val typeList = fileChooserParams.acceptTypes
                videoFlag = typeList.contains("video/*")
                try {
                    if (videoFlag) {
                        recordVideo()
                    } else {
                        // Dims the page behind the popup; the popup's dismiss listener restores
                        // alpha to 1.0.
                        val lp = window.attributes
                        lp.alpha = 0.7f
                        window.attributes = lp
                        pop.showAtLocation(webView, Gravity.BOTTOM, 0, 0)
                    }
                } catch (e: ActivityNotFoundException) {
                    // Reports failure to the WebView by returning false after dropping the stored
                    // callback.
                    uploadMessage = null
                    ToastUtil.toast(baseContext, "Cannot Open File Chooser")
                    return false
                }
                return true
            }

            //for android 4.0-4.3
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri?>,
                acceptType: String?,
                capture: String?
            ) {
                // Acts only when SDK_INT equals JELLY_BEAN; it then opens a system picker for
                // images, and the result returns under FILE_CHOOSER_RESULT_CODE.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                    mUploadMessage = uploadMsg
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE)
                }
            }

            //for Android < 3.0
            protected fun openFileChooser(uploadMsgs: ValueCallback<Uri?>) {
                mUploadMessage = uploadMsgs
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE)
            }

            // Builds a chooser whose main intent picks any openable file and whose extra options
            // are camera, camcorder and sound recorder.
            private fun createDefaultOpenableIntent(): Intent {
                // Create and return a chooser with the default OPENABLE
                // actions including the camera, camcorder and sound
                // recorder where available.
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                val intentList = arrayOf(
                    createCameraIntent(),
                    createCamcorderIntent(),
                    createSoundRecorderIntent()
                )
                val chooser = createChooserIntent(*intentList)
                chooser.putExtra(Intent.EXTRA_INTENT, i)
                return chooser
            }

            private fun createChooserIntent(vararg intents: Intent): Intent {
                val chooser = Intent(Intent.ACTION_CHOOSER)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
                chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser")
                return chooser
            }

            private fun createCameraIntent(): Intent {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                val cameraDataDir = File(externalDataDir.absolutePath
                        + File.separator + "browser-photos")
                cameraDataDir.mkdirs()
                // Each camera intent gets a new file under DCIM/browser-photos named with the
                // current time in milliseconds and ".jpg"; the path is kept in mCameraFilePath.
                mCameraFilePath = (cameraDataDir.absolutePath + File.separator
                        + System.currentTimeMillis() + ".jpg")
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(File(mCameraFilePath!!)))
                return cameraIntent
            }

            private fun createCamcorderIntent(): Intent {
                return Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            }

            private fun createSoundRecorderIntent(): Intent {
                return Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
            }
        }
        // Exposed to page script as window.android. These methods are called on a WebView
        // background thread, which is why the ones that touch views wrap their work in
        // runOnUiThread.
        mWebView.addJavascriptInterface(object : Any() {
            //Android 4.2 以上要在参数添加注解@JavascriptInterface
            @JavascriptInterface
            fun WXPay(orderId: String, price: String?, desc: String) = runOnUiThread {
                var params = HashMap<String, Any>()
                // Turns the price text into an integer amount in hundredths: "12.34" becomes 1234
                // and the path "api/pay/placeOrder/1234/<encoded desc>". toInt drops any remaining
                // fraction, so "0.015" gives 1.
                var count = BigDecimal(price).multiply(BigDecimal(100))
                params.put("id", orderId)
                showDialog()
                HttpUtil.postBody(
                    HttpConstants.PAY_HOST, "api/pay/placeOrder/" + count.toInt() + "/" + Uri.encode(desc),
                  params,
                    object : ApiSubscriberCallBack<HttpResult<WXPayBean>>() {
                        // On success, fills a PayReq from the server fields and sends it through
                        // the WX API. The outcome reaches the page later, when onMainEvent
                        // forwards a WX_PAY_RESULT event to payResponse.
                        override fun onOk(httpResult: HttpResult<WXPayBean>?) {
                            closeDialog()
                            if (httpResult?.isSuccess == true) {
                                val api =
                                    WXAPIFactory.createWXAPI(
                                        mActivity,
                                        httpResult.data?.appid,
                                        false
                                    )
                                api.registerApp(httpResult.data?.appid)
                                val req = PayReq()
                                req.appId = httpResult.data?.appid
                                req.partnerId = httpResult.data?.partnerid //商户号
                                req.prepayId = httpResult.data?.prepayid //预支付交易会话id
                                req.packageValue = "Sign=WXPay"
                                req.nonceStr = httpResult.data?.noncestr
                                req.timeStamp = httpResult.data?.timestamp //时间戳
                                req.sign = httpResult.data?.sign
                                api.sendReq(req)
                            } else {
                                (mActivity as BaseAppActivity).handleHttpResp(httpResult)
                            }
                        }

                        override fun onFail(t: Throwable?) {
                            (mActivity as BaseAppActivity).handleHttpError(t)
                        }
                    })
            }

            /**
             * 电话
             */
            @JavascriptInterface
            fun doTel(tel: String) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            @JavascriptInterface
            fun checkLocation(lat: String, lng: String, radius: String) {
                // Stores the circle the location fix is tested against. Non-numeric text throws
                // NumberFormatException, which goes back through the bridge call.
                signLatlng = LatLng(lat.toDouble(), lng.toDouble())
                signRadius = radius.toInt()
                // Request type 101 makes requestPermission call initLocation(CHECK_LOCATION) once
                // access is granted.
                requestPermission(101, Permission.ACCESS_FINE_LOCATION)
            }

            @JavascriptInterface
            fun didLocationAction() {
                // Request type 104 leads to initLocation(GET_LOCATION), which reports coordinates
                // through androidSetLocation.
                requestPermission(104, Permission.ACCESS_FINE_LOCATION)
            }

            @JavascriptInterface
            fun back() { //加载到webView当中的Activity，有js代码可调用的方法，用于finish或者一系列操作。
                runOnUiThread { onBackPressed() }
            }

            @JavascriptInterface
            fun doScan() {
                // The scan result comes back in onActivityResult under AppConstants.SCAN and goes
                // to onScanResult.
                forward(ScanActivity::class.java, AppConstants.SCAN)
            }

            @JavascriptInterface
            fun drawMap(json: String) {
                val intent = Intent(mActivity, DrawMapForResultActivity::class.java)
                intent.putExtra("json", json)
                // The drawn result comes back as JSON under AppConstants.DRAW_MAP and is passed to
                // the page's onDrawResult.
                forward(intent, AppConstants.DRAW_MAP)
            }

            @JavascriptInterface
            fun cancelAccount() {
                if (LoginUserMgr.getInstance().isLogin) {
                    forward(CancelAccountActivity::class.java)
                } else {
                    "请先登录".toasty()
                }
            }

            @JavascriptInterface
            fun toPage(clazzName: String?, params: String?) {
                try {
                    // JavascriptHandler turns the name into a class. Any exception, such as bad
                    // JSON or an unknown name, is printed and no page opens.
                    val clazz = JavascriptHandler.pageClass(clazzName)
                    val intent = Intent(mActivity, clazz)
                    if (!TextUtils.isEmpty(params)) {
                        val json = JSONObject(params)
                        val jsonIt = json.keys()
                        while (jsonIt.hasNext()) {
                            val key = jsonIt.next()
                            val value = json.opt(key)
                            // Only top-level values of the types checked here become extras;
                            // nested objects, arrays and JSON null are skipped. For example
                            // {"id":5,"name":"a"} gives an Int extra id=5 and a String extra
                            // name="a".
                            if (value is String) {
                                intent.putExtra(key, value)
                            } else if (value is Int) {
                                intent.putExtra(key, value)
                            } else if (value is Double) {
                                intent.putExtra(key, value)
                            } else if (value is Long) {
                                intent.putExtra(key, value)
                            } else if (value is Boolean) {
                                intent.putExtra(key, value)
                            }
                        }
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            @JavascriptInterface
            fun scanForResult() {
                val scan = Intent(mActivity, ScanActivity::class.java)
                // scanType 1 goes to ScanActivity; the result uses the same SCAN path as doScan.
                scan.putExtra("scanType", 1)
                forward(scan, AppConstants.SCAN)
            }

            /**
             * 设置状态栏颜色及状态栏字体颜色
             */
            @JavascriptInterface
            fun setStatusColor(bgColor: String, isWhiteText: Boolean) {
                runOnUiThread {
                    // A string Color.parseColor rejects, such as "#12", leaves the status bar
                    // unchanged.
                    val color = try { Color.parseColor(bgColor) } catch (e: IllegalArgumentException) { return@runOnUiThread }
                    StatusBarUtil.setStatusBarColorAndStatusBarMode(mActivity, color, isWhiteText);
                }
            }

            @JavascriptInterface
            fun print(json: String) = runOnUiThread {
                // The JSON is parsed into a PrintBean with Gson and handed to PrintUtils, which
                // looks for a Bluetooth device to print on.
                val bean =
                    Gson().fromJson(json, PrintBean::class.java)
                PrintUtils(mActivity).browseBluetoothDevice(bean)
            }
        }, "android")

        loadUrl()
    }

    /**
     * 加载webUrl
     */
    private fun loadUrl() {

        // Reads the companion field set in initNaviHeadView.
        mWebView.loadUrl(WebViewUrl)
    }

    /**
     * Each call replaces the client. A single fix is requested in high-accuracy mode with bd09ll
     * coordinates, and type picks which listener handles the fix.
     */
    private fun initLocation(type: Int) {
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //定位模式，高精度Hight_Accuracy，低功耗Battery_Saving，仅设备Device_Sensors
        option.setCoorType("bd09ll") //可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.scanSpan = 0 //可选，设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位，即仅定位一次，默认为0如果设置非0，需设置1000ms以上才有效
        option.isNeedAddress = true //可选，设置是否需要地址信息
        option.isOpenGps = true //可选，设置是否使用gps
        option.setLocationNotify(true) //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true) //可选，设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true) //可选，设置是否需要POI结果
        option.isIgnoreKillProcess =
            false //可选，设置是否在stop的时候杀死定位SDK所在的进程
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false)
        option.isEnableSimulateGps = false //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        // Stopping the old client first keeps only one client delivering fixes.
        mLocationClient?.stop()
        mLocationClient = LocationClient(this)
        mLocationClient!!.locOption = option
        //注册监听函数
        when (type) {
            // CHECK_LOCATION is 1 and GET_LOCATION is 2. Any other type registers no listener, but
            // the client still starts.
            CHECK_LOCATION // 检查定位
            -> {
                // Each listener is created once and reused by later calls.
                if (checkLocationListener == null) {
                    checkLocationListener = CheckLocationListener()
                }
                mLocationClient!!.registerLocationListener(checkLocationListener)
            }
            GET_LOCATION // 获取定位
            -> {
                if (myLocationListener == null) {
                    myLocationListener = GetLocationListener()
                }
                mLocationClient!!.registerLocationListener(myLocationListener)
            }
        }
        //开始定位sdk
        mLocationClient!!.start()
    }

    private fun recordVideo() {
        // With both permissions granted, capture starts at once; otherwise request type 105 calls
        // recordVideo again on grant.
        if (AndPermission.hasPermissions(this
                , Permission.CAMERA
                , Permission.READ_EXTERNAL_STORAGE)) {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            // EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 3 seconds; quality 1 is
            // the high-quality setting.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3)
            startActivityForResult(intent, VIDEO_REQUEST)
        } else {
            requestPermission(105
                , Permission.CAMERA
                , Permission.READ_EXTERNAL_STORAGE)
        }
    }

    private fun takePhoto() {

        // Must be set before the popup is dismissed; see isInit.
        isInit = false;
        EasyPhotos.createCamera(this, false)
            .setFileProviderAuthority(packageName + ".provider")
            .start(RC_TAKE_PHOTO)
    }

    private fun selectPhoto() {

        isInit = false;
        // Album mode with single selection; the result returns under REQUEST_SELECT_FILE and only
        // the first photo is used.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
            .setFileProviderAuthority(packageName + ".provider")
            .start(REQUEST_SELECT_FILE);
    }

    /**
     * The type works as a small dispatch code: on grant, 101 and 104 start location, 102 takes a
     * photo, 103 picks a photo and 105 records video. Each case runs only when the needed
     * permissions appear in the granted list.
     */
    private fun requestPermission(type: Int, vararg requestPermissions: String) {
        val activity = this
        AndPermission.with(this)
            .runtime()
            .permission(
                *requestPermissions
            )
            .onGranted { permissions ->
                Log.w("=onGranted=",
                    "type==$type==permissions=$permissions")
                if (type == 101 && permissions.contains(Permission.ACCESS_FINE_LOCATION)) {
                    activity.initLocation(CHECK_LOCATION)
                }
                if (type == 102 && permissions.contains(Permission.CAMERA)
                    && permissions.contains(Permission.READ_EXTERNAL_STORAGE)
                ) {
                    // 成功授权，执行回调
                    activity.takePhoto()
                }
                if (type == 103 && permissions.contains(Permission.READ_EXTERNAL_STORAGE)) {
                    // 成功授权，执行回调
                    activity.selectPhoto()
                }
                if (type == 104 && permissions.contains(Permission.ACCESS_FINE_LOCATION)) {
                    activity.initLocation(GET_LOCATION)
                }
                if (type == 105 && permissions.contains(Permission.CAMERA)
                    && permissions.contains(Permission.READ_EXTERNAL_STORAGE)
                ) {
                    // 成功授权，执行回调
                    activity.recordVideo()
                }
            }
            .onDenied { permissions ->
                if (type == 102 || type == 103) {
                    // For the photo types, a denial must release the pending file callback, or the
                    // page's file input stays waiting.
                    activity.isInitOnReceiveValue()
                }
                val deniedPermissions = Permission.transformText(activity, permissions)
                val message = getString(
                    R.string.message_permission_always_failed,
                    TextUtils.join("\n", deniedPermissions)
                )
                // The dialog cannot be cancelled by touching outside it. "设置" opens the app's
                // permission settings with type as the request code. "取消" sends
                // androidSetLocation('0','0') to the page, whatever the type.
                AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("设置") { dialog, which ->
                        // 跳转到权限设置页面
                        AndPermission.with(activity)
                            .runtime()
                            .setting()
                            .start(type)
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, which ->
                        activity.runOnUiThread { activity.mWebView
                            .loadUrl("javascript:androidSetLocation(" +
                                    "\'0\'" + "," + "\'0\'" + ")") }
                        dialog.dismiss()
                    }
                    .show()
            }
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to UMShareAPI first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // RC_TAKE_PHOTO, REQUEST_SELECT_FILE, VIDEO_REQUEST and FILE_CHOOSER_RESULT_CODE are all
        // file-chooser results; other codes go to the scan and map branch.
        if (requestCode == RC_TAKE_PHOTO || requestCode == REQUEST_SELECT_FILE
            || requestCode == VIDEO_REQUEST || requestCode == FILE_CHOOSER_RESULT_CODE) {


            if (Build.VERSION.SDK_INT >= 21) {
                var uri: Uri? = null

                if (requestCode == REQUEST_SELECT_FILE || requestCode == RC_TAKE_PHOTO) {

                    if (uploadMessage == null) {
                        return;
                    }

                    // EasyPhotos returns its picks under "keyOfEasyPhotosResult"; only the first
                    // photo's path is sent to the page.
                    val photos: ArrayList<Photo>? = data?.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    if (photos != null && photos.size > 0) {
                        uri = Uri.fromFile(File(photos[0].path))
                        uploadMessage?.onReceiveValue(arrayOf<Uri?>(uri))
                    } else {
                        // An empty array tells the WebView nothing was chosen, for example when
                        // the camera was cancelled.
                        uploadMessage?.onReceiveValue(arrayOf<Uri?>())
                    }
                    uploadMessage = null
                    isInit = true;
                } else if (requestCode == VIDEO_REQUEST) {
                    if (mUploadMessage == null && uploadMessage == null) {
                        return
                    }
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        uri = data.data
                    }
                    if (uploadMessage != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            // A successful result without a data Uri is reported as null rather
                            // than an empty array.
                            uploadMessage!!.onReceiveValue(if (uri == null) null else arrayOf<Uri?>(uri))
                            uploadMessage = null
                        } else {
                            uploadMessage!!.onReceiveValue(arrayOf<Uri?>())
                            uploadMessage = null
                        }
                    } else if (mUploadMessage != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            mUploadMessage!!.onReceiveValue(uri)
                        } else {
                            // The single-Uri callback receives Uri.EMPTY on cancel instead of
                            // null.
                            mUploadMessage!!.onReceiveValue(Uri.EMPTY)
                        }
                        mUploadMessage = null
                    }
                }

            } else {
                // Below API 21 only FILE_CHOOSER_RESULT_CODE answers the callback; the other file
                // codes show a toast and reset isInit.
                if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                    if (mUploadMessage == null) {
                        return
                    }
                    var uri: Uri? = null
                    /* 文件类型  参数Activity.RESULT_OK是指操作成功 */
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        uri = data.data
                    }
                    mUploadMessage!!.onReceiveValue(uri)
                    mUploadMessage = null
                    isInit = true;
                } else {
                    ToastUtil.toast(baseContext, "Failed to Upload Image")
                    isInit = true;
                }
            }
        } else {
            if (requestCode == AppConstants.SCAN && resultCode == Activity.RESULT_OK) {
                var resultContent = data?.getStringExtra("resultContent")
                if (resultContent.isNullOrBlank()) return;
                // \W splits on every non-word character. For "a/b/c/d/e/f/g/X1234567" there are 8
                // parts, and the last, "X1234567", has length 8, so chars 1 to 6 give "123456" and
                // the page receives onScanResult('PD20123456').
                val pattern = Pattern.compile("\\W")
                val split = resultContent!!.split(pattern)
                // split.size > 7 already implies isNotEmpty; substring(1, 7) needs the last part
                // to have at least 7 characters.
                if (split.isNotEmpty() && split.size > 7 && split[split.size - 1].length >= 7) {
                    mWebView.loadUrl("javascript:onScanResult(" +
                            "\'PD20" + split[split.size - 1].substring(1, 7) + "\')")
                }
            } else if (requestCode == AppConstants.DRAW_MAP && resultCode == Activity.RESULT_OK) {
                var json = data?.getStringExtra("json")
                if (json.isNullOrBlank()) return;
                // The JSON is placed between single quotes as it is, so the page's onDrawResult
                // receives it as a string argument.
                mWebView.loadUrl("javascript:onDrawResult(" +
                        "\'" + json + "\')")
            }
        }
    }

    /**
     * 若存在未完成的文件选择回调，返回空结果并重置
     */
    private fun isInitOnReceiveValue() {
        // Answers a pending array callback with null and resets isInit, so the page can open its
        // file chooser again.
        if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(null)
            uploadMessage = null
            isInit = true;
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun goBack() {
        // When launched with the "fromSplash" flag, back goes to the main screen; otherwise it
        // steps back through WebView history before leaving.
        if (getIntentBoolean("fromSplash")) {
            goMain()
        } else {
            if (mWebView.canGoBack()){
                mWebView.goBack()
            }else{
                super.goBack()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unregisters from EventBus, stops any location client, destroys the WebView and then clears
     * its container.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mLocationClient?.stop()
        mWebView.destroy()
        findViewById<FrameLayout>(R.id.frameLayoutWebView).removeAllViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Tests whether the fix lies inside the circle of signRadius around signLatlng and calls the
     * page's checkLocationCallBack with true or false.
     */
    inner class CheckLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null) {
                return
            }
            //定位数据
            val locData = MyLocationData.Builder().accuracy(location.radius) // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.direction).latitude(location.latitude)
                .longitude(location.longitude).build()
            if (signRadius != null) {
                val isInCircle = SpatialRelationUtil.isCircleContainsPoint(signLatlng,
                    signRadius!!, LatLng(locData.latitude, locData.longitude))
                mWebView.loadUrl("javascript:checkLocationCallBack($isInCircle)")

            }

        }
    }

    /**
     * Sends the fix to androidSetLocation as longitude first, then latitude, as unquoted numbers.
     */
    inner class GetLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {

            if (location == null) {
                return
            }
            //定位数据
            val locData = MyLocationData.Builder().accuracy(location.radius) // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.direction).latitude(location.latitude)
                .longitude(location.longitude).build()
            if (signRadius != null) {
                mWebView.loadUrl("javascript:androidSetLocation(" +
                        locData.longitude + "," + locData.latitude + ")")
            }
        }
    }

    /**
     * 系统下载
     */
    private fun downloadBySystem(
        url: String,
        contentDisposition: String,
        mimeType: String
    ) {

        // Downloads to the public Downloads folder over Wi-Fi or mobile data, roaming included,
        // with a notification that stays after completion.
        var request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()//设置可以被扫描到
        //设置通知的显示类型：在手机上正在下载且下载完成一直都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setAllowedOverMetered(true)//是否允许计费流量
        request.setVisibleInDownloadsUi(false)//是否在下载管理界面中显示
        request.setAllowedOverRoaming(true)//是否允许漫游
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        // guessFileName uses the Content-Disposition header, the URL and the MIME type; a URL
        // ending in "/report.pdf" with no header gives "report.pdf".
        var fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        //在SDcard下创建文件
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            fileName
        )
        //添加一个下载任务
        var systemService = getSystemService(Context.DOWNLOAD_SERVICE)
        (systemService as DownloadManager).enqueue(request)
    }


    /**
     * Toggles between portrait and landscape, adding the fullscreen and no-limits window flags on
     * entering landscape and clearing them on returning to portrait. Any other requested
     * orientation, such as unspecified, is left unchanged.
     */
    fun changeOrientation() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            val params: WindowManager.LayoutParams = window.attributes
            params.flags = params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = params
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            val params: WindowManager.LayoutParams = window.attributes
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = params
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        }
    }

    /**
     * Runs on the main thread, as loadUrl requires. Only WX_PAY_RESULT is handled, and its message
     * is passed to payResponse inside single quotes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: MessageEvent) {

        Log.e("onEvent", "onEvent: $event")
        when (event.flag) {
            AppConstants.WX_PAY_RESULT -> {
                mWebView.loadUrl("javascript:payResponse(\'${event.message}\')")
            }
            else -> {

            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_bric_main
    }

    companion object {

        /**
         * Opens the page with the navigation bar shown.
         */
        fun openUrl(activity: Activity, title: String, url: String) {
            openUrl(activity, title, url, false)
        }

        fun openUrl(
            activity: Activity,
            title: String,
            url: String,
            hideNaviBar: Boolean
        ) {
            // An empty URL starts nothing.
            if (TextUtils.isEmpty(url)) return
            ALog.e("webview title-->$title  url-->$url")
            val intent = Intent(activity, X5WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("hideNaviBar", hideNaviBar)
            activity.startActivity(intent)
        }

        /**
         * Request codes and location types share numbers: RC_TAKE_PHOTO and CHECK_LOCATION are
         * both 1, and FILE_CHOOSER_RESULT_CODE and GET_LOCATION are both 2. The request codes are
         * compared only in onActivityResult and the location types only in initLocation.
         */
        const val CHECK_LOCATION = 1
        const val FILE_CHOOSER_RESULT_CODE = 2
        const val GET_LOCATION = 2
        const val RC_TAKE_PHOTO = 1
        const val REQUEST_SELECT_FILE = 100
        const val VIDEO_REQUEST = 4
        const val TAG = "WebView"
        /**
         * Held on the companion, so every instance shares one value, and each launch overwrites it
         * in initNaviHeadView before loading.
         */
        var WebViewUrl: String =""
    }

    /**
     * Set by the checkLocation bridge call and used by CheckLocationListener as the circle centre.
     */
    private var signLatlng //拍照签到用户所在经纬度
            : LatLng? = null
    /**
     * Starts at 0 and is replaced by the radius parsed in checkLocation.
     */
    private var signRadius: Int? = 0
    private var checkLocationListener: CheckLocationListener? = null
}
