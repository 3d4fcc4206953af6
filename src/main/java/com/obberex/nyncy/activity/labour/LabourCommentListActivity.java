/*
 * Shows the paged list of reviews for one labour listing, under a header that gives the listing's
 * score as text and as a rating bar. The listing comes in as a serialized extra from open.
 * onCreate builds the header, hides the bottom button bar and calls onRefresh. loadDatas then
 * fetches one page keyed by labourId and page. Page one replaces the adapter contents, later pages
 * are appended, and the header title is rewritten with the adapter's item count. The bottom button
 * opens the review-writing screen for the listing's id.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.CommentAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourEvaluate;
import com.obberex.nyncy.bean.LabourEvaluateItem;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.kaelli.niceratingbar.NiceRatingBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabourCommentListActivity extends BaseListActivity {

    private LabourMarket data;
    private View headerView;
    private CommentAdapter mAdapter;


    public static void open(BaseAppActivity activity, LabourMarket data) {
        Intent intent = new Intent(activity, LabourCommentListActivity.class);
        intent.putExtra("data", data);
        activity.forward(intent);
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_nav_title, "评价");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to an empty LabourMarket, so the getLabourId and getScore
        // calls below do not hit null.
        data = (LabourMarket) getIntentSerializable("data");
        if (StringUtils.isNull(data)) {
            data = new LabourMarket();
        }

        // The header is inflated against the recycler only for layout params and is not attached
        // (false); it is added as a list header a few lines down.
        headerView = getLayoutInflater().inflate(R.layout.adapter_comment_header, mRecyclerView, false);
        addTextViewByIdAndStr(headerView, R.id.tv_comment_score, String.valueOf(data.getScore()));

        NiceRatingBar ratingBar = ViewFindUtils.find(headerView, R.id.rb_comment_score);
        ratingBar.setRating((float) data.getScore());

        mRecyclerView.addHeaderView(headerView);

        TextView tvBottomBtn = ViewFindUtils.find(this, R.id.tv_bottom_btn);
        tvBottomBtn.setText("立即评价");
        tvBottomBtn.setBackgroundResource(R.drawable.btn_round_corner_4dp_orange_bg_style);
        // The bottom bar starts hidden, and loadDatas only shows it when a response reports a
        // count of exactly 1.
        hideViewId(R.id.layout_bottom_btn_bar, true);

        onRefresh();
    }

    @OnClick({R.id.tv_bottom_btn})
    public void onBtnClick(View view){
        // A second tap on the same view in quick succession is dropped, so the review screen
        // cannot open twice.
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }

        if (view.getId() == R.id.tv_bottom_btn) {
            LabourCommentActivity.open(this, data.getLabourId());
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new CommentAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void loadDatas() {
        // Each request carries the listing id and the page number that the base list class keeps
        // in page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("labourId", data.getLabourId());
        params.put("pageNum", page);
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/api/labourevaluate/list", params, new ApiSubscriberCallBack<HttpResult<LabourEvaluate>>() {
            @Override
            public void onOk(HttpResult<LabourEvaluate> result) {
                // The spinner is stopped before the success check, so it also stops when the
                // server reports an error.
                mRefreshLayout.setRefreshing(false);
                if (result.isSuccess()) {
                    List<LabourEvaluateItem> itemList = result.getData().getEvaluates();
                    // Page 1 replaces the whole list, so a refresh drops earlier pages; any later
                    // page is appended. For example, an empty page 2 appends nothing and calls
                    // loadMoreFinish(true, false).
                    if (page == 1) {
                        mAdapter.setNewInstance(itemList);
                    } else {
                        mAdapter.addData(itemList);
                    }

                    // The count comes from the adapter after the update, so it grows as pages are
                    // appended.
                    addTextViewByIdAndStr(headerView, R.id.tv_comment_title, String.format("评价(%d)", mAdapter.getItemCount()));
                    // a full page of 10 means more may follow
                    mRecyclerView.loadMoreFinish(StringUtils.isEmpty(itemList), StringUtils.isNotEmpty(itemList) && itemList.size() == HttpConstants.PAGE_SIZE);

                    // This is the only place the bottom bar is shown; with any other count it
                    // stays hidden.
                    if (result.getData().getCount() == 1) {
                        showViewById(R.id.layout_bottom_btn_bar);
                    }

                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refresh_recycler_bottom_btn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a screen started with REQUEST_CODE_DEFAULT returns RESULT_OK, onRefresh reloads the
        // list and the header count.
        if (requestCode == AppConstants.REQUEST_CODE_DEFAULT && resultCode == RESULT_OK) {
            onRefresh();
        }
    }
}
