/*
 * Binds labour-market listings into rows of the adapter_labour layout and, in edit mode, lets the
 * user tick rows to build a selection of labour ids. Each bind works out a distance, fills the
 * text fields, sets badge visibility and draws the check icon from checkedLabourIds. A tap on that
 * icon toggles the id and redraws only that row. setEditMode shows or hides every check icon at
 * once, and getCheckedLabourIds hands callers the same list object the adapter keeps, not a copy.
 */
package com.obberex.nyncy.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.utils.AppService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LabourListAdapter extends BaseQuickAdapter<LabourMarket, BaseViewHolder> implements View.OnClickListener {


    private boolean editMode;
    /**
     * Ticked ids persist across rebinds and mode changes, because nothing in this class clears
     * them, so leaving edit mode keeps the ticks.
     */
    private List<Long> checkedLabourIds = new ArrayList<>();

    public LabourListAdapter() {
        super(R.layout.adapter_labour);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because every visible row's check icon depends on editMode.
        notifyDataSetChanged();
    }

    public List<Long> getCheckedLabourIds() {
        return checkedLabourIds;
    }
    @Override
    protected void convert(BaseViewHolder helper, LabourMarket item) {
        // When AppService returns -1, the distance stored on the item is shown instead.
        double dis = AppService.getDistance(item.getLat(), item.getLng());
        if (dis == -1) {
            dis = item.getDistance();
        }
        ImageView ivLabourCover = helper.getView(R.id.iv_labour_cover);
        GlideUtil.loadRoundImage(getContext(), item.getImg(), 0, 2, ivLabourCover);
        // Empty money or unit becomes empty text: money "25" with unit "kg" shows "¥25" and "/kg".
        // The score keeps one decimal, so 4.75 becomes "4.8分". Region and address are joined with
        // no separator, so "A" and "B" give "AB".
        helper.setText(R.id.tv_labour_title, item.getTitle())
                .setText(R.id.tv_labour_distance, String.format("距离: %s", AppService.formatDistance(dis)))
                .setText(R.id.tv_labour_price, String.format("¥%s", StringUtils.isNotEmpty(item.getMoney()) ? item.getMoney() : ""))
                .setText(R.id.tv_labour_price_unit, String.format("%s", StringUtils.isNotEmpty(item.getUnit()) ? "/"+item.getUnit() : ""))
                .setText(R.id.tv_labour_settlement_type, item.getCategoryName())
                .setText(R.id.tv_labour_trade_info, String.format("已录用%d人", item.getConfirmNum()))
                .setText(R.id.tv_labour_score, String.format("%.1f分", item.getScore()))
                .setText(R.id.tv_labour_address, String.format("%s%s",
                        StringUtils.isNotEmpty(item.getRegionsName()) ? item.getRegionsName() : "",
                        StringUtils.isNotEmpty(item.getAddress()) ? item.getAddress() : ""));

        // Visibility is set on every bind because holders are recycled and would otherwise keep
        // the previous row's state.
        helper.setVisible(R.id.tv_labour_auth, item.getIsAuth() == 1);
        helper.setVisible(R.id.tv_labour_settlement_type, StringUtils.isNotEmpty(item.getCategoryName()));
        helper.setVisible(R.id.tv_labour_trade_info, true);
        helper.setVisible(R.id.tv_labour_price_unit, true);

        ImageView iv = helper.getView(R.id.iv_fav_selected_btn);
        iv.setVisibility(!editMode ? View.GONE : View.VISIBLE);
        iv.setImageResource(checkedLabourIds.contains(item.getLabourId()) ? R.mipmap.icon_checked : R.mipmap.icon_uncheck);
        // The tag carries the layout position, so the shared onClick can find which item the icon
        // belongs to.
        iv.setTag(helper.getLayoutPosition());
        iv.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        LabourMarket item = getItem(position);
        boolean isChecked = checkedLabourIds.contains(item.getLabourId());
        if (isChecked) {
            // Wrapping the id in Long selects the remove(Object) overload, so the id is removed by
            // value.
            checkedLabourIds.remove(Long.valueOf(item.getLabourId()));
        } else {
            checkedLabourIds.add(item.getLabourId());
        }
        // Only this row is redrawn, which swaps its icon between checked and unchecked.
        notifyItemChanged(position);
    }
}
