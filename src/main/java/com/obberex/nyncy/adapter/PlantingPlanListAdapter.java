/*
 * Binds planting-plan records into rows of a RecyclerView through BaseQuickAdapter, which inflates
 * adapter_planting_plan_list and calls convert for each item it shows. Each row shows farmer name,
 * sowing date, variety, area and address behind fixed label prefixes. Its edit and delete views
 * report the row's position to an optional OnActionListener. With the two-argument constructor the
 * listener stays null, so those taps do nothing.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.machine.PlantPlanListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class PlantingPlanListAdapter extends BaseQuickAdapter<PlantPlanListBean.RecordsBean, BaseViewHolder> {
    private Activity mActivity;
    private OnActionListener listener;

    public PlantingPlanListAdapter(Activity activity, ArrayList<PlantPlanListBean.RecordsBean> list) {
        super(R.layout.adapter_planting_plan_list, list);
        mActivity = activity;
    }

    public PlantingPlanListAdapter(Activity activity, ArrayList<PlantPlanListBean.RecordsBean> list, OnActionListener listener) {
        super(R.layout.adapter_planting_plan_list, list);
        mActivity = activity;
        this.listener = listener;
    }

    /**
     * Runs on every bind, including for recycled holders, so each holder's click listeners are
     * replaced each time rather than piled up.
     */
    @Override
    protected void convert(BaseViewHolder helper, PlantPlanListBean.RecordsBean item) {

        helper.getView(R.id.view_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not at bind time, so it follows
                    // later inserts or removals; RecyclerView reports NO_POSITION (-1) for a
                    // holder that is no longer attached.
                    listener.onEdit(helper.getAdapterPosition());
                }
            }
        });
        helper.getView(R.id.view_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(helper.getAdapterPosition());
                }
            }
        });

        helper.setText(R.id.tv_outside_name, "农户姓名：" + Utils.formatStr(item.getFarmerName()));
        helper.setText(R.id.tv_date, "播种日期：" + Utils.splitDate(item.getSeedTime()));
        helper.setText(R.id.tv_varieties, "种植品种：" + Utils.formatStr(item.getVariety()));
        helper.setText(R.id.tv_area,
                "面积：" + Utils.formatStr(
                        Utils.getPrettyNumberStr(item.getArea(), 2), "亩"));
        helper.setText(R.id.tv_address, Utils.formatStr(item.getFullArea() + item.getLocation()));
    }

    public interface OnActionListener {
        void onEdit(int index);

        void onDelete(int index);
    }
}
