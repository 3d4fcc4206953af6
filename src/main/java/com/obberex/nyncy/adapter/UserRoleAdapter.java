/*
 * Lists user roles, showing each role's icon and name in the adapter_user_role layout.
 */
package com.obberex.nyncy.adapter;

import android.widget.ImageView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.user.UserRoleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class UserRoleAdapter extends BaseQuickAdapter<UserRoleBean.DataBean, BaseViewHolder> {

    public UserRoleAdapter() {
        super(R.layout.adapter_user_role);
    }

    /**
     * getIconId must return a drawable resource id, since it goes straight to setImageResource.
     */
    @Override
    protected void convert(BaseViewHolder holder, UserRoleBean.DataBean item) {
        ((ImageView) holder.getView(R.id.iv_role_icon)).setImageResource(item.getIconId());
        holder.setText(R.id.tv_user_role, item.getName());
    }
}
