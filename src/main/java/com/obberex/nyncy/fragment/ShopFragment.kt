package com.obberex.nyncy.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.baidu.location.BDLocation
import com.obberex.nyncy.R
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.activity.MainActivity
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.JavascriptHandler
import com.obberex.nyncy.adapter.LocationResponseInterface
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.PrintBean
import com.obberex.nyncy.bean.WXPayBean
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.ApiSubscriberCallBack
import com.obberex.nyncy.http.HttpUtil
import com.obberex.nyncy.utils.PrintUtils
import com.obberex.nyncy.utils.StatusBarUtil
import com.google.gson.Gson
import com.hmc.base.BaseFragment
import com.hmc.bean.MessageEvent
import com.hmc.utils.ALog
import com.hmc.utils.ActivityTaskManager
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.math.BigDecimal
import java.util.HashMap
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ShopFragment : BaseFragment(), LocationResponseInterface {

    /**
     * When true, the next history update clears the WebView back stack so Back cannot return to
     * pages before the reloaded shop home; it resets itself after one clear.
     */
    var IS_NEED_CLAER = false

    //handle获取支付消息
    var isPayResp = false

    /**
     * Time in milliseconds of the last "press again to exit" prompt; onBack compares it against a
     * 2000 ms window.
     */
    private var mExitTime: Long = 0

    /**
     * Pending file-chooser callbacks from the page; each is set to null after it receives a value
     * so the page is answered only once.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Guards onVisibleToUser so the shop page is loaded only on the first visibility.
     */
    var isFirst = true

    /**
     * Request code that lets onActivityResult tell image-chooser results apart from other results.
     */
    private val FILE_CHOOSER_RESULT_CODE = 310

    override fun getInflaterId(): Int {
        return R.layout.fragment_shop
    }

    override fun initView() {
        // onMainEvent receives events only after this registration.
        EventBus.getDefault().register(this) //订阅他人发布的消息

        // 启用支持javascript
        val settings = view?.findViewById<WebView>(R.id.webview)?.settings
        // JavaScript must be on both for the "android" bridge and for the javascript: calls made
        // by onLocation, onMainEvent, onScanResult and noticeMsg.
        settings?.javaScriptEnabled = true
        settings?.loadWithOverviewMode = true
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings?.useWideViewPort = true
        settings?.defaultFontSize = 15
        settings?.domStorageEnabled = true
        settings?.setSupportZoom(false) //是否可以缩放
        settings?.builtInZoomControls = false //显示放大缩小 controler

        // 200 means the page first renders at 200 percent.
        view?.findViewById<WebView>(R.id.webview)?.setInitialScale(200) // 首次加载页面的缩放比例（百分比）
        view?.findViewById<WebView>(R.id.webview)?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY) // webview滑动条不占空间
        settings?.allowFileAccess = true // 允许访问文件
        settings?.setDefaultTextEncodingName("UTF-8")
        view?.findViewById<WebView>(R.id.webview)?.requestFocus()
        view?.findViewById<WebView>(R.id.webview)?.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (IS_NEED_CLAER) {
                    view.clearHistory()
                    IS_NEED_CLAER = false
                }
            }

            // Every path returns true, so the WebView never navigates by itself; http links are
            // reloaded explicitly and unmatched schemes are dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                ALog.e(url)
                try {
                    // Wallet schemes are handed to whatever app handles them through ACTION_VIEW.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") //拦截有固定格式的
                    ) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url) //这起动启微信或支付宝
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // If no app can take the scheme, startActivity throws; the URL is consumed
                    // rather than loaded in the page.
                    return true
                }
                if (url == "shop://callback") {
                    this@ShopFragment.onBack()
                } else if (url.startsWith("tel:")) {
                    this@ShopFragment.callPhone(url.replace("tel:", ""))
                } else if (url == "shop://showTabBar") {
                    // The work happens inside the condition: && short-circuits, so showViewById
                    // runs only when this fragment is the current tab and the context is a
                    // MainActivity.
                    if ((mActivity as? MainActivity)?.currentTab is ShopFragment && (context as? MainActivity)?.let {
                            it.showViewById(
                                R.id.vs_tab
                            )
                        } != null) {
                    }
                } else if (url == "shop://hideTabBar") {
                    if ((mActivity as? MainActivity)?.currentTab is ShopFragment && (context as? MainActivity)?.let {
                            it.hideViewId(
                                R.id.vs_tab,
                                true
                            )
                        } != null) {
                    }
                } else if (url == "shop://callbackIndex") {
                    // Reloads the shop home with the current token and flags the history for
                    // clearing in doUpdateVisitedHistory.
                    this@ShopFragment.view?.findViewById<WebView>(R.id.webview)
                        ?.loadUrl(HttpConstants.H5_SHOP_HOST + "?token=" + LoginUserMgr.getInstance().token)
                    IS_NEED_CLAER = true
                } else if (url.startsWith("map://navigator?")) {
                    val urlStr =
                        url.replace("map://navigator?", "")
                } else if (url.startsWith("http")) {
                    // http and https links stay inside this WebView, loaded explicitly because
                    // this method returns true.
                    this@ShopFragment.view?.findViewById<WebView>(R.id.webview)?.loadUrl(url)
                }
                return true
            }

            // Any certificate error cancels the load; the page is never shown over a failed
            // handshake.
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                //处理https请求
                handler.cancel() // 证书错误时拒绝加载
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The progress bar stays visible from page start until onPageFinished hides it.
                this@ShopFragment.view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@ShopFragment.view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
            }
        }

        view?.findViewById<WebView>(R.id.webview)?.webChromeClient = object : WebChromeClient() {
            // 旧版WebView的文件选择回调
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                // Single-Uri callback path; it is answered from onActivityResult.
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning true promises the WebView that filePathCallback will be invoked later,
                // which onActivityResultAboveL does.
                uploadMessageAboveL = filePathCallback
                openImageChooserActivity()
                return true
            }

            // These overloads without override store the callback the same way as the overridden
            // variant.
            fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?
            ) {
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }

            fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?
            ) {
                uploadMessage = uploadMsg
                openImageChooserActivity()
            }
        }

        // Exposed to the page as window.android. Only @JavascriptInterface methods are callable,
        // and they run on a WebView background thread, which is why WXPay and print switch to
        // runOnUiThread.
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(object : JavascriptHandler(mActivity) {

            @JavascriptInterface
            //不加这个方法都拿不到
            override fun doTel(tel: String) { //这里不能修饰为private
                // ACTION_DIAL only pre-fills the dialer, so no call is placed without the user.
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this@ShopFragment.startActivity(intent)
            }


            @JavascriptInterface
            //不加这个方法都拿不到
            override fun toPage(clazzName: String?, params: String?) { //这里不能修饰为private
                try {
                    // Any failure, from an unknown page name to malformed params JSON, is caught
                    // and printed, and no page is opened.
                    val aClass = JavascriptHandler.pageClass(clazzName)
                    val intent = Intent(mActivity, aClass)
                    if (!TextUtils.isEmpty(params)) {
                        // Each top-level JSON key becomes an extra of the matching type; for
                        // example {"id":"7","count":3} gives a String extra id and an Int extra
                        // count. Values of other types, such as nested objects or arrays, are
                        // skipped.
                        val jsonObject = JSONObject(params)
                        val keys: Iterator<*> = jsonObject.keys()
                        while (keys.hasNext()) {
                            val next = keys.next() as String
                            val value = jsonObject.opt(next)
                            if (value is String) {
                                intent.putExtra(next, value)
                            } else if (value is Int) {
                                intent.putExtra(next, value)
                            } else if (value is Double) {
                                intent.putExtra(next, value)
                            } else if (value is Long) {
                                intent.putExtra(next, value)
                            } else if (value is Boolean) {
                                intent.putExtra(next, value)
                            }
                        }
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            @JavascriptInterface
            //不加这个方法都拿不到
            fun WXPay(orderId: String, price: String?, desc: String) = mActivity.runOnUiThread { //这里不能修饰为private
                val map = HashMap<String, Any?>()
                // The decimal price string becomes integer hundredths: "12.34" times 100 gives
                // 1234. toInt drops any remainder, so "0.015" gives 1.
                val bigDecimal =
                    BigDecimal(price).multiply(BigDecimal(100))
                map["id"] = orderId
                (mActivity as BaseAppActivity).showDialog()
                // The amount and the URL-encoded description go into the path, and the order id
                // goes into the body. The loading dialog shown just before is closed in onOk.
                HttpUtil.postBody(
                    HttpConstants.PAY_HOST,
                    "api/pay/placeOrder/" + bigDecimal.toInt() + "/" + Uri.encode(desc),
                    map,
                    object : ApiSubscriberCallBack<HttpResult<WXPayBean>>() {
                        override fun onOk(httpResult: HttpResult<WXPayBean>?) {
                            (mActivity as BaseAppActivity).closeDialog()
                            // On success the WeChat pay request is filled from the server-signed
                            // fields; a later WX_PAY_RESULT event is passed to the page by
                            // onMainEvent.
                            if (httpResult?.isSuccess == true) {
                                val api: IWXAPI = WXAPIFactory.createWXAPI(
                                    mActivity,
                                    httpResult.data?.appid,
                                    false
                                )
                                api.registerApp(httpResult.data?.appid)
                                val payReq = PayReq()
                                payReq.appId = httpResult.data?.appid
                                payReq.partnerId = httpResult.data?.partnerid
                                payReq.prepayId = httpResult.data?.prepayid
                                payReq.packageValue = "Sign=WXPay"
                                payReq.nonceStr = httpResult.data?.noncestr
                                payReq.timeStamp = httpResult.data?.timestamp
                                payReq.sign = httpResult.data?.sign
                                api.sendReq(payReq)
                            } else {
                                (mActivity as BaseAppActivity).handleHttpResp(httpResult)
                            }
                        }

                        override fun onFail(e: Throwable?) {
                            (mActivity as BaseAppActivity).handleHttpError(e)
                        }
                    })
            }


            @JavascriptInterface
            fun print(json: String) = mActivity.runOnUiThread { //这里不能修饰为private
                // The JSON is mapped onto PrintBean, and PrintUtils takes over Bluetooth device
                // selection and printing.
                val bean = Gson().fromJson(json, PrintBean::class.java)
                PrintUtils(mActivity).browseBluetoothDevice(bean)
            }

            //设置状态栏颜色
            @JavascriptInterface
            fun setStatusColor(bgColor: String, isWhiteText: Boolean) {
                // Acts only while the shop tab is current, so a hidden tab cannot recolor the
                // status bar.
                if ((mActivity as? MainActivity)?.currentTab is ShopFragment) {
                    mActivity.runOnUiThread {
                        // Strings that Color.parseColor rejects, for example "red1", make the
                        // block return with the status bar unchanged; "#FF0000" is accepted.
                        val color = try { Color.parseColor(bgColor) } catch (e: IllegalArgumentException) { return@runOnUiThread }
                        StatusBarUtil.setStatusBarColorAndStatusBarMode(
                            mActivity,
                            color,
                            isWhiteText
                        )
                    }
                }
            }
        }, "android")
    }

    private fun loadUrl() {
        // Clearing first makes the shop home the only history entry; the token travels as a query
        // parameter.
        requireView().findViewById<WebView>(R.id.webview).clearHistory()
        requireView().findViewById<WebView>(R.id.webview)
            ?.loadUrl(HttpConstants.H5_SHOP_HOST + "?token=" + LoginUserMgr.getInstance().token)
    }

    private fun openImageChooserActivity() {
        // Asks for any openable image; the chooser result returns to onActivityResult under
        // FILE_CHOOSER_RESULT_CODE.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(
            Intent.createChooser(i, "Image Chooser"),
            FILE_CHOOSER_RESULT_CODE
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback there is nothing to answer.
            if (null == uploadMessage && null == uploadMessageAboveL) return
            // Cancellation or a missing intent yields null, which tells the page that no file was
            // chosen.
            val result =
                if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            // The array callback takes priority when both are set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        } else {
            // For any other request code, a pending callback still receives null so the page's
            // file input is not left waiting.
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL?.onReceiveValue(null)
                uploadMessageAboveL = null
            }
        }
    }

    private fun onActivityResultAboveL(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) return
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // A multi-selection arrives as clip data; each item's Uri is copied in order.
                if (clipData != null) {
                    results = arrayOfNulls<Uri>(clipData.itemCount) as Array<Uri>
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        results[i] = item.uri
                    }
                }
                // A data string replaces any clip-data array with a one-element array.
                if (dataString != null) results = arrayOf<Uri>(Uri.parse(dataString))
            }
        }
        // results stays null when the user cancels or the intent is missing.
        uploadMessageAboveL?.onReceiveValue(results)
        uploadMessageAboveL = null
    }

    //调用系统拨号界面
    fun callPhone(phone: String) {
        // An empty number shows no dialog.
        if (TextUtils.isEmpty(phone)) {
            return
        }
        // Dialing starts only from the positive button; the negative button just dismisses the
        // dialog.
        alertWithConfirm(
            "确定拨打电话$phone" + "吗？"
        ) { dialog, which ->
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:$phone")
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this@ShopFragment.startActivity(intent)
        }
    }

    // 弹出信息框
    fun alertWithConfirm(msg: String?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(
            mActivity
        )
            .setMessage(msg)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", listener)
            .create()
            .show()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        if (isFirst) {
            loadUrl()
            isFirst = false
        }
    }

    override fun onLocation(location: BDLocation) {
        // Passes longitude first and then latitude, as quoted strings, to the page function
        // androidSetLocation.
        requireView().findViewById<WebView>(R.id.webview).loadUrl(
            "javascript:androidSetLocation('" + location
                .longitude + "','" + location.latitude + "')"
        )
    }

    fun onBack() {
        // WebView history is used up first, and only then does the exit confirmation start.
        if (requireView().findViewById<WebView>(R.id.webview).canGoBack()) {
            requireView().findViewById<WebView>(R.id.webview).goBack()
        } else if (System.currentTimeMillis() - mExitTime > 2000) {
            toasty(getString(R.string.exist_confirm))
            mExitTime = System.currentTimeMillis()
        } else {
            // Closes every activity tracked by ActivityTaskManager, then brings up the home
            // screen.
            ActivityTaskManager.getInstance().closeAllActivity()
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 是否在主线程(UI线程)接受，方法的名字是无关紧要的
    fun onMainEvent(event: MessageEvent) {
        Log.e("onEvent", "onEvent: $event")
        // The payment message is handed to the page's payResponse function as a quoted string.
        if (AppConstants.WX_PAY_RESULT == event.flag) {
            isPayResp = true
            requireView().findViewById<WebView>(R.id.webview).loadUrl(
                "javascript:payResponse('" + event.message + "')"
            )
        } else if (AppConstants.MSG_EVENT_REFRESH_SHOP_UI == event.flag) {
            // Reloads the page with whatever token LoginUserMgr holds now.
            loadUrl()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // 与 X5WebViewActivity 相同：把扫到的码转成 PD20 编码交给页面
    fun onScanResult(resultContent: String?) {
        // Null or blank scan text is ignored.
        if (resultContent.isNullOrBlank()) return
        // Splits on every non-word character. For example, "a/b/c/d/e/f/g/X1234567" gives 8 pieces
        // whose last is "X1234567". substring(1, 7) takes "123456", and the page receives
        // "PD20123456".
        val split = resultContent.split(Pattern.compile("\\W"))
        if (split.size > 7 && split[split.size - 1].length >= 7) {
            requireView().findViewById<WebView>(R.id.webview).loadUrl(
                "javascript:onScanResult('PD20" + split[split.size - 1].substring(1, 7) + "')"
            )
        }
    }

    fun noticeMsg() {
        // Only the current shop tab forwards the notice to the page.
        if ((mActivity as? MainActivity)?.currentTab is ShopFragment) {
            requireView().findViewById<WebView>(R.id.webview).loadUrl("javascript:noticeMsg()")
        }
    }

}
