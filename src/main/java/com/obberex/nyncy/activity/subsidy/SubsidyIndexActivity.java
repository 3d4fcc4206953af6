/*
 * Home screen for subsidy applications, built on BaseListActivity: the list's header holds a
 * publicity banner and a "more" link, and the rows are published subsidy publicity entries.
 * getAdapter creates the adapter lazily, and onCreate depends on that because it uses mAdapter
 * right after super.onCreate. Every onResume reloads the banner (first five publicity records) and
 * calls onRefresh for the list; loadDatas fetches the list using the base class's page counter.
 * The banner is started, stopped and destroyed along with the activity, and tapping a row opens
 * SubsidyDetailActivity with that row's id.
 */
package com.obberex.nyncy.activity.subsidy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.PublicityBannerAdapter;
import com.obberex.nyncy.adapter.SubsidyAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.SubsidyListBean;
import com.obberex.nyncy.bean.SubsidyPublicity;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.HttpPageListResult;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 补贴申请首页
 */

public class SubsidyIndexActivity extends BaseListActivity {

    /**
     * Created on demand in getAdapter and used for both the header and the rows.
     */
    private SubsidyAdapter mAdapter;
    /**
     * Inflated once in onCreate and added as the adapter header, so it scrolls together with the
     * list.
     */
    private View headerView;
    private Banner banner;
    private PublicityBannerAdapter mBannerAdapter;

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.ti_navi_title_id, "补贴申请");
        hideViewId(R.id.img_right_common, true);
        showViewById(R.id.tv_right_2);
        addTextViewByIdAndStr(R.id.tv_right_2, "我要申请");
        hideViewId(R.id.tv_right_2, true);
    }

    @Override
    public void onNaviRightClick(View view) {
        super.onNaviRightClick(view);
        // Fast repeated taps are ignored, so the type picker is not opened twice.
        if (!XClickUtil.isFastDoubleClick(view)) {
            forward(SubsidyTypeActivity.class, AppConstants.REQUEST_CODE_DEFAULT);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refresh_recycler_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against mRecyclerView only for its layout params. addHeaderView attaches it to
        // the list.
        headerView = getLayoutInflater().inflate(R.layout.adapter_subsidy_index_header, mRecyclerView, false);
        ViewFindUtils.find(headerView, R.id.tv_section_more_btn).setOnClickListener(v -> forward(SubsidyListActivity.class));
        banner = ViewFindUtils.find(headerView, R.id.subsidy_banner);
        banner.setIndicator(new RectangleIndicator(mActivity));
        // As a lifecycle observer the banner follows this activity; onStart, onStop and onDestroy
        // also call it directly.
        banner.addBannerLifecycleObserver(this);
        mAdapter.addHeaderView(headerView);
        // The banner stays hidden until loadPublicityDatas returns at least one record.
        banner.setVisibility(View.GONE);//初始隐藏banner
        hideViewId(headerView, R.id.layout_section_content, true);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent=new Intent(mActivity,SubsidyDetailActivity.class);
                // Only the row's id is passed; the detail screen receives nothing else from this
                // list.
                intent.putExtra("id",mAdapter.getData().get(position).getId());
                forward(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, including the first one after onCreate and each return
        // from the apply flow. That is how a newly submitted application shows up without any
        // result handling.
        loadPublicityDatas();
        onRefresh();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SubsidyAdapter();
        }
        return mAdapter;
    }

    private void loadPublicityDatas() {
        // Always requests a fixed first page of five records for the banner; the banner never
        // loads further pages.
        Map<String, Object> param = new HashMap<>(2);
        param.put("pageNum", 1);
        param.put("pageSize", 5);
        RxHttpUtils.get(HttpConstants.SUBSIDY_HOST, "/declare/declareSubsidiesController/pageGS", param, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult response) {
                if (response.isSuccess()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HttpPageListResult<SubsidyPublicity>>() {
                    }.getType();
                    // response.data is serialised back to JSON and parsed with the TypeToken, so
                    // the records become SubsidyPublicity objects instead of Gson's generic maps.
                    HttpPageListResult pageResult = gson.fromJson(gson.toJson(response.data), type);
                    // A new banner adapter is created on each load, replacing the previous banner
                    // content on every resume.
                    mBannerAdapter = new PublicityBannerAdapter(mActivity, pageResult.getRecords());
                    banner.setAdapter(mBannerAdapter);
                    // For example, zero records sets the banner to GONE, so an empty banner takes
                    // no header space.
                    banner.setVisibility(mBannerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);//有banner才显示
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
            }
        });
    }

    @Override
    protected void loadDatas() {
        // Only entries with state "YFB" are requested. A page size of 10000 means one request
        // normally returns the whole list.
        Map<String, Object> param = new HashMap<>(3);
        param.put("state", "YFB");
        param.put("pageNum", page);
        param.put("pageSize", 10000);
        RxHttpUtils.get(HttpConstants.SUBSIDY_HOST, "/declare/declareSubsidyPublicitiesController/pageList", param, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult response) {
                mRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HttpPageListResult<SubsidyListBean>>() {
                    }.getType();
                    HttpPageListResult pageResult = gson.fromJson(gson.toJson(response.data), type);
                    // Page 1 replaces the rows, which is the refresh case; later pages are
                    // appended.
                    if (page == 1) {
                        mAdapter.setList(pageResult.getRecords());
                    } else {
                        mAdapter.addData(pageResult.getRecords());
                    }
                    // For example, with a total of 12 and 12 rows held, loadedAll is true and
                    // loadMoreFinish is told there is no more. Its first argument says whether
                    // this page came back empty.
                    boolean loadedAll = mAdapter.getData().size() >= pageResult.getTotal();
                    mRecyclerView.loadMoreFinish(StringUtils.isEmpty(pageResult.getRecords()), !loadedAll);
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(response);
                }

            }

            @Override
            public void onError(Throwable e) {
                ((BaseAppActivity) mActivity).handleHttpError(e);
                // The refresh spinner is stopped on error as well as on a response, so it never
                // keeps spinning.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected boolean showDivider() {
        return false;
    }

    /**
     * Load-more is turned off, which matches the large page size that fetches everything at once.
     */
    @Override
    protected boolean showLoadMore() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner playback runs only between onStart and onStop, and onDestroy releases the banner.
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.destroy();
    }

    //-------------------------------相关回调---------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super. The list refresh after returning comes from onResume instead.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
