/*
 * Shows a read-only detail screen for one Subsidy passed in the launching Intent under the "item"
 * extra. onCreate reads that Subsidy right after super.onCreate, so it relies on the base class
 * having already called initNaviHeadView, which is where the field is filled. From the subsidy
 * type it hides one of two sections, fills the text rows, loads the plough image and a state badge
 * with Glide, and shows the reject reason block only when a reason exists. Tapping the plough
 * image opens a popup that is built once; showing it dims the activity window, and the popup's
 * dismiss listener restores it.
 */
package com.obberex.nyncy.activity.subsidy;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.Subsidy;
import com.obberex.nyncy.utils.Utils;
import com.bumptech.glide.Glide;
import com.hmc.utils.ViewFindUtils;

public class SubsidyFarmerDetailActivity extends BaseAppActivity {
    /**
     * A single popup is reused for every image tap; it is created in onCreate before the click
     * listener exists, so it is never null when tapped.
     */
    private PopupWindow pop;
    private Subsidy subsidy;

    @Override
    protected void initNaviHeadView() {
        // The Subsidy must be present under "item", because onCreate dereferences it directly.
        subsidy = (Subsidy) getIntent().getSerializableExtra("item");
        addTextViewByIdAndStr(R.id.ti_navi_title_id, "申请详情");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_farmer_subsidy_appeal_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is built before the image click listener is attached, so the listener can
        // always use pop.
        initSelectPicPopWindow();
        // Only one section is hidden per type. For a type other than "LZ" or "JG", both sections
        // stay visible and the type label keeps its layout text.
        if ("LZ".equals(subsidy.getType())) {
            hideView(ViewFindUtils.find(this, R.id.ll_jgzy), true);
            addTextViewByIdAndStr(R.id.tv_basic_subsidy_type, "良种补贴申请");
        } else if ("JG".equals(subsidy.getType())) {
            hideView(ViewFindUtils.find(this, R.id.ll_lzbt), true);
            addTextViewByIdAndStr(R.id.tv_basic_subsidy_type, "机耕作业补贴申请");
        }

        addTextViewByIdAndStr(R.id.tv_basic_subsidy_code, Utils.formatStr(subsidy.getSubsidyCode()));
        addTextViewByIdAndStr(R.id.tv_basic_massif_code, Utils.formatStr(subsidy.getLandCode()));
        addTextViewByIdAndStr(R.id.tv_basic_appeal_time, Utils.formatStr(subsidy.getApplyTime()));
        addTextViewByIdAndStr(R.id.tv_basic_farmer_name, Utils.formatStr(subsidy.getSugarcaneFarmer()));
        addTextViewByIdAndStr(R.id.tv_basic_bank_id, Utils.formatStr(subsidy.getBankCard()));
        addTextViewByIdAndStr(R.id.tv_basic_variety, Utils.formatStr(subsidy.getSugarcaneVariety()));
        addTextViewByIdAndStr(R.id.tv_basic_price, Utils.formatStr(subsidy.getTractorPloughFee()));
        ImageView jgzyIv=ViewFindUtils.find(this, R.id.iv_jgzy_img);
        initFarmersAppealReason(subsidy.getRejectReason());
        // The plough image is loaded whatever the type is. The same source is loaded again into
        // the popup when the image is tapped.
        Glide.with(mActivity).load(subsidy.getTractorPloughImages()).into(jgzyIv);
        ImageView view = ViewFindUtils.find(this, R.id.iv_status);
        // For a state code that getStatusImgID does not recognise, resource id 0 is passed to
        // Glide.
        Glide.with(this).load(getStatusImgID(subsidy.getState())).into(view);
        jgzyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's image view is looked up on each tap and reloaded from the same
                // source, so the popup always shows this subsidy's image.
                ImageView imageView = pop.getContentView().findViewById(R.id.iv_content);
                Glide.with(mActivity)
                        .load(subsidy.getTractorPloughImages())
                        .into(imageView);
                // The popup is anchored to the window's decor view with Gravity.CENTER, so it is
                // centred on the whole window rather than on the tapped thumbnail.
                pop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, -1, -2);
                // Dimming is applied after the popup is shown. cancelBackground undoes it through
                // the dismiss listener.
                lucencyBackground();
            }
        });
    }

    /**
     * The section is shown for any non-null reason, including an empty string. The container is
     * cleared first, so each call leaves exactly one reason item in it.
     */
    private void initFarmersAppealReason(String rejectReason) {

        if (rejectReason == null) {
            hideViewId(R.id.ll_farmers_appeal_reason, true);
        } else {
            showViewById(R.id.ll_farmers_appeal_reason);
            LinearLayout ll = ViewFindUtils.find(this, R.id.ll_farmer_info_content);
            ll.removeAllViews();
            // The item is inflated against the container only for its layout params (attachToRoot
            // false) and is added explicitly below.
            View itemView = LayoutInflater.from(this).inflate(R.layout.adapter_subsidy_reson_item, ll, false);

            addTextViewByIdAndStr(itemView, R.id.tv_content, Utils.formatStr(rejectReason));
            ImageView view = ViewFindUtils.find(itemView, R.id.iv_status);
            // The shared item layout has a status icon, and it is hidden here because a reject
            // reason carries no status.
            view.setVisibility(View.GONE);
            ll.addView(itemView);
        }
    }

    private void initSelectPicPopWindow() {
        pop = new PopupWindow(this);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_content, null);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // The popup is focusable but does not close on outside touches, so the iv_close button is
        // its on-screen way to close.
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setContentView(popView);

        popView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Every dismiss path passes through here, so the window alpha is restored however the
        // popup closes.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelBackground();
            }
        });
    }

    /**
     * Lowers the alpha of the whole activity window to 0.3 and adds FLAG_DIM_BEHIND. The changed
     * params only take effect once they are written back with setAttributes.
     */
    public void lucencyBackground() {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.3f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * Does the reverse of lucencyBackground: alpha goes back to 1.0 and the dim flag is cleared.
     */
    public void cancelBackground() {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 1.0f;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * Maps the four known state codes to their badge mipmaps. Any other code falls through the
     * switch and returns 0.
     */
    private int getStatusImgID(String state) {
        switch (state) {
            case "DSH":
                return R.mipmap.zn_dsh;
            case "YTG":
                return R.mipmap.zn_ytg;
            case "YBH":
                return R.mipmap.zn_ybh;
            case "YFF":
                return R.mipmap.zn_yff;
        }
        return 0;
    }
}
