/*
 * Feeds a RecyclerView from a list of ChannelBean, where each bean's channel type picks one of
 * three row layouts: a channel cell with name and icon, a section header with a title, or a row
 * with two call buttons. Tap handling for channel cells and call rows is set once per holder in
 * onCreateViewHolder. It looks up the bean at the tap-time position and passes it to the
 * registered OnMyChannelItemClickListener; header rows take no taps. The call buttons cast the
 * context to BaseAppActivity and dial fixed numbers through its callPhone.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.ChannelBean;
import com.bumptech.glide.Glide;
import com.hmc.utils.StringUtils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * These constants must match the values ChannelBean.getChannelType returns, since those values
     * go straight to onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 0; //普通Item View
    public static final int TYPE_ITEM_CHANNEL_HEADER1 = 1;//频道header view
    public static final int TYPE_ITEM_2 = 2;//其他有电话的item view

    private OnMyChannelItemClickListener mChannelItemClickListener;

    //定义接口
    public interface OnMyChannelItemClickListener {
        void onItemClick(ChannelBean channel);
    }

    private LayoutInflater mInflater;

    /**
     * Returns the live list, not a copy; getMyChannelItems returns the same reference.
     */
    public List<ChannelBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new data after the caller invokes one
     * of the notify methods.
     */
    public void setList(List<ChannelBean> list) {
        this.list = list;
    }

    private List<ChannelBean> list;

    public List<ChannelBean> getMyChannelItems() {
        return list;
    }

    /**
     * The context must be a BaseAppActivity whenever call rows are shown, because their taps cast
     * it.
     */
    public HomeAdapter(Context context, List<ChannelBean> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the bean itself; an empty list falls back to TYPE_ITEM.
        if (list != null && list.size() > 0) {
            return list.get(position).getChannelType();
        } else{
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type outside 0 to 2 reaches the default branch and yields no holder.
        switch (viewType) {
            case TYPE_ITEM:
                View view = mInflater.inflate(R.layout.adapter_channel_item, parent, false);
                final MyItemHolder holder = new MyItemHolder(view);
                // The position is read at tap time and NO_POSITION is skipped, so a tap on a row
                // being removed does nothing; a listener has to be registered before the first
                // tap, because it is called without a null check.
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition(); //这里利用ViewHolder自带的方法直接获得位置索引，两种 item 都可以通用。
                    if (position == RecyclerView.NO_POSITION) return;
                    mChannelItemClickListener.onItemClick(list.get(position));
                });

                return holder;
            case TYPE_ITEM_CHANNEL_HEADER1:
                View view1 = mInflater.inflate(R.layout.adapter_home_channel_header, parent, false);
                return new ChannelHeaderViewHolder(view1);
            case TYPE_ITEM_2:
                View view2 = mInflater.inflate(R.layout.adapter_home_item_2, parent, false);
                final ChannelItem2ViewHolder holder2 = new ChannelItem2ViewHolder(view2);
                // Uses the same tap handling as channel cells, applied to the whole call row.
                holder2.itemView.setOnClickListener(v -> {
                    int position = holder2.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    mChannelItemClickListener.onItemClick(list.get(position));
                });
                return holder2;
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is fetched once for any holder type, then bound by whichever holder class
        // matches.
        ChannelBean item = list.get(position);
        if (holder instanceof MyItemHolder) {
            MyItemHolder itemHolder = (MyItemHolder) holder;
            itemHolder.tvChannel.setText(item.getName());
            // A non-empty image URL is loaded with Glide, otherwise the bean's local icon resource
            // is used, so each bind replaces whatever image a recycled cell held.
            if (!StringUtils.isEmpty(item.getImgUrl())){
                Glide.with(itemHolder.ivIcon).load(item.getImgUrl()).into(itemHolder.ivIcon);
            }else{
                itemHolder.ivIcon.setImageResource(item.getIconId());
            }
        } else if (holder instanceof ChannelHeaderViewHolder) {
            ChannelHeaderViewHolder defaultHolder = (ChannelHeaderViewHolder) holder;
            defaultHolder.tvTitle.setText(item.getName());
        } else if (holder instanceof ChannelItem2ViewHolder) {
            ChannelItem2ViewHolder holder2 = (ChannelItem2ViewHolder) holder;
            // These two listeners are set on each bind rather than once per holder; the numbers
            // are fixed and do not come from the bean.
            holder2.clContractTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseAppActivity) context).callPhone("13000000000");

                }
            });
            holder2.clServiceTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseAppActivity) context).callPhone("400-000-0000");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every bean, headers included, because headers are ordinary list entries with
        // their own type.
        return list.size();
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.mChannelItemClickListener = listener;
    }

    /**
     * 首页频道item view
     */
    class MyItemHolder extends RecyclerView.ViewHolder {
        private TextView tvChannel;
        private ImageView ivIcon;
        /**
         * Shadows ViewHolder.itemView but holds the same view that is passed to super.
         */
        private View itemView;

        public MyItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tvChannel = itemView.findViewById(R.id.tv_channel_name);
            this.ivIcon = itemView.findViewById(R.id.iv_channel_icon);
        }
    }

    /**
     * 频道header view
     */
    class ChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public ChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_find_channel_title);
        }

        public void bind(String item) {
            tvTitle.setText(item);
        }
    }

    /**
     * 我需服务/我要服务item view
     */
    class ChannelItem2ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvPhone;
        private ImageView ivCall;
        private ConstraintLayout clServiceTel;
        private ConstraintLayout clContractTel;

        /**
         * Looks up the name, phone, head and call views and the two tap areas; only the tap areas
         * get behaviour in onBindViewHolder.
         */
        public ChannelItem2ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            ivHead = view.findViewById(R.id.iv_head);
            ivCall = view.findViewById(R.id.iv_call);
            clServiceTel = view.findViewById(R.id.cl_service_tel);
            clContractTel = view.findViewById(R.id.cl_contract_tel);
        }
    }
}
