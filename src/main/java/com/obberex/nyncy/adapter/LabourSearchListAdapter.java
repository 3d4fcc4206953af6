/*
 * Binds labour listings into adapter_labour rows, with an optional edit mode where tapping a row's
 * check icon adds or removes its labour id from a selection list. Each bind derives the distance,
 * formats price, unit, hire count, score and address, then draws the check icon from the
 * selection. onClick reads the row position stored in the icon's tag, toggles the id and redraws
 * that single row. The auth badge and the other views' visibility are left as the layout sets
 * them.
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

public class LabourSearchListAdapter extends BaseQuickAdapter<LabourMarket, BaseViewHolder> implements View.OnClickListener {


    private boolean editMode;
    /**
     * Holds the ticked ids across rebinds. getCheckedLabourIds returns this same list, so changes
     * a caller makes show on the next bind.
     */
    private List<Long> checkedLabourIds = new ArrayList<>();

    public LabourSearchListAdapter() {
        super(R.layout.adapter_labour);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every row's icon visibility depends on editMode, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public List<Long> getCheckedLabourIds() {
        return checkedLabourIds;
    }
    @Override
    protected void convert(BaseViewHolder helper, LabourMarket item) {
        double dis = AppService.getDistance(item.getLat(), item.getLng());
        // A result of -1 from AppService triggers the fallback to the distance carried by the
        // item.
        if (dis == -1) {
            dis = item.getDistance();
        }
        ImageView ivLabourCover = helper.getView(R.id.iv_labour_cover);
        GlideUtil.loadRoundImage(getContext(), item.getImg(), 0, 2, ivLabourCover);
        // Empty money or unit becomes empty text, and a unit "kg" renders as "/kg". Region and
        // address concatenate directly, so "A" and "B" give "AB".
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

        ImageView iv = helper.getView(R.id.iv_fav_selected_btn);
        iv.setVisibility(!editMode ? View.GONE : View.VISIBLE);
        iv.setImageResource(checkedLabourIds.contains(item.getLabourId()) ? R.mipmap.icon_checked : R.mipmap.icon_uncheck);
        // The position is stored on the view so onClick, which all rows share, knows which item to
        // toggle.
        iv.setTag(helper.getLayoutPosition());
        iv.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        LabourMarket item = getItem(position);
        boolean isChecked = checkedLabourIds.contains(item.getLabourId());
        if (isChecked) {
            // The Long wrapper selects remove(Object), which removes the id by value.
            checkedLabourIds.remove(Long.valueOf(item.getLabourId()));
        } else {
            checkedLabourIds.add(item.getLabourId());
        }
        notifyItemChanged(position);
    }
}
