/*
 * Binds countryside records to a list row with a title, an HTML description and a cover image. It
 * needs a non-null activity for Glide.
 */
package com.obberex.nyncy.adapter

import android.app.Activity
import android.text.Html
import com.obberex.nyncy.R
import com.obberex.nyncy.bean.BeautifulCountryBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LeisureAgricultureListAdapter(private val mActivity: Activity?, childList: ArrayList<BeautifulCountryBean.RecordsBean>) : BaseQuickAdapter<BeautifulCountryBean.RecordsBean, BaseViewHolder>(R.layout.adapter_leisure_agriculture_list, childList), LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: BeautifulCountryBean.RecordsBean) {
        helper.setText(R.id.iv_tilte, item.scenicSpotName )

        // Unlike the other countryside adapters, the text skips dropHtmlTag, so Html.fromHtml
        // renders its markup directly.
        helper.setText(R.id.tv_desc, Html.fromHtml( item.text) )
        // No transform is applied, so the image is shown as the layout's ImageView scales it.
        Glide.with(mActivity!!)
                .load(item.coverPicture)
                .into(helper.getView(R.id.iv_icon))
    }
}
