/*
 * Shows one search tab: before a search it lists the user's history and popular keywords as
 * tappable tags, and after a search it swaps that panel for a paged result list. The type argument
 * set by getInstance is sent with every request and picks both the result bean type and the
 * adapter; type 3 selects the labour branch. A search goes through doSearch, which resets to page
 * 1 and calls loadDatas. Each successful page updates the list, switches the UI to result mode and
 * reloads the keyword tags. Tapping a tag runs the same search, and tapping a result opens a
 * detail screen.
 */
package com.obberex.nyncy.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lankton.flowlayout.FlowLayout;

import com.baidu.location.BDLocation;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListFragment;
import com.obberex.nyncy.activity.labour.LabourDetailActivity;
import com.obberex.nyncy.adapter.FlowLayoutAdapter;
import com.obberex.nyncy.adapter.LabourSearchAdapter;
import com.obberex.nyncy.adapter.LabourSearchListAdapter;
import com.obberex.nyncy.bean.FlowTag;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.bean.SearchListBean;
import com.obberex.nyncy.bean.SearchProduct;
import com.obberex.nyncy.bean.SearchResponse;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hmc.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索列表
 */
public class SearchFragment extends BaseListFragment implements FlowLayoutAdapter.OnFlowTagListener, OnItemClickListener {
    /**
     * Puts type and name in the arguments bundle, so they survive the fragment being recreated;
     * getType and the no-result text read them back.
     */
    public static SearchFragment getInstance(int type, String name) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.nested_scrollview)
    NestedScrollView nestedScrollView;
    @BindView(R.id.flow_layout_search_history)
    FlowLayout flowLayoutHistory;
    @BindView(R.id.flow_layout_search_hot_keyword)
    FlowLayout flowLayoutHot;
    @BindView(R.id.tv_search_result_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_history_empty)
    TextView tv_history_empty;

    private String searchKey;
    private FlowLayoutAdapter mFlowHistoryAdapter;
    private FlowLayoutAdapter mFlowHotAdapter;
    /**
     * Created lazily in getAdapter and kept as a raw type, so the same field serves both bean
     * types.
     */
    private BaseQuickAdapter mAdapter;

    private int getType() {
        // Falls back to 1 when the argument is absent.
        return getArguments().getInt("type", 1);
    }

    private boolean isLabour() {
        return getType() == 3;
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is turned off; pages are requested only through doSearch and loadDatas.
        mRefreshLayout.setEnabled(false);
        mFlowHistoryAdapter = new FlowLayoutAdapter(mActivity, flowLayoutHistory);
        mFlowHistoryAdapter.setOnFlowTagListener(this);

        mFlowHotAdapter = new FlowLayoutAdapter(mActivity, flowLayoutHot);
        mFlowHotAdapter.setOnFlowTagListener(this);

        // Starts in keyword mode. With isSearch false, updateUI never reads mAdapter, so this
        // works before any result has arrived.
        updateUI(false);
        fetchFlowKeywords();
    }

    private void fetchFlowKeywords() {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", getType());
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/api/search/list", params, new ApiSubscriberCallBack<String>() {
            @Override
            public void onOk(String resp) {
                Type type = new TypeToken<HttpResult<SearchResponse>>() {
                }.getType();
                HttpResult<SearchResponse> result = new Gson().fromJson(resp, type);
                // On failure the tags stay as they were and the activity handles the response.
                if (result.isSuccess()) {
                    SearchResponse response = result.getData();
                    mFlowHistoryAdapter.addFlowTags(response.getUserSearches());
                    mFlowHotAdapter.addFlowTags(response.getHotSearches());
                    // The empty-history hint shows when the list is null or has no entries; for
                    // example, a user with no history sees the hint and no tags.
                    if (response.getUserSearches() != null && !response.getUserSearches().isEmpty()){
                        tv_history_empty.setVisibility(View.GONE);
                    }else {
                        tv_history_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

    @Override
    public void onFlowTagClick(List<FlowTag> flowTags) {
        // Only the first tag in the list is searched; tapping the selected tag deselects it.
        if (flowTags.isEmpty()) return;
        // Goes through doSearch, so the list restarts at page 1 as it does for a typed search.
        doSearch(flowTags.get(0).getName());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Built once: the labour type gets LabourSearchListAdapter, and types 1 and 2 get
        // LabourSearchAdapter. The fragment itself handles row clicks.
        if (mAdapter == null) {
            if (isLabour()) {
                mAdapter = new LabourSearchListAdapter();
            } else {
                mAdapter = new LabourSearchAdapter();
            }
            mAdapter.setOnItemClickListener(this);
        }
        return mAdapter;
    }

    private void updateUI(boolean isSearch) {
        nestedScrollView.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        mRefreshLayout.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        // The no-data text appears only in result mode with an empty adapter, for example when
        // page 1 returns zero records.
        tvNoData.setVisibility(isSearch && mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // The message combines the current search key with this tab's name argument.
        tvNoData.setText(String.format("未找到'%s'相关%s", searchKey, getArguments().getString("name", "")));
    }

    public void cancelSearch() {
        updateUI(false);
    }

    public void doSearch(String keyword) {
        // Resets to page 1 so that the next response replaces the list instead of adding to it.
        searchKey = keyword;
        page = 1;
        mActivity.showDialog();
        loadDatas();
    }

    @Override
    protected void loadDatas() {
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("type", getType());
        // Coordinates are added only when the app has a location fix; otherwise the request
        // carries just type, name and pageNum.
        BDLocation myLocation = FarmingCloudApp.getInstance().getCurrentLocation();
        if (StringUtils.isNotNull(myLocation)) {
            params.put("lat", myLocation.getLatitude());
            params.put("lng", myLocation.getLongitude());
        }
        params.put("name", searchKey);
        params.put("pageNum", page);
        // Both branches call the same endpoint and differ only in the bean type the JSON is parsed
        // into.
        if (isLabour()) {//寻找人力
            HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/search/searchInfo", params, new ApiSubscriberCallBack<String>() {
                @Override
                public void onOk(String resp) {
                    Type type = new TypeToken<HttpResult<SearchListBean<LabourMarket>>>() {
                    }.getType();
                    HttpResult<SearchListBean<LabourMarket>> result = new Gson().fromJson(resp, type);
                    // Closes the progress dialog before the null check, so it does not stay up
                    // when the views are gone.
                    mActivity.closeDialog();
                    // mRefreshLayout is null once the views are released, so a late response stops
                    // here without touching the list.
                    if (mRefreshLayout == null) {
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    if (result.isSuccess()) {
                        // Page 1 replaces the adapter data and later pages add to it; for example,
                        // page 2 puts its records after those of page 1.
                        if (page == 1) {
                            mAdapter.setNewInstance(result.getData().getRecords());
                        } else {
                            mAdapter.addData(result.getData().getRecords());
                        }
                        // The first flag marks an empty page. The second says more may follow and
                        // is true only when the page holds exactly PAGE_SIZE records, so a short
                        // or empty page ends paging.
                        mRecyclerView.loadMoreFinish(StringUtils.isEmpty(result.getData().getRecords()), StringUtils.isNotEmpty(result.getData().getRecords()) && result.getData().getRecords().size() == HttpConstants.PAGE_SIZE);
                        updateUI(true);
                        // Reloads the history and hot tags after each successful page.
                        fetchFlowKeywords();
                    } else {
                        ((BaseAppActivity) mActivity).handleHttpResp(result);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // Resets the refresh spinner only while the views still exist, then passes the
                    // throwable to the activity.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    ((BaseAppActivity) mActivity).handleHttpError(e);
                }
            });
        } else {//寻找商品/服务
            // Same flow as the labour branch, but records are parsed as SearchProduct.
            HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/search/searchInfo", params, new ApiSubscriberCallBack<String>() {
                @Override
                public void onOk(String resp) {
                    Type type = new TypeToken<HttpResult<SearchListBean<SearchProduct>>>() {
                    }.getType();
                    HttpResult<SearchListBean<SearchProduct>> result = new Gson().fromJson(resp, type);
                    mActivity.closeDialog();
                    if (mRefreshLayout == null) {
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    if (result.isSuccess()) {
                        if (page == 1) {
                            mAdapter.setNewInstance(result.getData().getRecords());
                        } else {
                            mAdapter.addData(result.getData().getRecords());
                        }
                        mRecyclerView.loadMoreFinish(StringUtils.isEmpty(result.getData().getRecords()), StringUtils.isNotEmpty(result.getData().getRecords()) && result.getData().getRecords().size() == HttpConstants.PAGE_SIZE);
                        updateUI(true);
                        fetchFlowKeywords();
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
    }

    @Override
    protected int getInflaterId() {
        return R.layout.fragment_search;
    }

    @Override
    protected boolean showDivider() {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (isLabour()) {
            // Rows are cast to the bean type that matches the adapter chosen in getAdapter.
            LabourMarket labourMarket = (LabourMarket) mAdapter.getItem(position);
            LabourDetailActivity.open((BaseAppActivity) mActivity, labourMarket);
        } else {
            // Non-labour rows open a web page titled as product detail for type 1 and as service
            // detail for any other type.
            String path = HttpConstants.H5_PRODUCT_DETAIL_URL;
            SearchProduct product = (SearchProduct) mAdapter.getItem(position);
            // The URL is the H5 base followed by the service id, then a type query; for example,
            // id 42 gives the base plus "42&type=appSearch".
            String url = String.format("%s%d", path, product.getServiceId());
            url = url + "&type=appSearch";
            ((BaseAppActivity) mActivity).openH5(getType() == 1 ? "商品详情" : "服务详情", url, true);
        }
    }

    @OnClick(R.id.iv_search_history_clear_btn)
    public void onClearHistoryClick(View view) {
        // With no history tags there is nothing to delete, so no request is sent.
        if (mFlowHistoryAdapter.getCount() == 0) {
            return;
        }
        mActivity.showDialog();
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", getType());
        HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/search/delete", params, new ApiSubscriberCallBack<String>() {
            @Override
            public void onOk(String resp) {
                HttpResult result = new Gson().fromJson(resp, HttpResult.class);
                mActivity.closeDialog();
                if (result.isSuccess()) {
                    // Reloads the tags after deletion so the history panel and its empty hint
                    // refresh.
                    fetchFlowKeywords();
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }
}
