/*
 * Shows a paged list of labour postings for the type passed in its arguments, and opens the detail
 * page in a web view when an item is tapped. loadDatas builds the query from the type, the current
 * location when one is known, the page number and any search keyword. On success it replaces the
 * list for page 1 and appends for later pages. onSearch stores the keyword and restarts at page 1,
 * so the keyword stays in every later page and refresh until another search replaces it.
 */
package com.obberex.nyncy.activity.labour;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;

import com.baidu.location.BDLocation;
import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListFragment;
import com.obberex.nyncy.adapter.LabourListAdapter;
import com.obberex.nyncy.adapter.listener.SearchListener;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hmc.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class LabourListFragment extends BaseListFragment implements OnItemClickListener, SearchListener {
    private LabourListAdapter mAdapter;

    @BindColor(R.color.white)
    int colorWhite;
    @BindColor(R.color.tab_item_default_color)
    int colorDefault;

    /**
     * Stores the type in the arguments, where loadDatas reads it under the key "type".
     */
    public static LabourListFragment getInstance(int type) {
        LabourListFragment fragment = new LabourListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        onRefresh();
    }

    String searchText;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is created once and reused, so later calls return the same instance that
        // loadDatas fills.
        if (mAdapter == null) {
            mAdapter = new LabourListAdapter();
            mAdapter.setOnItemClickListener(this);
        }

        return mAdapter;
    }

    @Override
    protected int getInflaterId() {
        return R.layout.fragment_refresh_recycler_view;
    }

    @Override
    protected boolean showDivider() {
        return false;
    }

    @Override
    protected void loadDatas() {
        HashMap<String, Object> map = new HashMap<>();

        // A missing type falls back to 1.
        map.put("labourType", getArguments().getInt("type", 1));

        BDLocation bdLocation = FarmingCloudApp.getInstance().getCurrentLocation();
        // Coordinates are sent only when a location is known; otherwise the request goes out
        // without lat and lng.
        if (StringUtils.isNotNull(bdLocation)) {
            map.put("lat", bdLocation.getLatitude());
            map.put("lng", bdLocation.getLongitude());
        }

        map.put("pageNum", page);

        if (!TextUtils.isEmpty(searchText)) {
            map.put("keyword", searchText);
        }

        HttpUtil.get(HttpConstants.LABOUR_HOST, "/app/labourMarket/list", map, new ApiSubscriberCallBack<HttpResult<List<LabourMarket>>>() {
            @Override
            public void onOk(HttpResult<List<LabourMarket>> resp) {
                // Returns early when the refresh layout is gone, so a response that arrives after
                // the view is released touches nothing.
                if (mRefreshLayout == null) return;

                mRefreshLayout.setRefreshing(false);

                if (resp.isSuccess()) {
                    if (page == 1) {
                        mAdapter.setNewInstance(resp.getData());
                    } else {
                        mAdapter.addData(resp.getData());
                    }

                    // More pages are expected only when a page comes back exactly full: a page of
                    // PAGE_SIZE items keeps loading more enabled, while a shorter or empty page
                    // ends it.
                    boolean hasMoreData = StringUtils.isNotEmpty(resp.getData()) && resp.getData().size() == HttpConstants.PAGE_SIZE;
                    mRecyclerView.loadMoreFinish(StringUtils.isEmpty(resp.getData()), hasMoreData);
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(resp);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);

                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LabourMarket labourMarket = mAdapter.getItem(position);
        // 查看详情
        openLabourDetail((BaseAppActivity) mActivity, labourMarket);
    }

    public void openLabourDetail(final BaseAppActivity activity, LabourMarket labourMarket) {
        BDLocation bdLocation = FarmingCloudApp.getInstance().getCurrentLocation();

        String lat = "";
        String lng = "";
        if (StringUtils.isNotNull(bdLocation)) {
            lat = String.valueOf(bdLocation.getLatitude());
            lng = String.valueOf(bdLocation.getLongitude());
        }

        // With no known location, lat and lng stay empty, so an item with labourId 42 yields
        // "...detail?labourId=42&lat=&lng=".
        activity.openH5("劳务详情", String.format("%s%d&lat=%s&lng=%s", HttpConstants.H5_SHOP_HOST + "/pages/labor/detail?labourId=",
                labourMarket.getLabourId(), lat, lng), true);
    }

    @Override
    public void onSearch(String searchText) {
        this.searchText = searchText;

        // 新的搜索从第一页开始
        page = 1;
        loadDatas();
    }
}
