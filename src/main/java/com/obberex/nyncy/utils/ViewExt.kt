/*
 * Each view's listener keeps its own lastTime, which starts at 0, so the first tap always runs and
 * taps closer than time ms to it are dropped.
 */
package com.obberex.nyncy.utils

import android.view.View

/**
 * 防重复点击：同一 view 在 time 毫秒内只响应一次
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    var lastTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastTime >= time) {
            lastTime = now
            block(this)
        }
    }
}
