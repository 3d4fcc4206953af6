/*
 * Hosts a three-tab pager of labour applications for one labour posting. open passes the posting
 * id as an extra. onCreate reads it back, builds one list fragment per tab, each filtered by its
 * own status code, and then links the pager to the sliding tab strip.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.hmc.base.BaseFragment;
import com.hmc.base.TabPagerAdapter;
import com.hmc.bean.KeyValueBean;
import com.hmc.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

public class LabourApplyListActivity extends BaseAppActivity {

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private TabPagerAdapter mAdapter;
    private final List<KeyValueBean> mTabs = new ArrayList<>();
    private final List<BaseFragment> mFragments = new ArrayList<>();

    /**
     * The id must go in under "labourId", because onCreate reads that same key back for every
     * tab's fragment.
     */
    public static void open(BaseAppActivity activity, long labourId) {
        Intent intent = new Intent(activity, LabourApplyListActivity.class);
        intent.putExtra("labourId", labourId);
        activity.forward(intent);
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.headview_title, "劳务报名");
        View bg = ViewFindUtils.find(this, R.id.navi_bg_layout);
        bg.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkLocationPermission();

        // Tab i gets status i + 1, so the three titles map to 1, 2 and 3 in order. The fragment's
        // hire and reject actions write 2 and 3, which match the second and third tabs.
        String[] tabTitles = {"已报名", "录用", "拒绝"};
        for (int i = 0; i < tabTitles.length; i++) {
            mTabs.add(new KeyValueBean(tabTitles[i], i + 1));
            mFragments.add(LabourApplyListFragment.getInstance(getIntentLong("labourId"), i + 1));
        }

        // Both lists are filled in the same loop, so position n in each belongs to the same tab.
        mAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager(), mTabs, mFragments);
        viewPager.setAdapter(mAdapter);
        slidingTabLayout.setIndicatorWidthEqualTitle(true);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sliding_tab_layout;
    }

}
