/*
 * Adds pull-to-refresh and load-more paging to the base activity for screens whose layout contains
 * mRefreshLayout and mRecyclerView. Subclasses supply the adapter and implement loadDatas, which
 * uses the page number set by onRefresh or onLoadMore. The error and response handlers are
 * overridden so that any outcome routed through them stops both the refresh indicator and the
 * load-more state.
 */
package com.obberex.nyncy.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.HttpResult;
import com.hmc.utils.AppUtil;
import com.hmc.utils.ViewFindUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public abstract class BaseListActivity extends BaseAppActivity implements
        SwipeRefreshLayout.OnRefreshListener, SwipeRecyclerView.LoadMoreListener {
    public SwipeRefreshLayout mRefreshLayout;     // 刷新
    public SwipeRecyclerView mRecyclerView;       // 列表
    /**
     * Moves together with the inherited pageNum: both are reset to 1 on refresh and incremented on
     * load-more.
     */
    protected int page;                           // 当前页码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRefreshLayout = ViewFindUtils.find(this, R.id.mRefreshLayout);
        mRecyclerView = ViewFindUtils.find(this, R.id.mRecyclerView);
        // The showLoadMore and showDivider hooks are read once here to decide whether load-more
        // and item dividers are enabled.
        AppUtil.initRefreshRecyclerView(this, mRefreshLayout, mRecyclerView,
                showLoadMore(), showDivider());
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.setAdapter(getAdapter());
    }

    protected abstract RecyclerView.Adapter getAdapter();

    protected boolean showLoadMore() {
        return true;
    }

    protected boolean showDivider() {
        return false;
    }

    protected abstract void loadDatas();

    @Override
    public void onRefresh() {
        // Waits 200 ms, then shows the spinner, resets to page 1 and reloads.
        mRecyclerView.postDelayed(() -> {
            mRefreshLayout.setRefreshing(true);
            page = 1;
            this.pageNum = page;
            loadDatas();
        }, 200L);
    }

    @Override
    public void onLoadMore() {
        // The page advances before loadDatas so the next page is requested, for example going from
        // 1 to 2.
        page++;
        this.pageNum++;
        loadDatas();
    }

    @Override
    public void handleHttpError(Throwable e) {
        super.handleHttpError(e);
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.loadMoreFinish(true, true);
    }

    @Override
    public void handleHttpError(String msg, Throwable e) {
        super.handleHttpError(msg, e);
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.loadMoreFinish(true, true);
    }

    /**
     * Runs the base handling, including the success toast, and then stops the refresh and
     * load-more indicators whatever the outcome.
     */
    @Override
    public void handleHttpResp(HttpResult result) {
        super.handleHttpResp(result);
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.loadMoreFinish(true, true);
    }
}
