/*
 * Shows a toast from any thread via runOnUiThread, skipping null or empty text.
 */
package com.hmc.base

import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** Kotlin root of BaseActivity: gives subclasses `toasty(msg)` and `"msg".toasty()`. */
abstract class KtBaseActivity : AppCompatActivity() {

    open fun toasty(msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Renamed on the JVM, as both this extension and toasty(String) would otherwise compile to the
     * same signature.
     */
    @JvmName("toastyExt")
    fun String.toasty() = toasty(this)
}
