/*
 * Small extension helpers: file Uri creation, short toasts, TextView input checks, list element
 * swaps and HTML string cleanup. The check functions toast a message and return true when input is
 * invalid, so callers stop on true.
 */
package com.obberex.nyncy

import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * From API 24 a FileProvider content Uri with authority "<packageName>.provider" is returned;
 * older versions get a plain file Uri.
 */
fun Context.getFileUri(file: File) =
    if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(
        this@getFileUri, "$packageName.provider", file
    )
    else Uri.fromFile(file)

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * A blank field whose hint is also blank returns false, so it passes silently.
 */
fun TextView.checkBlank() = if (text.toString().isBlank() && hint.toString().isNotBlank()) {
    context.toast(hint.toString())
    true
} else false

@JvmName("checkBlankOf")
fun checkBlank(tv: TextView) = tv.checkBlank()

fun TextView.checkPhone(): Boolean {
    val text = text.toString()
    return when {
        text.isBlank() -> {
            context.toast(hint.toString())
            true
        }
        // Only length and the leading "1" are checked, so "1abcdefghij" passes.
        text.length != 11 || !text.startsWith("1") -> {
            context.toast("请输入正确格式的手机号")
            true
        }
        else -> false
    }
}

fun ArrayList<Any>.interchange(a: Int, b: Int) {
    val t = this[a]
    set(a, this[b])
    set(b, t)
}

// Stretches images to full width and removes link tags, keeping their text.
fun String.parseHtmlTag(): String {
    return replace("<img .*?/>".toRegex()) {
        it.value.replace("width=\".*?\" ".toRegex(), "").replace(
            "height=\".*?\" ".toRegex(), ""
        ).replace("<img".toRegex(), "<img width=\"100%\" ")
    }.replace("</a>", "").replace("<a\\b.*?>".toRegex(), "")
}

/**
 * Self-closing tags go first, then every remaining tag; text between tags stays.
 */
fun String.dropHtmlTag(): String =
    replace("<.*?/>".toRegex(), "").replace("<.*?>".toRegex(), "")
