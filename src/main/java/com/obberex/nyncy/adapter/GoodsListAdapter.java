/*
 * Binds a list of strings to adapter_goods_manage rows and forwards each row's edit, off and
 * delete taps to an OnActionListener, passing the row's position; convert never draws the string
 * itself.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.View;

import com.obberex.nyncy.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Activity mActivity;

    public GoodsListAdapter(Activity context, ArrayList<String> list, OnActionListener listener) {
        super(R.layout.adapter_goods_manage, list);
        mActivity = context;
        this.listener = listener;
    }

    private OnActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Only the first row shows the menu; the GONE branch hides it again on recycled rows that
        // once sat at position 0.
        helper.getView(R.id.ll_menu).setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

        // Listeners are set on every bind and read the position at tap time, so they follow moved
        // rows; after a removal, RecyclerView reports NO_POSITION (-1), which is passed on
        // unchanged.
        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(helper.getAdapterPosition());
                }
            }
        });

        helper.getView(R.id.tv_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOff(helper.getAdapterPosition());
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
    }

    /**
     * Callbacks carry the adapter position, never the string.
     */
    public interface OnActionListener {
        void onOff(int position);

        void onEdit(int position);

        void onDelete(int position);
    }
}
