/*
 * Shows a list of farm-machine records, one card per record with name, purchase date, type, work
 * capacity and factory number. Each card has an edit button that reports the row's position to an
 * OnActionListener. Text fields go through Utils.formatStr and the purchase time through
 * Utils.splitDate.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.machine.FarmingMachineListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class MachineManageFragmentAdapter extends BaseQuickAdapter<FarmingMachineListBean.RecordsBean, BaseViewHolder> {

    private OnActionListener listener;

    public interface OnActionListener{
        void onEdit(int position);
    }

    private Activity mActivity;

    public MachineManageFragmentAdapter(Activity activity, ArrayList<FarmingMachineListBean.RecordsBean> list, OnActionListener listener) {
        // The given list is handed to the base adapter and becomes its backing data.
        super(R.layout.adapter_machine_manage_fragment_list, list);
        this.mActivity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FarmingMachineListBean.RecordsBean item) {
        // The click handler is set on every bind, replacing the old one on a recycled view. It
        // reads the adapter position at click time, so it reports the row's current index, and a
        // null listener makes the tap do nothing.
        helper.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEdit(helper.getAdapterPosition());
            }
        });
        helper.setText(R.id.tv_machine_name, "农机名称：" + Utils.formatStr(item.getName()));
        helper.setText(R.id.tv_add_date, "购机日期：" + Utils.splitDate(item.getPurchaseTime()));
        helper.setText(R.id.tv_phone, "农机类型：" + Utils.formatStr(item.getTypeName()));
        helper.setText(R.id.tv_work_power, "作业能力(亩/小时)：" + Utils.formatStr(item.getTaskEnergy()));
        helper.setText(R.id.tv_output_code, "出厂编号：" + Utils.formatStr(item.getFactoryNo()));
    }
}
