/*
 * Handles the year-list response requested by CooperativeListFragment.getYearData. It closes the
 * loading dialog and turns the returned years into picker entries for the fragment's tv_3 filter.
 * It passes the fragment's onRefresh as the picker lambda, so choosing a year reloads the list.
 */
package com.obberex.nyncy.fragment

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.YearsBean
import com.obberex.nyncy.http.RxHttpUtils
import com.hmc.bean.KeyValueBean

class YearDataCallback internal constructor(
    private val act: BaseAppActivity,
    private val fragment: CooperativeListFragment
) : RxHttpUtils.Callback {

    override fun onResponse(httpResult: HttpResult<*>) {
        act.closeDialog()
        if (httpResult.isSuccess) {
            // Parses the whole httpResult rather than httpResult.data, so YearsBean carries its
            // own data list.
            val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult), YearsBean::class.java)
            val data: MutableList<KeyValueBean> = mutableListOf()
            // The leading entry has value 0, so picking it clears the year filter in loadDatas.
            data.add(KeyValueBean("填报年份", 0))
            for (year in bean.data) {
                // Each year is stored as both the text key and the int value. loadDatas sends the
                // key.
                data.add(KeyValueBean(year.toString(), year.toInt()))
            }
            val textView: TextView? = fragment.view?.findViewById<TextView>(R.id.tv_3)
            val filter: View? = fragment.view?.findViewById<View>(R.id.btn_3)
            fragment.showPickPop(textView, filter, data) { _ ->
                fragment.onRefresh()
            }
        } else {
            act.handleHttpResp(httpResult)
        }
    }

    override fun onError(t: Throwable) {
        act.handleHttpError(t)
    }
}
