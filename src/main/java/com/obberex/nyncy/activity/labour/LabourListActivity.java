/*
 * Hosts a searchable list of labour postings split into two tabs, with a search box in the header
 * and a publish action on its right. onCreate asks for location permission, and once permission is
 * granted the app starts locating, so the tab fragments can send coordinates with their requests.
 * Each tab holds one LabourListFragment created with type 1 or 2, matching the values paired with
 * the tab titles. A search submitted from the keyboard goes only to the fragment of the tab that
 * is currently selected.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.obberex.nyncy.FarmingCloudApp;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.hmc.base.BaseFragment;
import com.hmc.base.TabPagerAdapter;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 劳务列表
 **/
public class LabourListActivity extends BaseAppActivity {

    @BindView(R.id.et_navi_search_content)
    EditText etSearchKey;

    // sliding tab
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private final List<KeyValueBean> mTabs = new ArrayList<>();
    private TabPagerAdapter mAdapter;
    private final List<BaseFragment> mFragments = new ArrayList<>();

    @Override
    protected void initNaviHeadView() {
        ViewFindUtils.find(this, R.id.navi_bg_layout).setBackgroundColor(getResources().getColor(R.color.white));
        addTextViewByIdAndStr(R.id.tv_search_type, "发布");
    }

    @Override
    public void onNaviRightClick(View bt) {
        super.onNaviRightClick(bt);
        // The publish button goes through forwardNeedLogin rather than a plain forward to open the
        // add screen.
        forwardNeedLogin(LabourAddActivity.class);
    }

    @Override
    public void onLocationPermissionGranted() {
        super.onLocationPermissionGranted();
        // 开始定位
        FarmingCloudApp.getInstance().startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkLocationPermission();

        // Only the keyboard's search action is handled: the keyboard is hidden, the trimmed text
        // goes to the current tab's fragment, and returning true consumes the event. Any other
        // action returns false, so default handling continues.
        etSearchKey.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchText = etSearchKey.getText().toString().trim();

                InputMethodManager imm = (InputMethodManager) etSearchKey.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearchKey.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                ((LabourListFragment) mFragments.get(slidingTabLayout.getCurrentTab())).onSearch(searchText);

                return true;
            }
            return false;
        });

        etSearchKey.setHint("搜索你需要的劳务");

        mTabs.add(new KeyValueBean("需求", 1));
        mTabs.add(new KeyValueBean("供给", 2));

        // Fragment order must match mTabs, because the search handler looks up the fragment by the
        // current tab index: index 0 is type 1 and index 1 is type 2.
        mFragments.add(LabourListFragment.getInstance(1));
        mFragments.add(LabourListFragment.getInstance(2));

        mAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager(), mTabs, mFragments);
        viewPager.setAdapter(mAdapter);

        slidingTabLayout.setIndicatorWidthEqualTitle(true);

        slidingTabLayout.setViewPager(viewPager);
        // Marks the first tab as selected at start.
        slidingTabLayout.onPageSelected(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_sliding_tab;
    }
}
