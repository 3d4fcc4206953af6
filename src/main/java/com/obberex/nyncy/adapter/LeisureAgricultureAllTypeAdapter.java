/*
 * Lays out a grouped tag list in which entries with group id 0 render as section headers and all
 * others as tappable tag cells with an icon and a name. The view type comes straight from each
 * TagBean's group id. onCreateViewHolder picks the layout and attaches the click handler for tag
 * cells, and onBindViewHolder fills whichever holder type it receives. The list is held by
 * reference and replaced through setList. A click reports the TagBean at the holder's current
 * adapter position to the registered listener.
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
import com.obberex.nyncy.bean.TagBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class LeisureAgricultureAllTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback that receives the tag a user tapped; header rows never trigger it.
     */
    public interface onItemClickListener {
        void onItemClick(TagBean item);
    }

    private List<TagBean> list;
    private Context context;
    public List<TagBean> getList() {
        return list;
    }

    public void setList(List<TagBean> list) {
        // This only swaps the reference, so the caller must notify the adapter for the change to
        // appear.
        this.list = list;
    }

    private LayoutInflater mInflater;
    public static final int TYPE_ITEM_CHANNEL_HEADER1 = 0;

    private onItemClickListener mChannelItemClickListener;

    public List<TagBean> getMyChannelItems() {
        return list;
    }

    public LeisureAgricultureAllTypeAdapter(Context context, List<TagBean> channelList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = channelList;
    }

    @Override
    public int getItemViewType(int position) {
        // The group id doubles as the view type, so 0 yields a header and, for example, 3 yields a
        // tag cell.
        return list.get(position).getGroupId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any non-zero view type, not just one value, maps to the tag layout.
        if (viewType != TYPE_ITEM_CHANNEL_HEADER1) {
            final View view = mInflater.inflate(R.layout.adapter_xxny_tag, parent, false);
            final ItemHolder holder = new ItemHolder(view);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the cell is tapped, not when it is bound, so inserts
                // or removals after binding still resolve to the right item. The listener has to
                // be set before rows are tapped.
                int position = holder.getAdapterPosition();
                mChannelItemClickListener.onItemClick(list.get(position));
            });
            return holder;
        } else {
            final View view = mInflater.inflate(R.layout.xxny_type_item, parent, false);
            return new HeaderViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagBean tagBean = list.get(position);
        if (holder instanceof ItemHolder) {
            ItemHolder channelItemHolder = (ItemHolder) holder;
            channelItemHolder.tvChannel.setText(tagBean.getName());
            // Glide loads the icon by URL into the cell's image view and ties the request to that
            // view.
            Glide.with(channelItemHolder.ivIcon).load(tagBean.getImgUrl()).into(channelItemHolder.ivIcon);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind(tagBean.getName());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void setOnMyChannelItemClickListener(onItemClickListener mChannelItemClickListener) {
        this.mChannelItemClickListener = mChannelItemClickListener;
    }

    /**
     * Header row that only shows the group name in txt_type_title.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            tvTitle = headerView.findViewById(R.id.txt_type_title);
        }

        public void bind(String title) {
            tvTitle.setText(title);
        }

    }

    /**
     * Tag cell that looks up its name text and icon views once, when it is created.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvChannel;
        private ImageView ivIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvChannel = itemView.findViewById(R.id.tv_tag);
            ivIcon = itemView.findViewById(R.id.iv_tag);
        }
    }

}
