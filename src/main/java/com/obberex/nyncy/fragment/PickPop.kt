package com.obberex.nyncy.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.obberex.nyncy.activity.base.BaseListFragment
import com.hmc.bean.KeyValueBean

/** BaseListFragment.showPickPop for this TextView, on the list fragment that holds it. */
fun TextView.showPickPop(targetView: View?, datas: List<KeyValueBean>, callback: (KeyValueBean) -> Unit) =
    FragmentManager.findFragment<BaseListFragment>(this).showPickPop(this, targetView, datas) { callback(it) }
