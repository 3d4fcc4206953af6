/*
 * Binds LabourApply entries to rows showing a rounded avatar, nickname, phone and creation time,
 * plus offer and reject buttons whose visibility depends on the entry's status.
 */
package com.obberex.nyncy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.LabourApply;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.utils.GlideUtil;

public class LabourApplyAdapter extends BaseQuickAdapter<LabourApply, BaseViewHolder> {

    public LabourApplyAdapter() {
        // Registering these four ids makes BaseQuickAdapter route taps on them to the owner's
        // child-click listener, which handles phone, chat, offer and reject.
        super(R.layout.adapter_labour_apply);
        addChildClickViewIds(R.id.tv_labour_apply_user_mobile,R.id.tv_labour_apply_chat_btn,R.id.tv_labour_apply_offer_btn,R.id.tv_labour_apply_reject_btn);
    }

    @Override
    protected void convert(BaseViewHolder holder, LabourApply item) {
        ImageView userAvatarImg =  holder.getView(R.id.iv_labour_apply_user_avatar);
        GlideUtil.loadRoundImage(getContext(),item.getIcon(),0, 2,userAvatarImg);
        holder.setText(R.id.tv_labour_apply_user_name,item.getNickname())
                .setText(R.id.tv_labour_apply_user_mobile,String.format("联系电话: %s",item.getPhone()))
                .setText(R.id.tv_labour_apply_time,item.getCreateTime());
        TextView offer =  holder.getView(R.id.tv_labour_apply_offer_btn);
        TextView reject =  holder.getView(R.id.tv_labour_apply_reject_btn);
        // Both buttons are made visible first because rows are recycled; status 2 then hides
        // offer, status 3 hides reject, and any other status keeps both. Example: a row that
        // showed status 3 and is reused for status 2 ends with only reject visible.
        offer.setVisibility(View.VISIBLE);
        reject.setVisibility(View.VISIBLE);
        switch (item.getStatus()) {
            case 2:
                offer.setVisibility(View.GONE);
                break;

            case 3:
                reject.setVisibility(View.GONE);
                break;
        }
    }
}
