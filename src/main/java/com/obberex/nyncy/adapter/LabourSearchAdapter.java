/*
 * Fills the same adapter_labour row layout with search-result products instead of labour listings.
 * It writes every text field on each bind and has no selection state or click handling. Distance
 * is shown as the item supplies it, and the unit and settlement fields are set to empty text so
 * recycled rows carry nothing over.
 */
package com.obberex.nyncy.adapter;

import android.widget.ImageView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.SearchProduct;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.StringUtils;

public class LabourSearchAdapter extends BaseQuickAdapter<SearchProduct, BaseViewHolder> {

    public LabourSearchAdapter() {
        super(R.layout.adapter_labour);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchProduct item) {
        ImageView ivLabourCover = helper.getView(R.id.iv_labour_cover);
        GlideUtil.loadRoundImage(getContext(), item.getPic(), 0, 2, ivLabourCover);
        // A missing price leaves just "¥", and the score is formatted to one decimal place, for
        // example 4.75 gives "4.8分".
        helper.setText(R.id.tv_labour_title, item.getName())
                .setText(R.id.tv_labour_distance, String.format("距离: %s", item.getDistance()))
                .setText(R.id.tv_labour_price, String.format("¥%s", StringUtils.isNotEmpty(item.getPrice()) ? item.getPrice() : ""))
                .setText(R.id.tv_labour_price_unit, "")
                .setText(R.id.tv_labour_settlement_type, "")
                .setText(R.id.tv_labour_trade_info, String.format("已成交%s笔", item.getIsAuth()))
                .setText(R.id.tv_labour_score, String.format("%.1f分", item.getScore()))
                .setText(R.id.tv_labour_address, item.getCompanyName());
    }
}
