/*
 * Binds CooperativeBean.RecordsBean entries to rows showing the company, year, demonstration
 * grade, chairman and area, plus two optional action buttons. The store button and the tv_qyfc
 * button appear only when storeId or screenId is positive. Their clicks pass the holder's current
 * adapter position to OnActionListener.onBtn1 or onBtn2. The grade line is hidden when setType was
 * given 2.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.CooperativeBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class CooperativeListAdapter extends BaseQuickAdapter<CooperativeBean.RecordsBean, BaseViewHolder> {
    private Activity mActivity;
    private OnActionListener listener;
    /**
     * Stays 0 until setType is called. It is read on every bind, so a change reaches rows already
     * on screen only after a refresh.
     */
    private int type;
    public CooperativeListAdapter(Activity mActivity, ArrayList<CooperativeBean.RecordsBean> beanArrayList) {
        super(R.layout.adapter_name_library, beanArrayList);
        this.mActivity = mActivity;
    }

    public CooperativeListAdapter(Activity mActivity, ArrayList<CooperativeBean.RecordsBean> beanArrayList, OnActionListener listener) {
        super(R.layout.adapter_name_library, beanArrayList);
        this.mActivity = mActivity;
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, CooperativeBean.RecordsBean recordsBean) {
        helper.setText(R.id.tv_title, Utils.formatStr(recordsBean.getCompanyName()));
        helper.setText(R.id.tv_date, Utils.formatStr(recordsBean.getYear()));
        // Joins the national, province, city and county assessment names in that order. The first
        // three pass 、 as formatStr's second argument, and the county passes an empty one.
        helper.setText(R.id.tv_grade, "示范等级："+Utils.formatStr(Utils.formatStr(recordsBean.getNationalAssessmentName(),"、","")+Utils.formatStr(recordsBean.getProvinceAssessmentName(),"、","")+Utils.formatStr(recordsBean.getCityAssessmentName(),"、","")+Utils.formatStr(recordsBean.getCountyAssessmentName(),"","")));
        helper.getView(R.id.tv_grade).setVisibility(type==2?View.GONE:View.VISIBLE);

        helper.setText(R.id.tv_store, Utils.formatStr(recordsBean.getStoreName(),"","商城店铺"));
        helper.setText(R.id.tv_chairman_name, "理事长："+Utils.formatStr(recordsBean.getChairmanName()));
        helper.setText(R.id.tv_fullArea, Utils.formatStr(recordsBean.getFullArea()));
        helper.getView(R.id.tv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter position when clicked, not when bound, so the reported index
                // stays right after items are inserted or removed.
                listener.onBtn1(helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.tv_qyfc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtn2(helper.getAdapterPosition());
            }
        });
        // Visibility is set on every bind because recycled rows keep whatever state the last
        // record left them in.
        helper.getView(R.id.tv_store).setVisibility(recordsBean.getStoreId()>0?View.VISIBLE:View.GONE);
        helper.getView(R.id.tv_qyfc).setVisibility(recordsBean.getScreenId()>0?View.VISIBLE:View.GONE);
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnActionListener {
        public void onBtn1(int position);
        public void onBtn2(int position);

    }

}
