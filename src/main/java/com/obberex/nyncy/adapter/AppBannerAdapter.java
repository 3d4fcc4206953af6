/*
 * Feeds BannerBean items to a banner widget and shows each one as a full-size, center-cropped
 * ImageView. Each bound view carries its bean as a tag under R.id.view_tag and uses this adapter
 * as its click listener, so onClick reads the bean back from the clicked view. The image source
 * depends on the bean: an empty URL loads a local image by banner id, otherwise the URL is loaded
 * with rounded corners.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.BannerBean;
import com.hmc.utils.GlideUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AppBannerAdapter extends BannerAdapter<BannerBean, AppBannerAdapter.BannerViewHolder> implements View.OnClickListener {
    private Context context;

    /**
     * Corner radius passed to GlideUtil, used only for URL images. It stays 0 until setRound is
     * called, and rows bound before that call keep the radius they were bound with.
     */
    private int round;

    public void setRound(int round) {
        this.round = round;
    }

    public AppBannerAdapter(Context context, List<BannerBean> mDatas) {
        super(mDatas);
        this.context = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }


    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        // The tag lets the one shared listener find out which bean a recycled view is showing at
        // the moment it is clicked.
        holder.imageView.setTag(R.id.view_tag, data);
        holder.imageView.setOnClickListener(this::onClick);
        // TextUtils.isEmpty counts both null and an empty URL as empty, and either case falls back
        // to the local image keyed by getBannerId.
        if (TextUtils.isEmpty(data.getUrl()))
            GlideUtil.loadRoundLocalImage(context, data.getBannerId(), R.mipmap.icon_transparent, holder.imageView);
        else
            GlideUtil.loadRoundImage(context, data.getUrl(), R.mipmap.icon_transparent, round, holder.imageView);
    }

    @Override
    public void onClick(View view) {
        BannerBean bean = (BannerBean) view.getTag(R.id.view_tag);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
