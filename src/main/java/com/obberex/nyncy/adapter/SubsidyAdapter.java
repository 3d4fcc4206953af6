/*
 * Shows subsidy list entries, each row holding the name, category name and operate time of a
 * SubsidyListBean in the adapter_subsidy_home layout. No initial list is passed to the superclass.
 */
package com.obberex.nyncy.adapter;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.Subsidy;
import com.obberex.nyncy.bean.SubsidyListBean;
import com.obberex.nyncy.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SubsidyAdapter extends BaseQuickAdapter<SubsidyListBean, BaseViewHolder> {
    private boolean isShowMoreBtn = true;

    private OnBtnClickListener listener;

    /**
     * Calls notifyDataSetChanged after the flag changes, so every row is bound again at once.
     */
    public void setShowMoreBtn(boolean showMoreBtn) {
        isShowMoreBtn = showMoreBtn;
        notifyDataSetChanged();
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public SubsidyAdapter() {
        super(R.layout.adapter_subsidy_home);
    }

    /**
     * Only the three text fields are set here, and each value passes through Utils.formatStr
     * before it is shown.
     */
    @Override
    protected void convert(BaseViewHolder holder, SubsidyListBean item) {
        holder.setText(R.id.tv_name, Utils.formatStr(item.getName()));
        holder.setText(R.id.tv_tag, Utils.formatStr(item.getCategoryName()));
        holder.setText(R.id.tv_date, Utils.formatStr(item.getOperateTime()));
    }

    public interface OnBtnClickListener {
        void onBlueBtnClick(Subsidy data);
    }
}
