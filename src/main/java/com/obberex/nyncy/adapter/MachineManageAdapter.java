/*
 * Renders menu entries for machine management, each with a name and an icon, and forwards taps to
 * a registered listener. The view type comes from each ChannelBean's channel type. Only type 0
 * gets an inflated menu cell with a click handler, and binding chooses between a remote image and
 * a bundled drawable. The list is kept by reference, and setList swaps it without notifying the
 * adapter.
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
import com.obberex.nyncy.bean.ChannelBean;
import com.bumptech.glide.Glide;
import com.hmc.utils.StringUtils;

import java.util.List;

public class MachineManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface OnMyChannelItemClickListener{
        void onItemClick(ChannelBean bean);
    }

    private Context context;

    private List<ChannelBean> list;
    public List<ChannelBean> getList() {
        return list;
    }

    public void setList(List<ChannelBean> list) {
        this.list = list;
    }

    private LayoutInflater mInflater;
    /**
     * The only view type onCreateViewHolder builds a holder for.
     */
    public static final int TYPE_ITEM = 0;
    private OnMyChannelItemClickListener mChannelItemClickListener;

    public List<ChannelBean> getMyChannelItems() {
        return list;
    }

    public MachineManageAdapter(Context context, List<ChannelBean> channelList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = channelList;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls back to TYPE_ITEM. Otherwise the bean's channel type becomes
        // the view type, so channel type 0 gives a menu cell.
        if (list != null && list.size() > 0)
            return list.get(position).getChannelType();
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_ITEM:
                final View view = mInflater.inflate(R.layout.adapter_machine_menu, parent, false);
                final MyItemHolder holder = new MyItemHolder(view);
                holder.itemView.setOnClickListener(v -> {
                    // The position is resolved at tap time, so the reported bean matches the row's
                    // current place in the list.
                    int position = holder.getAdapterPosition();
                    mChannelItemClickListener.onItemClick(list.get(position));
                });
                return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelBean channelBean = list.get(position);
        if(holder instanceof MyItemHolder){
            MyItemHolder channelItemHolder = (MyItemHolder) holder;
            channelItemHolder.tvChannel.setText(channelBean.getName());
            // A non-empty image URL is loaded with Glide; otherwise the bean's iconId resource is
            // shown, so entries can mix remote and local icons.
            if (!StringUtils.isEmpty(channelBean.getImgUrl()))
                Glide.with(channelItemHolder.ivIcon).load(channelBean.getImgUrl()).into(channelItemHolder.ivIcon);
            else
                channelItemHolder.ivIcon.setImageResource(channelBean.getIconId());
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null by the time the adapter is attached, since its size is read
        // directly.
        return list.size();
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener mChannelItemClickListener) {
        this.mChannelItemClickListener = mChannelItemClickListener;
    }

    /**
     * Menu cell holder that caches the name text and icon views from adapter_machine_menu.
     */
    class MyItemHolder extends RecyclerView.ViewHolder{
        private View itemView;
        private TextView tvChannel;
        private ImageView ivIcon;

        public MyItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvChannel = itemView.findViewById(R.id.tv_channel);
            ivIcon = itemView.findViewById(R.id.iv_menu);
        }
    }

}
