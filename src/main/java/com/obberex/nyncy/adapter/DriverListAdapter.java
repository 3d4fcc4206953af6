/*
 * Shows DriverListBean.RecordsBean drivers with name, creation date, ID card, phone and licence
 * number, each after a Chinese label, plus an edit button per row. Clicking edit reports the row's
 * current adapter position to OnActionListener.onEdit. A null listener makes the button do
 * nothing.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.machine.DriverListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class DriverListAdapter extends BaseQuickAdapter<DriverListBean.RecordsBean, BaseViewHolder> {
    private Activity mActivity;
    private OnActionListener listener;

    public DriverListAdapter(Activity mActivity, ArrayList<DriverListBean.RecordsBean> recordsBeans, OnActionListener listener) {
        super(R.layout.adapter_driver_list, recordsBeans);
        this.mActivity = mActivity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DriverListBean.RecordsBean recordsBean) {
        // The listener is reattached on every bind so a recycled row never reports for the record
        // it showed before. Reading getAdapterPosition at click time keeps the index correct after
        // the list changes.
        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onEdit(helper.getAdapterPosition());
            }
        });
        helper.setText(R.id.tv_title, "驾驶员："+Utils.formatStr(recordsBean.getName()));
        helper.setText(R.id.tv_add_date, "添加时间："+Utils.splitDate(recordsBean.getCreateTime()));
        helper.setText(R.id.tv_card_id, "身份证号："+Utils.formatStr(recordsBean.getIdCard()));
        helper.setText(R.id.tv_phone, "手机号："+ Utils.formatStr(recordsBean.getPhone()));
        helper.setText(R.id.tv_driver_code, "驾驶证号："+ Utils.formatStr(recordsBean.getLicenseCode()));
    }

    /**
     * The listener receives adapter positions, not records, so the caller must map the position
     * back to its own data.
     */
    public interface OnActionListener {
        public void onEdit(int position);

    }

}
