/*
 * Fills each adapter_name_library row from a farm record: title, year, store, grade, owner and
 * area text, with every value passed through Utils.formatStr first. Taps on the tv_store and
 * tv_qyfc views go to an optional OnActionListener together with the row's adapter position. The
 * store view shows only when the record's store id is above zero, and tv_qyfc only when its screen
 * id is above zero.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.FamilyFarmBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class FamilyFarmListAdapter extends BaseQuickAdapter<FamilyFarmBean.RecordsBean, BaseViewHolder> {

    private Activity mActivity;
    private OnActionListener listener;

    /**
     * With this constructor no listener is set, so both click handlers in convert do nothing.
     */
    public FamilyFarmListAdapter(Activity activity, ArrayList<FamilyFarmBean.RecordsBean> data) {
        super(R.layout.adapter_name_library, data);
        mActivity = activity;
    }

    public FamilyFarmListAdapter(Activity activity, ArrayList<FamilyFarmBean.RecordsBean> data, OnActionListener listener) {
        super(R.layout.adapter_name_library, data);
        mActivity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyFarmBean.RecordsBean item) {
        helper.setText(R.id.tv_title, Utils.formatStr(item.getFarmName()));
        helper.setText(R.id.tv_date, Utils.formatStr(item.getYear()));
        helper.setText(R.id.tv_store, Utils.formatStr(item.getStoreName(),"","商城店铺"));
        helper.setText(R.id.tv_grade, "示范等级：" + Utils.formatStr(item.getDemonstrationName()));
        helper.setText(R.id.tv_chairman_name, "农场主：" + Utils.formatStr(item.getContactName()));
        helper.setText(R.id.tv_fullArea, Utils.formatStr(item.getFullArea()));
        // The position is read when the click happens, not captured at bind time, so a row that
        // has shifted since binding still reports its current index.
        helper.getView(R.id.tv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBtn1(helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.tv_qyfc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBtn2(helper.getAdapterPosition());
            }
        });
        // Visibility is set on every bind because recycled rows would otherwise keep the previous
        // record's state. For example, storeId 0 hides the store view and storeId 7 shows it.
        helper.getView(R.id.tv_store).setVisibility(item.getStoreId() > 0 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_qyfc).setVisibility(item.getScreenId() <= 0 ? View.GONE : View.VISIBLE);
    }

    public interface OnActionListener {
        void onBtn1(int position);

        void onBtn2(int position);
    }
}
