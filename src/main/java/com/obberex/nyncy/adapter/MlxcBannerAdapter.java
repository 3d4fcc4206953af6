/*
 * Supplies image pages to a banner carousel from the countryside banner data. Each page is a
 * full-size, center-cropped ImageView created in code. Binding attaches the data item as a tag,
 * registers the shared click handler and loads the rotation picture with rounded corners whose
 * radius comes from setRound.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.BeautifulCountrysideBannerBean;
import com.hmc.utils.GlideUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MlxcBannerAdapter extends BannerAdapter<BeautifulCountrysideBannerBean.DataBean, MlxcBannerAdapter.BannerViewHolder>  implements View.OnClickListener{

    private Context context;
    /**
     * Corner radius passed to GlideUtil. It stays 0 until setRound is called, and only pages bound
     * afterwards use the new value.
     */
    private int round;

    public void setRound(int round) {
        this.round = round;
    }

    public MlxcBannerAdapter(Context context, List<BeautifulCountrysideBannerBean.DataBean> datas) {
        super(datas);
        this.context = context;

    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Center crop fills the page and trims any overflow rather than leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BeautifulCountrysideBannerBean.DataBean data, int position, int size) {
        // Keying the tag by a resource id lets onClick get the data item back from the view
        // without relying on position.
        holder.imageView.setTag(R.id.view_tag, data);
        holder.imageView.setOnClickListener(this::onClick);
        GlideUtil.loadRoundImage(context, data.getRotationPicture(), round, holder.imageView);
    }

    @Override
    public void onClick(View v) {
        BeautifulCountrysideBannerBean.DataBean bean = (BeautifulCountrysideBannerBean.DataBean) v.getTag(R.id.view_tag);
    }

    /**
     * Holder that wraps the single ImageView making up each page.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
