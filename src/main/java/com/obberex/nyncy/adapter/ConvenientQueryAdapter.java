/*
 * Shows MockDataBean entries in a RecyclerView, either as section titles or as clickable icon
 * items. getItemViewType returns each bean's int1: the value 0 inflates a title row, and any other
 * value inflates an item row. For item rows, Glide loads that same int1 as the icon resource. A
 * click on an item passes the bean at the holder's current position to the listener set through
 * setOnMyChannelItemClickListener, which must be set before clicks arrive.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.MockDataBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 便民查询
 */

public class ConvenientQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * getList and getMyChannelItems both return this same reference. setList replaces it without
     * notifying the RecyclerView, so callers must refresh the view themselves.
     */
    private List<MockDataBean> list;
    private Context context;

    public List<MockDataBean> getList() {
        return list;
    }

    public void setList(List<MockDataBean> list) {
        this.list = list;
    }

    //我的频道标题
    public static final int TYPE_ITEM_CHANNEL_HEADER1 = 0;

    private onItemClickListener mChannelItemClickListener;

    public List<MockDataBean> getMyChannelItems() {
        return list;
    }

    public ConvenientQueryAdapter(Context context, List<MockDataBean> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getInt1();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Title rows get no click listener; only item rows report clicks.
        if (viewType == TYPE_ITEM_CHANNEL_HEADER1) {
            View view = mInflater.inflate(R.layout.adapter_bmcx_title, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.adapter_bmcx_item, parent, false);
            final ItemHolder itemHolder = new ItemHolder(view);
            itemHolder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than when the holder is created,
                // because one holder is reused for different rows.
                int position = itemHolder.getAdapterPosition();
                mChannelItemClickListener.onItemClick(list.get(position));
            });
            holder = itemHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MockDataBean mockDataBean = list.get(position);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tvChannel.setText(mockDataBean.getString1());
            Glide.with(itemHolder.ivIcon).load(mockDataBean.getInt1()).into(itemHolder.ivIcon);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.tvTitle.setText(mockDataBean.getString1());
            // Only a title at position 0 hides its divider; titles further down show it to
            // separate sections.
            headerViewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnMyChannelItemClickListener(onItemClickListener mChannelItemClickListener) {
        this.mChannelItemClickListener = mChannelItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(MockDataBean mockDataBean);
    }


    /**
     * 频道ViewHolder(标题)
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private View divider;

        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            divider = view.findViewById(R.id.divider);
        }

        public void bind(String string) {
            tvTitle.setText(string);
        }
    }

    /**
     * 频道ViewHolder(频道Item)
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvChannel;
        private ImageView ivIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The item layout reuses the id tv_title for the channel name.
            tvChannel = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
