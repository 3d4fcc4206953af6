/*
 * Shows one labour listing. A scrolling header holds the banner images, price, score, keywords,
 * address, contact and description, and the reviews returned with the detail sit below it.
 * onCreate reads the listing extra, builds the header and its click handlers, and renders it once
 * from placeholder objects before calling onRefresh. loadDatas fetches the full detail, replaces
 * both data and detail, and redraws everything through updateLaborUI. Every button goes to
 * onBtnClick, which toggles expand flags, opens related screens, or runs favourite and apply
 * requests whose success callbacks change detail and redraw only the affected button.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import cn.lankton.flowlayout.FlowLayout;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.AppBannerAdapter;
import com.obberex.nyncy.adapter.CommentAdapter;
import com.obberex.nyncy.bean.BannerBean;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourDetail;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.obberex.nyncy.utils.LabourService;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 劳务市场 -> 劳务详情
 */
public class LabourDetailActivity extends BaseListActivity {

    /**
     * The listing shown in the header. It starts as the intent extra and is replaced by the
     * server's copy after each successful load.
     */
    private LabourMarket data;
    /**
     * Holds the banners, keywords, reviews and the favourite and apply flags. It starts empty so
     * that the first render in onCreate has something to read.
     */
    private LabourDetail detail;

    private View headerView;
    private Banner banner;

    private CommentAdapter mCommentAdapter;


    /**
     * True when the description is shown in full. The expand button toggles it and updateDescUI
     * reads it.
     */
    private boolean isExpandDesc;
    /**
     * Read only by updateContactUI, which changes just the contact toggle's label and icon.
     */
    private boolean isExpandContact;


