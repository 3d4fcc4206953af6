/*
 * Shows a read-only detail screen for one record passed in through the launching intent under the
 * key "bean". Nothing is loaded over the network. initNaviHeadView reads that record, sets the
 * title and company name, and turns the record's fields into an ordered list of label/value pairs.
 * A one-line adapter then shows each pair as a row in the RecyclerView.
 */
package com.obberex.nyncy.activity.simpleModel

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.SPYBBean
import com.obberex.nyncy.bean.machine.OrderDetailBean
import com.obberex.nyncy.utils.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hmc.bean.KeyValueBean
import kotlinx.android.synthetic.main.activity_spyb_detail.*

class SPYBDetailActivity : BaseAppActivity() {

    var id = 0
    var bean: SPYBBean.DataBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_spyb_detail
    }

    override fun initNaviHeadView() {

        // The safe cast `as?` yields null when the extra is missing or of another type. Each read
        // below uses `?.`, so the screen still fills every row instead of crashing.
        bean = intent.getSerializableExtra("bean") as? SPYBBean.DataBean

        findViewById<TextView>(R.id.navi_title_txt).text = "三品一标"

        tv_company_name.text = Utils.formatStr(bean?.company_name)

        // The order of adds is the order the rows appear on screen, top to bottom.
        var mDatas = ArrayList<KeyValueBean>()
        mDatas.add(KeyValueBean("产品名称", Utils.formatStr(bean?.product_name)))
        mDatas.add(KeyValueBean("类型", Utils.formatStr(bean?.type_zh)))
        mDatas.add(KeyValueBean("产品认证时间", Utils.formatStr(bean?.auth_time)))
        mDatas.add(KeyValueBean("认证产品证书编号", Utils.formatStr(bean?.certificate_number)))
        mDatas.add(KeyValueBean("证书有效期", Utils.formatStr(bean?.certificate_valid_time)))
        // Unlike the other rows, area is passed a second argument along with its value.
        mDatas.add(KeyValueBean("基地面积", Utils.formatStr(bean?.area, "亩")))
        // Only the exact string "1" shows "是". A null bean, null field or any other value such as
        // "0" or "true" shows "否".
        mDatas.add(KeyValueBean("是否纳入追溯", if ("1" == bean?.retrospect) "是" else "否"))
        mDatas.add(KeyValueBean("负责人", Utils.formatStr(bean?.principal)))
        mDatas.add(KeyValueBean("联系电话", Utils.formatStr(bean?.mobile)))
        mDatas.add(KeyValueBean("地址", Utils.formatStr(bean?.address)))

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : BaseQuickAdapter<KeyValueBean, BaseViewHolder>(
            R.layout.adapter_spyb_detail,
            mDatas
        ) {
            override fun convert(helper: BaseViewHolder, item: KeyValueBean) {
                helper.setText(R.id.tvTitle, item.key)
                // A null value reaches setText as null rather than as the text "null".
                helper.setText(R.id.tvContent, item.value?.toString())
            }
        }
        initData()
    }


    private fun initData() {

    }

    private fun handleData(detailBean: OrderDetailBean) {
    }
}
