/*
 * Shows one sugar-factory subsidy application. On every resume, loadData fetches the record by the
 * intent's id, converts it to a typed bean and hands it to updateUI, which fills the basic fields,
 * the status stamp, the parcel rows and, for some statuses, the opinion lists. The stored bean
 * then feeds two actions: opening the appeal screen with its subsidy id, and, after a confirmation
 * dialog, posting selected bean fields back and reloading. One popup built in onCreate is reused
 * to show any tapped image enlarged, dimming the window while it is open. The parcel list is kept
 * in massifList so the expand toggle can redraw without refetching.
 */
package com.obberex.nyncy.activity.subsidy;

import android.content.Intent;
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
import android.widget.TextView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.SubsidyFactoryDetailBean;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.ToastUtil;
import com.obberex.nyncy.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.hmc.widgets.dialog.BaseSuperDialog;
import com.hmc.widgets.dialog.SuperDialog;
import com.hmc.widgets.dialog.ViewConvertListener;
import com.hmc.widgets.dialog.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Explain 交糖厂补贴申请详情页
 */
public class SubsidyFactoryDetailActivity extends BaseAppActivity {

    /**
     * Record id from the "id" intent extra, read while the header is set up. loadData posts it on
     * each resume, so it must be read before the first resume.
     */
    private String id;
    /**
     * Latest loaded record, set only by updateUI. The cancel and confirm actions read it, so they
     * rely on a load having completed.
     */
    private SubsidyFactoryDetailBean bean;
    /**
     * Copy of the loaded parcel list, refilled on each load, so the expand toggle can redraw rows
     * without a new request.
     */
    private List<SubsidyFactoryDetailBean.PurchaseSubsidyParcelListBean> massifList = new ArrayList<>();
    /**
     * Single enlarged-image popup created in onCreate and shared by the bank-card image and every
     * parcel image.
     */
    private PopupWindow pop;
    /**
     * False shows only the first parcel row and true shows all of them. The value is kept across
     * reloads because updateUI never resets it.
     */
    private boolean showMoreFarmers;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subsidy_appeal_detail;
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(com.obberex.nyncy.R.id.txv_head_title, "申请详情");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
        // The popup must exist before any image can be tapped, because the click handlers set up
        // in updateUI and initMassifInfo read pop directly.
        initSelectPicPopWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the record after returning from the appeal screen, which
        // finishes once an appeal is posted.
        loadData();
    }

    private void initListener() {
        TextView tv_contract_farmers_info_expand_btn = ViewFindUtils.find(this, R.id.tv_contract_farmers_info_expand_btn);
        tv_contract_farmers_info_expand_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                // Each tap flips the mode, swaps the label and the arrow icon, then rebuilds the
                // rows from massifList.
                showMoreFarmers = !showMoreFarmers;
                tv_contract_farmers_info_expand_btn.setText(showMoreFarmers ? "收起" : "展开");
                tv_contract_farmers_info_expand_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, showMoreFarmers ? R.mipmap.icon_up : R.mipmap.icon_down, 0);
                initMassifInfo();
            }
        });

        ViewFindUtils.find(mActivity, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                Intent intent = new Intent(mActivity, SubsidyAppealActivity.class);
                // The appeal screen reads its id as a string extra, so the subsidy id is converted
                // with String.valueOf.
                intent.putExtra("id", String.valueOf(bean.getSubsidyId()));
                mActivity.startActivity(intent);
            }
        });

        ViewFindUtils.find(mActivity, R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                showCommitDialog();
            }
        });

    }

    private void showCommitDialog() {
        // Confirmation dialog reusing the delete-tips layout, restyled with a white rounded
        // background and blue OK text. It cannot be closed by tapping outside, so the user must
        // choose cancel or OK.
        SuperDialog.init()
                .setLayoutId(R.layout.dialog_delete_tips)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseSuperDialog dialog) {
                        View rl_content = holder.getView(R.id.rl_content);
                        rl_content.setBackgroundResource(R.drawable.app_round_corner_4dp_white_bg_style);

                        holder.getView(R.id.tv_ok).setVisibility(View.VISIBLE);
                        holder.setTextColor(R.id.tv_ok, getResources().getColor(R.color.blue_1681D8));
                        holder.setTextColor(R.id.tv_cancel, getResources().getColor(R.color.gry_999));
                        holder.setText(R.id.tv_title, "操作提示");
                        holder.setText(R.id.tv_content, "是否确定上报？");
                        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.tv_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // commit only starts the asynchronous request, so the dialog
                                // closes at once without waiting for the response.
                                commit();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    /**
     * Posts back the company name, creation time, flow status, subsidy code and type from the
     * loaded bean. On success, the server message is shown and loadData refreshes the page so the
     * new status and buttons appear.
     */
    private void commit() {
        Map<String, Object> param = new HashMap<>();
        param.put("companyName", bean.getCompanyName());
        param.put("createdAt", bean.getCreatedAt());
        param.put("flowStatus", bean.getFlowStatus());
        // The backend record key "id" takes the subsidy id, not the intent id used by loadData.
        param.put("id", bean.getSubsidyId());
        param.put("subsidyCode", bean.getSubsidyCode());
        param.put("subsidyType", bean.getSubsidyType());
        RxHttpUtils.postBody(HttpConstants.SUBSIDY_HOST, "/purchase/sugarfactorysubsidys/updateSubsidy", param, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    ToastUtil.toast(mActivity, result.getMsg());
                    loadData();
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

    /**
     * Posts the intent's record id. A successful result goes through the typed conversion to
     * updateUI, while failures and errors go to the base class handlers.
     */
    private void loadData() {
        Map<String, Object> param = new HashMap<>(2);
        param.put("id", id);
        RxHttpUtils.post(HttpConstants.SUBSIDY_HOST, "/purchase/sugarfactorysubsidys/SugarfactoryDetailsBT", param, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    // The generic result carries its data without a concrete type. Serializing it
                    // back to JSON and parsing it with a TypeToken for
                    // HttpResult<SubsidyFactoryDetailBean> makes getData return the typed bean.
                    Gson gson = new Gson();
                    Type type = new TypeToken<HttpResult<SubsidyFactoryDetailBean>>() {
                    }.getType();
                    HttpResult<SubsidyFactoryDetailBean> bean = gson.fromJson(gson.toJson(result), type);
                    updateUI(bean);
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

    private void updateUI(HttpResult<SubsidyFactoryDetailBean> bean) {
        // The parameter shares the field's name, so this.bean is the stored record and a bare bean
        // below is the wrapped response.
        this.bean = bean.getData();
        addTextViewByIdAndStr(R.id.tv_basic_subsidy_code, Utils.formatStr(this.bean.getSubsidyCode()));
        addTextViewByIdAndStr(R.id.tv_basic_subsidy_type, "良种补贴申请");
        addTextViewByIdAndStr(R.id.tv_basic_company_name, Utils.formatStr(this.bean.getCompanyName()));
        addTextViewByIdAndStr(R.id.tv_basic_appeal_time, Utils.formatStr(this.bean.getCreatedAt()));
        addTextViewByIdAndStr(R.id.tv_basic_farmer_name, Utils.formatStr(this.bean.getNickname()));
        addTextViewByIdAndStr(R.id.tv_basic_farmer_code, Utils.formatStr(this.bean.getMemberCode()));
        addTextViewByIdAndStr(R.id.tv_basic_factory_farmer_code, Utils.formatStr(this.bean.getFactoryMemberCode()));
        addTextViewByIdAndStr(R.id.tv_basic_card_id, Utils.formatStr(this.bean.getIdCard()));
        addTextViewByIdAndStr(R.id.tv_basic_tel, Utils.formatStr(this.bean.getPhone()));
        addTextViewByIdAndStr(R.id.tv_basic_address, Utils.formatStr(this.bean.getFullArea()));
        addTextViewByIdAndStr(R.id.tv_basic_bank, Utils.formatStr(this.bean.getUserBank()));
        addTextViewByIdAndStr(R.id.tv_basic_bank_id, Utils.formatStr(this.bean.getUserBankAccount()));

        ImageView iv_bank_card_img = ViewFindUtils.find(this, R.id.iv_bank_card_img);
        ImageView iv_status = ViewFindUtils.find(this, R.id.iv_status);
        // The status stamp is a local drawable that getFactoryStatusImgID chooses from the flow
        // status code.
        Glide.with(this).load(this.bean.getBankCardImg()).into(iv_bank_card_img);
        Glide.with(this).load(getFactoryStatusImgID(this.bean.getFlowStatus())).into(iv_status);
        iv_bank_card_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so after a reload the popup shows the newest card
                // image.
                ImageView imageView = pop.getContentView().findViewById(R.id.iv_content);
                Glide.with(mActivity).load(SubsidyFactoryDetailActivity.this.bean.getBankCardImg()).into(imageView);
                pop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, -1, -1);
                lucencyBackground();
            }
        });

        // Clearing before addAll keeps a reload from appending to the previous parcels.
        massifList.clear();
        massifList.addAll(bean.getData().getPurchaseSubsidyParcelList());
        initMassifInfo();

        // The commit box is hidden first so that only status 2 brings it back. Without this, a
        // record reloaded after confirming would keep its button.
        hideViewId(R.id.ll_commit_box, true);
        int flowStatus = this.bean.getFlowStatus();
        switch (flowStatus) {
            case 2://待申报
                showViewById(R.id.ll_commit_box);//显示提交按钮
                break;
            case 1://已驳回
            case 3://已上报
            case 4://待预审
            case 5://已预审
            case 6://已申请成功
                //初始化申诉理由及审核意见
                initFarmersAppealReason(this.bean.getPurchaseSubsidyOpinionList());
                break;
            // Statuses -1 and 0, like any code not listed, leave the commit box hidden and the
            // opinion sections as they are.
            case -1://已废弃
            case 0://托车待提交
                break;
        }
    }

    //初始化申诉理由及审核意见
    private void initFarmersAppealReason(List<SubsidyFactoryDetailBean.PurchaseSubsidyOpinionListBean> opinionList) {
        //默认都显示
        showViewById(R.id.ll_farmers_appeal_reason);
        showViewById(R.id.ll_government_audit_opinion);

        // Both sections start visible. With a null or empty list both are hidden, and their
        // content containers are not touched.
        if (opinionList == null || opinionList.isEmpty()) {
            hideViewId(R.id.ll_farmers_appeal_reason, true);
            hideViewId(R.id.ll_government_audit_opinion, true);
        } else {
            List<SubsidyFactoryDetailBean.PurchaseSubsidyOpinionListBean> farmerList = new ArrayList<>();
            List<SubsidyFactoryDetailBean.PurchaseSubsidyOpinionListBean> governList = new ArrayList<>();
            // This first pass only counts each kind to decide visibility; the loop below builds
            // the rows. For example, types 0, 1, 1 give one government row and two farmer rows,
            // with both sections shown.
            for (SubsidyFactoryDetailBean.PurchaseSubsidyOpinionListBean opinionBean : opinionList) {
                if (opinionBean.getType() == 0) {//政府审核
                    governList.add(opinionBean);
                } else {//农户申诉理由
                    farmerList.add(opinionBean);
                }
            }
            //如果政府审核为空则隐藏
            if (governList.size() == 0) {
                hideViewId(R.id.ll_government_audit_opinion, true);
            }

            //如果农户申诉理由为空则隐藏
            if (farmerList.size() == 0) {
                hideViewId(R.id.ll_farmers_appeal_reason, true);
            }

            LinearLayout ll_farmers_appeal_reason_content = ViewFindUtils.find(this, R.id.ll_farmers_appeal_reason_content);
            LinearLayout ll_government_audit_opinion_content = ViewFindUtils.find(this, R.id.ll_government_audit_opinion_content);

            // Emptying both containers first keeps a reload from duplicating opinion rows.
            ll_farmers_appeal_reason_content.removeAllViews();
            ll_government_audit_opinion_content.removeAllViews();

            for (int i = 0; i < opinionList.size(); i++) {
                SubsidyFactoryDetailBean.PurchaseSubsidyOpinionListBean opinion = opinionList.get(i);
                // Every row is inflated against the farmer container only for layout parameters.
                // Because attachToRoot is false, the row can still be added to either container.
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.adapter_subsidy_reson_item,
                                ll_farmers_appeal_reason_content, false);

                addTextViewByIdAndStr(view, R.id.tv_content, Utils.formatStr(opinion.getOpinionInfo()));

                ImageView iv_status = ViewFindUtils.find(view, R.id.iv_status);
                if (opinion.getType() == 0) {
                    //显示状态
                    iv_status.setVisibility(View.VISIBLE);
                    // Government rows show the passed stamp when status is 1 and the rejected
                    // stamp for any other status. Farmer rows hide the stamp.
                    Glide.with(mActivity).load(opinion.getStatus() == 1 ? R.mipmap.zf_tg : R.mipmap.zf_bh).into(iv_status);
                    ll_government_audit_opinion_content.addView(view);
                } else {
                    //隐藏状态
                    iv_status.setVisibility(View.GONE);
                    ll_farmers_appeal_reason_content.addView(view);
                }
            }
        }

    }

    private void initMassifInfo() {
        // The early return also keeps massifList.get(0) from running on an empty list while
        // collapsed.
        if (massifList.size() == 0) {//地块信息为空处理
            hideViewId(R.id.ll_farmer_info, true);
            return;
        }
        showViewById(R.id.ll_farmer_info);
        LinearLayout ll_info_content = ViewFindUtils.find(this, R.id.ll_info_content);
        ll_info_content.removeAllViews();
        // Collapsed draws one row and expanded draws all. With three parcels, that is one row or
        // three.
        for (int i = 0; i < (showMoreFarmers ? massifList.size() : 1); i++) {
            SubsidyFactoryDetailBean.PurchaseSubsidyParcelListBean parcel = massifList.get(i);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.adapter_subsidy_detail_massif_info,
                            ll_info_content, false);
            addTextViewByIdAndStr(view, R.id.tv_basic_contract_code, Utils.formatStr(parcel.getContractNo()));
            addTextViewByIdAndStr(view, R.id.tv_basic_factory_contract_code, Utils.formatStr(parcel.getOriginalContractNo()));
            addTextViewByIdAndStr(view, R.id.tv_massif_code, Utils.formatStr(parcel.getParcelCode()));
            addTextViewByIdAndStr(view, R.id.tv_factory_massif_code, Utils.formatStr(parcel.getFactoryParcelCode()));
            // Only the text before the first space is kept, which drops any time part after the
            // date. A null plant time becomes an empty string before formatting.
            addTextViewByIdAndStr(view, R.id.tv_planting_time, Utils.formatStr(parcel.getPlantTime() != null ? parcel.getPlantTime().split(" ")[0] : ""));
            addTextViewByIdAndStr(view, R.id.tv_seedling_source, Utils.formatStr(parcel.getSeedlingFrom()));
            addTextViewByIdAndStr(view, R.id.tv_seedling_variety, Utils.formatStr(parcel.getPlantVarieties()));
            // The report area is turned into text and passed to formatStr together with the mu
            // unit string.
            addTextViewByIdAndStr(view, R.id.tv_area, Utils.formatStr(String.valueOf(parcel.getReportArea()), "亩"));
            addTextViewByIdAndStr(view, R.id.tv_subsidy_way, Utils.formatStr(parcel.getPspubsidyType()));
            ImageView iv_massif_img = ViewFindUtils.find(view, R.id.iv_massif_img);
            Glide.with(mActivity).load(parcel.getParcelImg()).into(iv_massif_img);

            // parcel is captured per iteration, so each row's tap enlarges its own image.
            iv_massif_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = pop.getContentView().findViewById(R.id.iv_content);
                    Glide.with(mActivity).load(parcel.getParcelImg()).into(imageView);
                    pop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lucencyBackground();
                }
            });

            ll_info_content.addView(view);
        }
    }

    //初始化选择图片弹框
    private void initSelectPicPopWindow() {
        // The popup is focusable, so it takes input while shown. Outside touches are not set to
        // dismiss it, which leaves the close icon as its visible way out.
        pop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_content, null);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Any dismissal, by the close icon or otherwise, restores full window opacity. This undoes
        // the lucencyBackground call that follows each show.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelBackground();
            }
        });
    }


    // 设置灰色背景
    public void lucencyBackground() {
        // Lowers the whole activity window's alpha to 0.3 and sets the dim flag while the popup is
        // shown. cancelBackground reverses both and must follow each call.
        WindowManager.LayoutParams param = mActivity.getWindow().getAttributes();
        param.alpha = 0.3f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(param);
    }

    // 消除灰色背景
    public void cancelBackground() {
        WindowManager.LayoutParams param = mActivity.getWindow().getAttributes();
        param.alpha = 1f;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(param);
    }

    /**
     * Maps a flow status code to its stamp drawable. Codes 4 and 5 use the pending-review and
     * passed images, and any unmapped code returns 0.
     */
    private int getFactoryStatusImgID(int statusCode) {
        int imgID = 0;
        switch (statusCode) {
            case 0://托车待提交
                imgID = R.mipmap.tcdtj;
                break;
            case 1://托车已驳回
                imgID = R.mipmap.tcych;
                break;
            case 2://待申报
                imgID = R.mipmap.dsb;
                break;
            case 3://已上报
                imgID = R.mipmap.yss;
                break;
            case 4://待预审 --->待审核
                imgID = R.mipmap.dsh;
                break;
            case 5://已预审  --->已通过
                imgID = R.mipmap.yth;
                break;
            case 6://已申请成功
                imgID = R.mipmap.sqcg;
                break;
            case -1://已废弃
                imgID = R.mipmap.yzf;
                break;
        }
        return imgID;
    }

}