    public static void open(BaseAppActivity activity, LabourMarket data) {
        Intent intent = new Intent(activity, LabourDetailActivity.class);
        intent.putExtra("data", data);
        activity.forward(intent, AppConstants.REQUEST_CODE_DEFAULT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_labour_detail;
    }

    @Override
    protected boolean showLoadMore() {
        // Returns false. loadDatas here sends no page number, so all reviews come from the single
        // detail request.
        return false;
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_nav_title, "劳务详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A blank detail keeps updateLaborUI, which runs below before any response arrives, from
        // reading null.
        detail = new LabourDetail();
        data = (LabourMarket) getIntentSerializable("data");
        if (StringUtils.isNull(data)) {
            data = new LabourMarket();
        }


        headerView = getLayoutInflater().inflate(R.layout.activity_labour_detail_content, mRecyclerView, false);
        // This needs getAdapter to have already created mCommentAdapter, or the call fails on
        // null. The header then scrolls together with the reviews.
        mCommentAdapter.addHeaderView(headerView);

        //分享
        ViewFindUtils.find(headerView, R.id.tv_labour_share_btn).setOnClickListener(this::onBtnClick);
        //导航
        ViewFindUtils.find(headerView, R.id.layout_labour_navi_btn).setOnClickListener(this::onBtnClick);
        //联系
        ViewFindUtils.find(headerView, R.id.layout_labour_contact_btn).setOnClickListener(this::onBtnClick);
        //展开详情
        ViewFindUtils.find(headerView, R.id.tv_labour_desc_expand_btn).setOnClickListener(this::onBtnClick);
        //展开联系人信息
        ViewFindUtils.find(headerView, R.id.tv_labour_contract_info_expand_btn).setOnClickListener(this::onBtnClick);



        //查看更多评论
        ViewFindUtils.find(headerView, R.id.tv_section_more_btn).setOnClickListener(this::onBtnClick);
        //评论
        addTextViewByIdAndStr(headerView, R.id.tv_section_title, "评价");


        // The keyword layout and the banner must be looked up before updateLaborUI runs below,
        // because it writes to both.
        flowLayoutKeywords = ViewFindUtils.find(headerView, R.id.flow_layout_labour_keywords);

        //Banner
        banner = ViewFindUtils.find(headerView, R.id.labour_detail_banner);
        banner.setIndicator(new RectangleIndicator(mActivity));
        banner.addBannerLifecycleObserver(this);


        // The first render uses the intent's listing and the empty detail, so fields carried by
        // the extra appear before the network result.
        updateLaborUI();


        onRefresh();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (mCommentAdapter == null) {
            mCommentAdapter = new CommentAdapter();
        }
        return mCommentAdapter;
    }

    @Override
    protected void loadDatas() {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("labourId", data.getLabourId());
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/app/labourMarket/getInfo", params, new ApiSubscriberCallBack<HttpResult<LabourDetail>>() {
            @Override
            public void onOk(HttpResult<LabourDetail> result) {
                mRefreshLayout.setRefreshing(false);
                if (result.isSuccess()) {
                    detail = result.getData();
                    // From here on, data is the server's listing, so later clicks such as
                    // navigation, more reviews or favouriting use that copy.
                    data = detail.getLabourMarket();

                    // Reviews are replaced in full on every load, because there is no paging.
                    mCommentAdapter.setNewInstance(detail.getLabourMarketEvaluates());
                    updateLaborUI();

                } else {
                    handleHttpResp(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                mRefreshLayout.setRefreshing(false);
                handleHttpError(e);
            }
        });
    }

    // 报名按钮状态
    private static final int FLAG_APPLY_LIST = 10;
    /**
     * These values are stored in the apply button's view_tag and compared in onBtnClick. Only the
     * fact that they differ matters.
     */
    private static final int FLAG_APPLY_NOW = 11;
    private static final int FLAG_APPLY_CANCEL = 12;

    /**
     * Holds one inflated keyword chip for each entry in detail.getKeywords().
     */
    private FlowLayout flowLayoutKeywords;


    /**
     * Redraws every header field from data and detail, then the favourite, description and apply
     * controls. It runs once in onCreate and again after each successful load.
     */
    private void updateLaborUI(){
        //标题
        addTextViewByIdAndStr(headerView, R.id.tv_labour_title, data.getTitle());
        //价格
        addTextViewByIdAndStr(headerView, R.id.tv_labour_price, data.getMoney());
        //单位
        addTextViewByIdAndStr(headerView, R.id.tv_labour_price_unit, String.format("%s", StringUtils.isNotEmpty(data.getUnit()) ? "/" + data.getUnit() : ""));
        //评分
        addTextViewByIdAndStr(headerView, R.id.tv_labour_score, String.format("%.1f分", data.getScore()));
        //价格
        addTextViewByIdAndStr(headerView, R.id.tv_labour_price, data.getMoney());
        //分类标签
        addTextViewByIdAndStr(headerView, R.id.tv_labour_settlement_type, data.getCategoryName());
        // The category tag is hidden when there is no category name, so no empty chip is shown.
        ViewFindUtils.find(headerView, R.id.tv_labour_settlement_type).setVisibility(StringUtils.isNotEmpty(data.getCategoryName()) ? View.VISIBLE : View.GONE);
        //是否认证
        ViewFindUtils.find(headerView, R.id.tv_labour_auth).setVisibility(data.getIsAuth() == 1 ? View.VISIBLE : View.GONE);
        //修改更新时间
        addTextViewByIdAndStr(headerView, R.id.tv_labour_update_time, String.format("更新: %s", data.getModifyTime()));
        //劳务录用人数
        addTextViewByIdAndStr(headerView, R.id.tv_labour_apply_count, String.format("录用: %d人", data.getConfirmNum()));
        //工作地点
        addTextViewByIdAndStr(headerView, R.id.tv_labour_work_address, String.format("%s%s",
                StringUtils.isNotEmpty(data.getRegionsName()) ? data.getRegionsName() : "",
                StringUtils.isNotEmpty(data.getAddress()) ? data.getAddress() : ""));
        //工作时间
        addTextViewByIdAndStr(headerView, R.id.tv_labour_work_time, data.getWorkTime());

        //联系人
        addTextViewByIdAndStr(headerView, R.id.tv_labour_contact_user_name, data.getLinkman());
        //联系方式
        if (data.getIsPhone() == 1) {
            // The number is shown only when isPhone is 1. Any other value hides the view, although
            // the phone button still dials data.getPhone().
            addTextViewByIdAndStr(headerView, R.id.tv_labour_contact_user_mobile, data.getPhone());
            ViewFindUtils.find(headerView, R.id.tv_labour_contact_user_mobile).setVisibility(View.VISIBLE);
        } else {
            hideViewId(headerView, R.id.tv_labour_contact_user_mobile, true);
        }


        //详情
        addTextViewByIdAndStr(headerView, R.id.tv_labour_desc, data.getDescription());

        //轮播图
        if (StringUtils.isNotEmpty(detail.getBanners())) {
            // Banner ids count up from 1 in URL order; for example, three URLs become beans 1, 2
            // and 3.
            List<BannerBean> bannerList = new ArrayList<>();
            int i = 1;
            for (String bannerUrl : detail.getBanners()) {
                bannerList.add(new BannerBean(i++, bannerUrl));
            }

            AppBannerAdapter appBannerAdapter = new AppBannerAdapter(mActivity, bannerList);
            appBannerAdapter.setRound(4);
            banner.setAdapter(appBannerAdapter);
        }

        //关键字更新ui
        flowLayoutKeywords.setVisibility(View.GONE);
        // The layout is hidden first and shown only when the keyword list is not empty.
        if (StringUtils.isNotEmpty(detail.getKeywords())) {
            flowLayoutKeywords.setVisibility(View.VISIBLE);
            // Old chips are removed before new ones are added, so a second load does not duplicate
            // them.
            flowLayoutKeywords.removeAllViews();

            for (String item : detail.getKeywords()) {
                // Each chip is inflated with the flow layout as parent to get layout params, then
                // added to it here.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.adapter_labour_keyword, flowLayoutKeywords, false);
                tv.setText(item);
                flowLayoutKeywords.addView(tv);
            }
        }

        updateFavUI();
        // Runs after the description text has been set above, because updateDescUI reads that
        // text.
        updateDescUI();
        updateApplyBtnUI();
    }

    private void updateDescUI() {
        TextView tvDesc = ViewFindUtils.find(headerView, R.id.tv_labour_desc);
        // A collapsed description is capped at 3 lines, and Integer.MAX_VALUE removes the limit
        // when expanded.
        tvDesc.setMaxLines(isExpandDesc ? Integer.MAX_VALUE : 3);

        TextView tvDescExpandBtn = ViewFindUtils.find(headerView, R.id.tv_labour_desc_expand_btn);
        tvDescExpandBtn.setText(isExpandDesc ? "收缩信息" : "展开信息");
        tvDescExpandBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpandDesc ? R.mipmap.sl_line_gray : R.mipmap.xl_line_gray, 0);
        // The toggle is hidden when the description text is empty, since there would be nothing to
        // expand.
        tvDescExpandBtn.setVisibility(StringUtils.isNotEmpty(tvDesc.getText().toString()) ? View.VISIBLE : View.GONE);
    }

