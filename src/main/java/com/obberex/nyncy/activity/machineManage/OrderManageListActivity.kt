/*
 * Shows orders in three tabs, each backed by its own OrderListFragment page in a ViewPager.
 * initListener adds the tabs and creates one fragment per tab, each with a different integer
 * passed to getInstance. Tab selection moves the pager, and a page-change listener moves the tab
 * strip when the user swipes, so a tab's position must equal its fragment's index in fragmentList.
 */
package com.obberex.nyncy.activity.machineManage

import androidx.fragment.app.Fragment
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.ViewPagerAdapter
import com.obberex.nyncy.fragment.machineManage.OrderListFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_goods_manage_list.*

class OrderManageListActivity : BaseAppActivity() {
    private lateinit var adapter: ViewPagerAdapter
    // Fragments are kept in the same order as the tabs; ViewPagerAdapter pages through them by
    // position.
    private val fragmentList = ArrayList<Fragment>()

    override fun initNaviHeadView() {
        navi_title_txt.text = "订单管理"
        // This screen has no commit action, so the layout's commit button is hidden.
        tv_commit.visibility = android.view.View.GONE
        initListener()
    }

    private fun initListener() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })
        tabLayout.addTab(tabLayout.newTab().setText("全部"))
        // Each addTab is followed by the fragment for that tab, which keeps the tab and page
        // positions paired: 0, 1 and 2.
        fragmentList.add(OrderListFragment().getInstance(0))
        tabLayout.addTab(tabLayout.newTab().setText("待付款"))
        fragmentList.add(OrderListFragment().getInstance(12))
        tabLayout.addTab(tabLayout.newTab().setText("已付款"))
        fragmentList.add(OrderListFragment().getInstance(2))
        adapter = ViewPagerAdapter(fragmentList, supportFragmentManager)
        viewPager.adapter = adapter
        // Together with onTabSelected, this listener keeps tabs and pages in step in both
        // directions.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_goods_manage_list
    }
}
