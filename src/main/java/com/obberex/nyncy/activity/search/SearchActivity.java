/*
 * Runs a two-tab search screen: a tabbed pager holds one SearchFragment per tab, and a keyword
 * typed in the header goes to the fragment of the currently selected tab. Location tracking on the
 * app object starts when the header is set up and stops in onDestroy, so searches made in between
 * can send coordinates. The keyboard search action and the header's right button both hide the
 * keyboard and then run the same empty check before searching.
 */
package com.obberex.nyncy.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.hmc.base.TabPagerAdapter;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 **/
public class SearchActivity extends BaseAppActivity {
    @BindView(R.id.et_navi_search_content)
    EditText etSearchKey;
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Tabs and fragments are filled in the same order, so tab index i in the pager maps to
     * mFragments.get(i) in trySearch.
     */
    private final List<KeyValueBean> mTabs = new ArrayList<>();
    private final List<SearchFragment> mFragments = new ArrayList<>();
    private TabPagerAdapter mAdapter;

    @Override
    protected void initNaviHeadView() {
        ViewFindUtils.find(this, R.id.navi_bg_layout).setBackgroundColor(getResources().getColor(R.color.white));
        // Starts location updates, which onDestroy stops; the fragments read the latest fix when
        // they build search parameters.
        FarmingCloudApp.getInstance().startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLocationPermission();
        mTabs.add(new KeyValueBean("商品", 1));
        mTabs.add(new KeyValueBean("服务", 2));
        for (KeyValueBean tab : mTabs) {
            // Each tab's value is stored as an Integer (1 or 2) and becomes the fragment's type
            // argument. Its key becomes the name used in the fragment's no-result message.
            mFragments.add(SearchFragment.getInstance((Integer) tab.getValue(), tab.getKey()));
        }
        mAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager(), mTabs, mFragments);
        viewPager.setAdapter(mAdapter);
        slidingTabLayout.setIndicatorWidthEqualTitle(true);
        slidingTabLayout.setViewPager(viewPager);


        etSearchKey.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Returning true only for the search action consumes it; any other action returns
            // false and keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                InputMethodManager inputManager = (InputMethodManager)etSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etSearchKey.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                trySearch();
                return true;
            }
            return false;
        });
        // Tells the tab strip that page 0 is selected, matching the pager's starting page.
        slidingTabLayout.onPageSelected(0);
    }

    private void trySearch() {
        String searchKey = etSearchKey.getText().toString();
        // Blank input shows a toast and sends nothing, so an empty field never reaches a fragment.
        if (StringUtils.isEmpty(searchKey)){
            toasty("请输入搜索内容");
            return;
        }
        mFragments.get(slidingTabLayout.getCurrentTab()).doSearch(searchKey);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_sliding_tab;
    }

    @Override
    public void onNaviRightClick(View v) {
        super.onNaviRightClick(v);
        InputMethodManager inputManager = (InputMethodManager)etSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etSearchKey.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        trySearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FarmingCloudApp.getInstance().stopLocation();
    }
}
