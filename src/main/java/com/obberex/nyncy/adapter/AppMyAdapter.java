/*
 * Renders KeyValueBean menu rows: the key is the title, the flag is the left drawable resource,
 * and a gray arrow sits on the right.
 */
package com.obberex.nyncy.adapter;

import android.widget.TextView;

import com.obberex.nyncy.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.bean.KeyValueBean;

public class AppMyAdapter extends BaseQuickAdapter<KeyValueBean, BaseViewHolder> {
    public AppMyAdapter() {
        super(R.layout.adapter_my_cell);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueBean item) {
        TextView tvTitle = helper.getView(R.id.tv_my_title);
        tvTitle.setText(item.getKey());
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(item.getFlag(), 0, R.mipmap.right_arrow_gray, 0);
        // Hides the divider only on the row whose key is 安全退出; every other row shows it.
        helper.setVisible(R.id.line, !"安全退出".equals(item.getKey()));
    }
}
