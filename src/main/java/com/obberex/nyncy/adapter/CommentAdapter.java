/*
 * Renders LabourEvaluateItem reviews: name, time, the score as text and as a rating bar, the
 * avatar, and a grid of photos. setUpPhotos turns the comma-separated imgs string into rows of up
 * to three square thumbnails. Their size comes from the screen width minus fixed margins, and each
 * one opens ImagePreviewActivity at its own index over the full list. The adapter's context must
 * be an Activity, because the screen-width lookup casts it.
 */
package com.obberex.nyncy.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.LabourEvaluateItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.base.ImagePreviewActivity;
import com.hmc.utils.DeviceInfo;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.StringUtils;
import com.hmc.widgets.CircleImageView;
import com.kaelli.niceratingbar.NiceRatingBar;

import java.util.ArrayList;
import java.util.Collections;

public class CommentAdapter extends BaseQuickAdapter<LabourEvaluateItem, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.adapter_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabourEvaluateItem item) {
        helper.setText(R.id.tv_comment_user_name, item.getNickname())
                .setText(R.id.tv_comment_time, item.getCreateTime())
                .setText(R.id.tv_comment_score, String.valueOf(item.getScore()))
                .setText(R.id.tv_comment_content, item.getContent());
        CircleImageView ivAvatar = helper.getView(R.id.iv_comment_user_avatar);
        GlideUtil.loadImage(getContext(), item.getIcon(), 0, ivAvatar);
        NiceRatingBar rbCommentScore = helper.getView(R.id.rb_comment_score);
        rbCommentScore.setRating(item.getScore());
        setUpPhotos(helper.getView(R.id.layout_comment_photos), item.getImgs());
    }

    private void setUpPhotos(LinearLayout layout, String imgs) {
        // Rows are recycled, so photos from an earlier comment are cleared first; an empty string
        // then leaves the area blank.
        layout.removeAllViews();
        if (StringUtils.isEmpty(imgs))
            return;
        String[] imgUrls = imgs.split(",");
        // The row count rounds up, so 7 URLs give ceil(7/3.0) = 3 rows. usedWidth sums three 8dp
        // margins, 4dp, twice the content padding and 50dp.
        int lines = (int) Math.ceil(imgUrls.length / 3.0f),
                margin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_8),
                usedWidth = margin * 3 +
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_4) +
                        getContext().getResources().getDimensionPixelSize(R.dimen.activity_content_padding) * 2 +
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_50);
        // Splits the remaining width across three columns. For example, a 1080 px screen with 300
        // px used gives 260 px squares.
        int dimen = (int) ((DeviceInfo.getScreenWidth((Activity) getContext()) - usedWidth) / 3.0f);
        for (int i = 0; i < lines; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Full rows take 3 and the last row takes the remainder; with 7 URLs, rows 0 and 1
            // take 3 and row 2 takes 7 - 6 = 1. With 6 URLs, row 1 fails the test but 6 - 3 still
            // yields 3.
            int photoCount = i * 3 + 3 < imgUrls.length ? 3 : imgUrls.length - i * 3;
            for (int j = 0; j < photoCount; j++) {
                // A fresh index per iteration is effectively final, so each click lambda captures
                // its own photo position.
                int index = i * 3 + j;
                String url = imgUrls[index];
                ImageView ivItem = new ImageView(getContext());
                GlideUtil.loadRoundImage(getContext(), url, 0, 2, ivItem);
                ivItem.setOnClickListener(v -> {
                    // Builds the list on each click so the preview can page through every photo of
                    // this comment, not just this row.
                    ArrayList<String> imgList = new ArrayList<>(imgUrls.length);
                    Collections.addAll(imgList, imgUrls);
                    ImagePreviewActivity.preview(getContext(), index, imgList);
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimen, dimen);
                params.topMargin = margin;
                // Each thumbnail gets a left margin, so three per row use three margins across,
                // which is the margin * 3 counted in usedWidth.
                params.leftMargin = margin;
                linearLayout.addView(ivItem, params);
            }
            layout.addView(linearLayout);
        }
    }
}
