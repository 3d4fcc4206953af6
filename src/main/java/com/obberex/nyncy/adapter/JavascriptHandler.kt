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
import com.hmc.utils.ALog
import org.json.JSONObject

open class JavascriptHandler : Object {

    constructor()

    constructor(context: Activity?) {
        this.context = context
    }

    var context: Activity? = null

    @JavascriptInterface
    open fun doTel(tel: String) {
        val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:$tel"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    @JavascriptInterface
    fun back() {
        context?.runOnUiThread { context?.onBackPressed() }
    }

    // Opens the named activity class, copying the JSON params into intent extras
    @JavascriptInterface
    open fun toPage(clazzName: String?, params: String?) {
        try {
            val clazz = Class.forName(clazzName)
            val intent = Intent(context!!, clazz)
            if (!TextUtils.isEmpty(params)) {
                val json = JSONObject(params)
                val iterator = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = json.opt(key)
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
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun didLocationAction() {
        (context as? MainActivity)?.checkLocationPermission()
    }

    @JavascriptInterface
    fun scanForResult() {
        (context as? MainActivity)?.forward(ScanActivity::class.java, 10005)
    }

    @JavascriptInterface
    fun setTabBarVisible(isVisible: Boolean) {
        ALog.e(isVisible)
        if (isVisible) {
            (context as? BaseAppActivity)?.showViewById(R.id.tv_tab_bar)
        } else {
            (context as? BaseAppActivity)?.hideViewId(R.id.tv_tab_bar, true)
        }
    }

    @JavascriptInterface
    fun isAPP(): String {
        return "1"
    }
}
