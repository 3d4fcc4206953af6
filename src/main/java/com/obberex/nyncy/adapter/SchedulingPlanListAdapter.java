/*
 * Binds scheduling-plan records into rows of a RecyclerView through BaseQuickAdapter, using the
 * adapter_scheduling_plan_list layout. Each row shows farmer, machine, task content, area with its
 * unit, driver, work capacity and location, each behind a fixed label. The row's edit and delete
 * views pass the current row position to an optional OnActionListener. The two-argument
 * constructor leaves the listener null, so both views then do nothing.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.machine.SchedulingPlanListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class SchedulingPlanListAdapter extends BaseQuickAdapter<SchedulingPlanListBean.RecordsBean, BaseViewHolder> {
    private Activity mActivity;
    private OnActionListener listener;

    public SchedulingPlanListAdapter(Activity activity, ArrayList<SchedulingPlanListBean.RecordsBean> list) {
        super(R.layout.adapter_scheduling_plan_list, list);
        mActivity = activity;
    }

    public SchedulingPlanListAdapter(Activity activity, ArrayList<SchedulingPlanListBean.RecordsBean> list, OnActionListener listener) {
        super(R.layout.adapter_scheduling_plan_list, list);
        mActivity = activity;
        this.listener = listener;
    }

    /**
     * Called on every bind and rebind, so each holder's click listeners are overwritten with new
     * ones tied to this holder.
     */
    @Override
    protected void convert(BaseViewHolder helper, SchedulingPlanListBean.RecordsBean item) {
        helper.getView(R.id.view_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is evaluated when the tap happens, giving the row's
                    // current index, or -1 once the holder has been detached from the adapter.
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
        helper.setText(R.id.tv_machine_name, "农机名称：" + Utils.formatStr(item.getMachineName()));
        helper.setText(R.id.tv_planting_content, "作业内容：" + Utils.formatStr(item.getTaskContent()));
        helper.setText(R.id.tv_area, "面积：" + Utils.formatStr(item.getTaskArea(),"亩"));
        helper.setText(R.id.tv_driver, "驾驶员：" + Utils.formatStr(item.getDriver()));
        helper.setText(R.id.tv_power, "作业能力（亩/小时）：" + Utils.formatStr(item.getTaskEnergy()));
        helper.setText(R.id.tv_address, Utils.formatStr(item.getLocation()));
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, as read when the tap happens.
     */
    public interface OnActionListener {
        void onEdit(int index);

        void onDelete(int index);
    }
}
