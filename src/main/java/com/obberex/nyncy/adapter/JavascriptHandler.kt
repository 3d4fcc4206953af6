/*
 * Exposes methods that page scripts in a WebView can call: dial a number, go back, open an
 * allowlisted activity with extras built from JSON, ask MainActivity for location permission or a
 * scan, toggle the tab bar, and answer isAPP. Every action goes through the context activity. If
 * context is null or is not the expected activity subclass, most calls do nothing.
 */
package com.obberex.nyncy.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.MainActivity
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.common.ScanActivity
import com.obberex.nyncy.activity.common.X5WebViewActivity
import com.obberex.nyncy.activity.login.PersonalInformationActivity
import com.obberex.nyncy.activity.user.SelectUserRoleActivity
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.farm.activity.massif.DrawMapForResultActivity
import com.hmc.utils.ALog
import org.json.JSONObject

open class JavascriptHandler : Object {

    constructor()

    constructor(context: Activity?) {
        this.context = context
    }

    /**
     * Only the one-argument constructor sets this, so a handler built with the no-argument
     * constructor acts on nothing.
     */
    var context: Activity? = null

    companion object {
        // The only screens a web page may open through toPage; any other name is refused
        private val PAGES = listOf(
            X5WebViewActivity::class.java, DrawMapForResultActivity::class.java,
            PersonalInformationActivity::class.java, SelectUserRoleActivity::class.java
        )

        @JvmStatic
        fun pageClass(clazzName: String?): Class<*> = PAGES.first { it.name == clazzName }
    }

    @JavascriptInterface
    open fun doTel(tel: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:$tel"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    @JavascriptInterface
    fun back() {
        // WebView calls interface methods off the main thread, so onBackPressed is posted to the
        // UI thread.
        context?.runOnUiThread { context?.onBackPressed() }
    }

    // Opens the named activity class if pageClass allows it, copying the JSON params into intent extras
    @JavascriptInterface
    open fun toPage(clazzName: String?, params: String?) {
        try {
            val clazz = pageClass(clazzName)
            // context!! throws when no activity is set; the catch below absorbs that.
            val intent = Intent(context!!, clazz)
            if (!TextUtils.isEmpty(params)) {
                val json = JSONObject(params)
                val iterator = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = json.opt(key)
                    // Only String, Int, Double, Long and Boolean values become extras; nested
                    // objects, arrays and JSON null are dropped silently. For example,
                    // {"id":5,"title":"a"} gives an int extra id=5 and a string extra title="a".
                    when (value) {
                        is String -> {
                            intent.putExtra(key, value)
                        }
                        is Int -> {
                            intent.putExtra(key, value)
                        }
                        is Double -> {
                            intent.putExtra(key, value)
                        }
                        is Long -> {
                            intent.putExtra(key, value)
                        }
                        is Boolean -> {
                            intent.putExtra(key, value)
                        }
                    }

                }
            }
            context?.startActivity(intent)
        } catch (e: Exception) {
            // Bad JSON, an unlisted class or a missing context are only logged; the page gets no
            // error back.
            e.printStackTrace()
        }
    }

    /**
     * This only has an effect when the handler is hosted by MainActivity.
     */
    @JavascriptInterface
    fun didLocationAction() {
        (context as? MainActivity)?.checkLocationPermission()
    }

    @JavascriptInterface
    fun scanForResult() {
        (context as? MainActivity)?.forward(ScanActivity::class.java, AppConstants.SCAN)
    }

    @JavascriptInterface
    fun setTabBarVisible(isVisible: Boolean) {
        ALog.e(isVisible)
        // Both branches need a BaseAppActivity host; with any other host the tab bar is left as it
        // is.
        if (isVisible) {
            (context as? BaseAppActivity)?.showViewById(R.id.tv_tab_bar)
        } else {
            (context as? BaseAppActivity)?.hideViewId(R.id.tv_tab_bar, true)
        }
    }

    @JavascriptInterface
    fun isAPP(): String {
        // Always returns the string "1", which a page can check to learn that it runs inside this
        // bridge.
        return "1"
    }
}
