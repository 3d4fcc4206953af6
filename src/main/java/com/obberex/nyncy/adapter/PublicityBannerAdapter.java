/*
 * Supplies pages for a youth Banner, each showing a subsidy-publicity image with its title;
 * tapping a page opens SubsidyPublicityDetailActivity for that item. The adapter itself is the
 * click handler for every page and finds the tapped item through a view tag set at bind time. The
 * context passed in must be a BaseActivity: it is cast to Activity to inflate pages and to
 * BaseActivity to open the details.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.subsidy.SubsidyPublicityDetailActivity;
import com.obberex.nyncy.bean.SubsidyPublicity;
import com.hmc.base.BaseActivity;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.ViewFindUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class PublicityBannerAdapter extends BannerAdapter<SubsidyPublicity, PublicityBannerAdapter.BannerViewHolder> implements View.OnClickListener {
    private Context context;

    public PublicityBannerAdapter(Context context, List<SubsidyPublicity> datas) {
        super(datas);
        this.context = context;
    }

    //创建ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.adapter_publicity_banner, null);
        // The view is inflated without a parent, so it has no layout params of its own, and the
        // ViewPager2 pages of the banner must fill it entirely; hence MATCH_PARENT on both axes.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, SubsidyPublicity data, int position, int size) {
        // Storing the item on the view lets the single shared onClick recover it without any
        // position lookup.
        holder.ivBanner.setTag(R.id.view_tag, data);
        holder.ivBanner.setOnClickListener(this::onClick);
        holder.tvTitle.setText(data.getName());
        GlideUtil.loadImage(context, data.getImage(), 0, holder.ivBanner);
    }

    //创建的viewholder
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBanner;
        TextView tvTitle;

        public BannerViewHolder(View view) {
            super(view);
            ivBanner = ViewFindUtils.find(view, R.id.iv_banner);
            tvTitle = ViewFindUtils.find(view, R.id.tv_title);
        }
    }


    @Override
    public void onClick(View v) {
        SubsidyPublicity publicity = (SubsidyPublicity) v.getTag(R.id.view_tag);
        SubsidyPublicityDetailActivity.open((BaseActivity) context, publicity);
    }
}
