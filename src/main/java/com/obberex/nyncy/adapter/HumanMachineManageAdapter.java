/*
 * Shows farm machinery records as rows of six labelled fields (machine name, type, factory number,
 * machine number, driver and phone). Edit and delete taps go to an OnActionListener with the row's
 * tap-time position.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.machine.HumanMachineListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class HumanMachineManageAdapter extends BaseQuickAdapter<HumanMachineListBean.RecordsBean, BaseViewHolder> {

    private Activity mActivity;

    public HumanMachineManageAdapter(Activity context, ArrayList<HumanMachineListBean.RecordsBean> list, OnActionListener listener) {
        super(R.layout.adapter_human_machine_manage_list, list);
        mActivity = context;
        this.listener = listener;
    }

    private OnActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, HumanMachineListBean.RecordsBean item) {

        // Listeners are reattached on every bind and read getAdapterPosition when tapped, so a
        // moved row reports its new index; a null listener makes taps do nothing.
        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(helper.getAdapterPosition());
                }
            }
        });

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(helper.getAdapterPosition());
                }
            }
        });

        // Each Chinese label is prefixed to whatever Utils.formatStr returns for the field, so the
        // label always shows, whatever the value.
        helper.setText(R.id.tv_name,"农机名称："+ Utils.formatStr(item.getMachineryName()));
        helper.setText(R.id.tv_type,"农机类型："+ Utils.formatStr(item.getTypeName()));
        helper.setText(R.id.tv_output_code,"出厂编号："+ Utils.formatStr(item.getFactoryNo()));
        helper.setText(R.id.tv_machine_code,"农机编号："+ Utils.formatStr(item.getCode()));
        helper.setText(R.id.tv_driver_name,"驾驶员："+ Utils.formatStr(item.getDriverName()));
        helper.setText(R.id.tv_phone,"手机号："+ Utils.formatStr(item.getPhone()));

    }

    /**
     * Callbacks carry the adapter position rather than the record.
     */
    public interface OnActionListener {
        void onEdit(int position);

        void onDelete(int position);
    }
}