    private void updateContactUI() {
        TextView tvContactExpandBtn = ViewFindUtils.find(headerView, R.id.tv_labour_contract_info_expand_btn);
        tvContactExpandBtn.setText(isExpandContact ? "收缩信息" : "展开信息");
        tvContactExpandBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpandContact ? R.mipmap.sl_line_gray : R.mipmap.xl_line_gray, 0);
    }


    private void updateFavUI() {
        // Looked up in the activity's own views, not in headerView.
        TextView tvFav = ViewFindUtils.find(this, R.id.tv_labour_fav_btn);
        // A collectionFlag of 1 means the listing is already a favourite, so the button offers to
        // cancel. Any other value offers to add it.
        tvFav.setText(detail.getCollectionFlag() == 1 ? "取消" : "收藏");
        tvFav.setCompoundDrawablesWithIntrinsicBounds(0, detail.getCollectionFlag() == 1 ? R.mipmap.icon_faved : R.mipmap.icon_fav, 0, 0);
    }


    private void updateApplyBtnUI() {
        TextView tvApply = ViewFindUtils.find(this, R.id.tv_labour_apply_btn);
        // The button is made clickable again first, because the hired and rejected branches switch
        // clicking off and a later state must be usable.
        tvApply.setClickable(true);

        //我的发布
        if (Objects.equals(data.getMemberId(), LoginUserMgr.getInstance().getUserId())) {
            tvApply.setText("查看报名");
            tvApply.setTag(R.id.view_tag, FLAG_APPLY_LIST);
            //我未报名
        } else if (detail.getApplyFlag() == 0) {
            tvApply.setText("立即报名");
            tvApply.setTag(R.id.view_tag, FLAG_APPLY_NOW);

            //我已报名
        } else if (detail.getApplyFlag() == 1) {
            tvApply.setText("取消报名");
            tvApply.setTag(R.id.view_tag, FLAG_APPLY_CANCEL);
            //被录用
        } else if (detail.getApplyFlag() == 2) {
            tvApply.setText("您已被录用");
            tvApply.setClickable(false);

            //被拒绝
        } else if (detail.getApplyFlag() == 3) {
            tvApply.setText("您已被拒绝");
            tvApply.setClickable(false);
        }
    }

    @OnClick({R.id.tv_labour_tel_btn,
            R.id.tv_labour_fav_btn,
            R.id.tv_labour_chat_btn,
            R.id.tv_labour_apply_btn})
    public void onBtnClick(View view) {
        //通用快速双击
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }

        // Handles both the four views bound in the binding class and the header views wired in
        // onCreate.
        switch (view.getId()) {
            //联系
            case R.id.layout_labour_contact_btn:

                //电话
            case R.id.tv_labour_tel_btn:
                // Reached both from the contact layout, which falls through with no statements,
                // and from the phone button, so both dial the listing's phone.
                callPhone(data.getPhone());
                break;
            //导航
            case R.id.layout_labour_navi_btn:
                // Passes the listing as refreshed by the last load, with its address fields.
                LabourMapNaviActivity.open(this, data);
                break;

            //展开或收缩详情
            case R.id.tv_labour_desc_expand_btn:
                isExpandDesc = !isExpandDesc;
                updateDescUI();
                break;

            //展开或收缩联系人详情
            case R.id.tv_labour_contract_info_expand_btn:
                isExpandContact = !isExpandContact;
                updateContactUI();
                break;

            //查看更多评论
            case R.id.tv_section_more_btn:
               // Passes the current listing, whose score becomes the header of the review list.
               LabourCommentListActivity.open(this, data);
                break;

            //收藏开关
            case R.id.tv_labour_fav_btn: {
                // The wanted state is the opposite of the current flag. The local flag and the
                // button change only inside the callback passed to favLabour.
                boolean isFav = detail.getCollectionFlag() != 1;
                LabourService.favLabour(this, data.getLabourId(), isFav ? 1 : 0, t -> {
                    detail.setCollectionFlag(isFav ? 1 : 0);
                    updateFavUI();
                    toasty(isFav ? "收藏成功" : "取消成功");
                });
            }
            break;

            //聊天
            case R.id.tv_labour_chat_btn:
                // The publisher is sent to the applicant list instead of a chat with their own id.
                if (Objects.equals(data.getMemberId(), LoginUserMgr.getInstance().getUserId())){
                    LabourApplyListActivity.open(this, data.getLabourId());
                } else {
                    LabourChatActivity.open(this, data.getMemberId());
                }

                break;

            //报名 / 取消报名
            case R.id.tv_labour_apply_btn: {
                // A button with no state tag does nothing when tapped.
                if (StringUtils.isNull(view.getTag(R.id.view_tag))) {
                    return;
                }
                int applyBtnFlag = (int) view.getTag(R.id.view_tag);

                if (applyBtnFlag == FLAG_APPLY_LIST) {
                    LabourApplyListActivity.open(this, data.getLabourId());
                } else if (applyBtnFlag == FLAG_APPLY_NOW) {
                    // After a successful apply, the flag is set to 1 locally and the button turns
                    // into cancel without a reload.
                    LabourService.applyLabour(this, data.getLabourId(), t -> {
                        detail.setApplyFlag(1);
                        updateApplyBtnUI();
                        toasty("报名成功");
                    });

                } else if (applyBtnFlag == FLAG_APPLY_CANCEL) {

                    // Cancelling asks for confirmation first. The request runs only from the
                    // dialog's confirm handler, and on success the flag goes back to 0.
                    alertWithConfirm("确定要取消报名该劳务吗？", (dialog, which) -> {
                        dialog.dismiss();

                        LabourService.cancelApplyLabour(this, data.getLabourId(), t -> {
                            detail.setApplyFlag(0);
                            updateApplyBtnUI();
                            toasty("取消报名成功");
                        });
                    });
                }
                break;
            }
        }
    }


    //生命周期管理
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁轮播
        banner.destroy();
    }
}
