/*
 * Shows a paged list of applications for one labour posting, filtered by the status in its
 * arguments. From this list the poster can chat with an applicant, call them, hire them or reject
 * them. getInstance stores the ids, and loadDatas reads them on every request. Hiring and
 * rejecting post a new status through doLabourApply and then call onRefresh.
 */
package com.obberex.nyncy.activity.labour;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListFragment;
import com.obberex.nyncy.adapter.LabourApplyAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourApply;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hmc.utils.StringUtils;
import com.hmc.utils.XClickUtil;

import java.util.HashMap;
import java.util.List;

public class LabourApplyListFragment extends BaseListFragment implements OnItemChildClickListener {

    private LabourApplyAdapter mAdapter;

    /**
     * Arguments go in a Bundle so they survive the fragment being recreated by the framework;
     * loadDatas reads both keys back.
     */
    public static LabourApplyListFragment getInstance(long labourId, int status) {
        LabourApplyListFragment fragment = new LabourApplyListFragment();
        Bundle args = new Bundle();
        args.putLong("labourId", labourId);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        onRefresh();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Created once, so the click listener is attached a single time; loadDatas and
        // onItemChildClick use this same instance.
        if (mAdapter == null) {
            mAdapter = new LabourApplyAdapter();
            mAdapter.setOnItemChildClickListener(this);
        }
        return mAdapter;
    }

    @Override
    protected void loadDatas() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("labourId", getArguments().getLong("labourId"));
        params.put("status", getArguments().getInt("status"));
        params.put("pageNum", page);

        HttpUtil.get(HttpConstants.LABOUR_HOST, "/api/labourapply/list", params, new ApiSubscriberCallBack<HttpResult<List<LabourApply>>>() {
            @Override
            public void onOk(HttpResult<List<LabourApply>> model) {
                // The response can arrive after this fragment's view is gone; returning here keeps
                // it from touching released views.
                if (mRefreshLayout == null) return;
                mRefreshLayout.setRefreshing(false);
                if (model.isSuccess()) {
                    // Page 1 replaces the whole list, which drops rows whose status changed since
                    // the last load; later pages are appended.
                    if (page == 1)
                        mAdapter.setNewInstance(model.getData());
                    else
                        mAdapter.addData(model.getData());

                    // hasMore is true only for a full page of exactly PAGE_SIZE rows; a shorter or
                    // empty page reports no more. The first argument flags an empty page.
                    boolean hasMore = (StringUtils.isNotEmpty(model.getData()) && model.getData().size() == HttpConstants.PAGE_SIZE);
                    mRecyclerView.loadMoreFinish(StringUtils.isEmpty(model.getData()), hasMore);
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(model);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
                ((BaseAppActivity) mActivity).handleHttpError(ex);
            }
        });
    }

    @Override
    protected int getInflaterId() {
        return R.layout.fragment_refresh_recycler_view;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Ignores a quick repeat tap on the same view, so one double tap does not open two dialogs
        // or screens.
        if (XClickUtil.isFastDoubleClick(view)) return;

        LabourApply labourApply = mAdapter.getItem(position);

        switch (view.getId()) {
            case R.id.tv_labour_apply_chat_btn:
                LabourChatActivity.open((BaseAppActivity) mActivity, labourApply.getMemberId());
                break;
            case R.id.tv_labour_apply_user_mobile:
                mActivity.callPhone(labourApply.getPhone());
                break;
            // The new status is only posted after the user confirms; 2 is the status the second
            // tab lists.
            case R.id.tv_labour_apply_offer_btn:  //录用
                mActivity.alertWithConfirm("确定要录用<" + labourApply.getNickname() + ">吗？", (dialog, which) -> {
                    doLabourApply(labourApply.getApplyId(), 2);
                });
                break;
            case R.id.tv_labour_apply_reject_btn: //拒绝
                mActivity.alertWithConfirm("确定要拒绝<" + labourApply.getNickname() + ">的报名吗？", (dialog, which) -> {
                    doLabourApply(labourApply.getApplyId(), 3);
                });
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts the new status. On a success reply it closes the dialog,
     * shows a toast and calls onRefresh, so the handled applicant leaves this tab.
     */
    private void doLabourApply(Long applyId, int status) {
        mActivity.showDialog();
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("applyId", applyId);
        params.put("status", status);
        HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/labourapply/edit", params, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult model) {
                mActivity.closeDialog();
                if (model.isSuccess()) {
                    mActivity.toasty("处理成功");
                    onRefresh();
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(model);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                ((BaseAppActivity) mActivity).handleHttpError(ex);
            }
        });

    }

}
