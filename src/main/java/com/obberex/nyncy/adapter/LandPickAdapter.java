/*
 * Shows land parcels in a picker list and marks one as the current choice. Each row gets labelled
 * fields passed through Utils.formatStr, with units added for area and yield. The row view is set
 * selected when its id matches selectedLand. setSelectedLand stores the new choice and redraws
 * every row, so the old highlight clears.
 */
package com.obberex.nyncy.adapter;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.LandParcel;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.utils.StringUtils;

public class LandPickAdapter extends BaseQuickAdapter<LandParcel, BaseViewHolder> {

    /**
     * Null means no row is highlighted.
     */
    private LandParcel selectedLand;

    public LandParcel getSelectedLand() {
        return selectedLand;
    }

    public void setSelectedLand(LandParcel selectedLand) {
        this.selectedLand = selectedLand;
        notifyDataSetChanged();
    }

    public LandPickAdapter() {
        super(R.layout.item_massif_picker);
    }

    @Override
    protected void convert(BaseViewHolder helper, LandParcel item) {
        helper.setText(R.id.tv_varieties, "品种：" + Utils.formatStr(item.getVarieties()));
        helper.setText(R.id.tv_area, "面积：" + Utils.formatStr(item.getArea(), "亩"));
        helper.setText(R.id.tv_yield, "产量预估：" + Utils.formatStr(item.getPredict(), "吨"));
        helper.setText(R.id.tv_sow_time, "播种时间：" + Utils.formatStr(item.getPlantDate()));
        helper.setText(R.id.tv_harvest_time, "预计砍收时间：" + Utils.formatStr(item.getEstimatedHarvestDate()));
        helper.setText(R.id.tv_massif_code, "地块编号：" + Utils.formatStr(item.getParcelCode()));
        helper.setText(R.id.tv_farmer_name, "种植户：" + Utils.formatStr(item.getFarmersName()));
        helper.setText(R.id.tv_info, "所在地区：" + Utils.formatStr(item.getFullArea()));
        // The null check keeps this from reading an id off a missing selection. setSelected runs
        // on every bind, so a recycled row drops an earlier highlight.
        helper.itemView.setSelected(StringUtils.isNotNull(selectedLand) && item.getId() == selectedLand.getId());
    }
}
