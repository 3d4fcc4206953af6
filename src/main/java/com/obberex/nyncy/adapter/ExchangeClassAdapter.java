/*
 * Lists ExchangeClassPlanListBean.RecordsBean shift plans with the driver name and the work start
 * and end dates. Each row carries edit and delete buttons. Both report the holder's adapter
 * position, read at click time, to OnActionListener.onEdit or onDelete, and do nothing when the
 * listener is null.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.machine.ExchangeClassPlanListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class ExchangeClassAdapter extends BaseQuickAdapter<ExchangeClassPlanListBean.RecordsBean, BaseViewHolder> {
    private Activity mActivity;
    private OnActionListener listener;

    public ExchangeClassAdapter(Activity mActivity, ArrayList<ExchangeClassPlanListBean.RecordsBean> recordsBeans, OnActionListener listener) {
        super(R.layout.adapter_exchange_class_list, recordsBeans);
        this.mActivity = mActivity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeClassPlanListBean.RecordsBean recordsBean) {
        // Listeners are set again on each bind, replacing those from the record a recycled row
        // showed before. This way a click on one row never acts on the wrong record.
        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onEdit(helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onDelete(helper.getAdapterPosition());
            }
        });
        helper.setText(R.id.tv_driver_name, "驾驶员："+Utils.formatStr(recordsBean.getDriverName()));
        helper.setText(R.id.tv_handoverStartTime, "工作开始日期："+Utils.formatStr(recordsBean.getHandoverStartTime()));
        helper.setText(R.id.tv_handoverEndTime, "工作结束日期："+ Utils.formatStr(recordsBean.getHandoverEndTime()));
    }

    /**
     * The caller gets only the position and must look up the record itself, before the list
     * changes again.
     */
    public interface OnActionListener {
        public void onEdit(int position);
        public void onDelete(int position);
    }

}
