/*
 * Binds each countryside record to an adapter_beautiful_countryside row, loading its cover picture
 * through Glide and filling in name, address and description. The cover is center-cropped and then
 * given 4dp rounded corners. The row divider is shown on every row except the first. The adapter
 * also implements LoadMoreModule alongside BaseQuickAdapter.
 */
package com.obberex.nyncy.adapter

import android.app.Activity
import android.text.Html
import com.obberex.nyncy.R
import com.obberex.nyncy.bean.BeautifulCountryBean
import com.obberex.nyncy.dropHtmlTag
import com.obberex.nyncy.utils.RoundedCornersTransform
import com.obberex.nyncy.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BeautifulCountrysideAdapter(private val mActivity: Activity?, childList: ArrayList<BeautifulCountryBean.RecordsBean>) : BaseQuickAdapter<BeautifulCountryBean.RecordsBean, BaseViewHolder>(R.layout.adapter_beautiful_countryside, childList), LoadMoreModule {

    interface OnActionListener {

        fun onDetail(position: Int)
    }


    override fun convert(helper: BaseViewHolder, item: BeautifulCountryBean.RecordsBean) {
        // Glide is tied to the activity's lifecycle, so the adapter must be built with a non-null
        // activity; a null mActivity throws here on the first bind.
        Glide.with(mActivity!!)
                .load(item.coverPicture)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCornersTransform(context, Utils.dp2px(context, 4f))))
                .into(helper.getView(R.id.iv_icon))

        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_address, item.address)
        // The description is passed through dropHtmlTag first, and Html.fromHtml then renders
        // whatever text remains.
        helper.setText(R.id.tv_desc, Html.fromHtml(item.text.dropHtmlTag()))

        // The divider is hidden above the first item
        helper.setVisible(R.id.line, helper.adapterPosition != 0)
    }
}
