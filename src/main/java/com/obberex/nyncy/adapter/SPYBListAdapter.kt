/*
 * Binds each DataBean to a card showing the company name, a labelled trademark name, the base area
 * in 亩, the principal, the phone number and the address, each passed through Utils.formatStr. A
 * single tag view holding type_zh is inflated from tv_tag for every bind and placed in ll_tag.
 */
package com.obberex.nyncy.adapter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obberex.nyncy.R
import com.obberex.nyncy.bean.SPYBBean
import com.obberex.nyncy.utils.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SPYBListAdapter(
    private val mActivity: Activity?,
    childList: ArrayList<SPYBBean.DataBean>
) :
    BaseQuickAdapter<SPYBBean.DataBean, BaseViewHolder>(R.layout.adapter_spyb, childList) {

    interface OnActionListener {

        fun onDetail(position: Int)
    }


    override fun convert(helper: BaseViewHolder, item: SPYBBean.DataBean) {
        helper.setText(R.id.tv_name, Utils.formatStr(item.company_name))
        helper.setText(R.id.tv_brand_name, "商标名称：${Utils.formatStr(item.product_name)}")
        helper.setText(R.id.tv_area, "基地面积：${Utils.formatStr(item.area, "亩")}")
        helper.setText(R.id.tv_director, "负责人：${Utils.formatStr(item.principal)}")
        helper.setText(R.id.tv_phone, "联系电话：${Utils.formatStr(item.mobile)}")
        helper.setText(R.id.tv_address, Utils.formatStr(item.address))
        val tvTag = View.inflate(mActivity, R.layout.tv_tag,null) as? TextView
        tvTag?.text = item.type_zh
        // Clearing the container first keeps a recycled row from piling up tags from earlier
        // binds; each bind leaves exactly one tag view.
        helper.getView<LinearLayout>(R.id.ll_tag).removeAllViews()
        helper.getView<LinearLayout>(R.id.ll_tag).addView(tvTag)
    }
}
