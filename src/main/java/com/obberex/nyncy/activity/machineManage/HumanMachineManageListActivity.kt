/*
 * Shows four lists (drivers, farm machines, driver-machine pairings and shift exchange plans) as
 * fragments in a view pager kept in step with a tab layout, and fits the shared add button, search
 * hint and search to the selected tab. Tabs and fragments are added in the same order, so a tab's
 * position is also its fragment's index in fragmentList. Searching passes the trimmed search text
 * to the selected fragment, but only if it implements SearchListener. The selected tab's label is
 * drawn bold.
 */
package com.obberex.nyncy.activity.machineManage

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.ViewPagerAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.fragment.machineManage.DriverListFragment
import com.obberex.nyncy.fragment.machineManage.ExchangeClassPlanFragment
import com.obberex.nyncy.fragment.machineManage.HumanMachineListFragment
import com.obberex.nyncy.fragment.machineManage.MachineManageListFragment
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_machine_work_list.*

/**
 * 人机管理列表
 */
class HumanMachineManageListActivity : BaseAppActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_machine_work_list
    }

    // Fragments in tab order; index i must match tab i, because the adapter and search look
    // fragments up by tab position.
    private val fragmentList = ArrayList<Fragment>()

    private var adapter: ViewPagerAdapter? = null

    // All tab, pager and button setup runs from this header hook.
    override fun initNaviHeadView() {
        initListener()

    }

    // The right navigation button reruns the search on the current tab.
    override fun onNaviRightClick(v: View?) {
        super.onNaviRightClick(v)
        search()
    }

    private fun initListener() {
        tabLayout.addTab(tabLayout.newTab().setText("驾驶员管理"))
        fragmentList.add(DriverListFragment())

        tabLayout.addTab(tabLayout.newTab().setText("农机管理"))
        fragmentList.add(MachineManageListFragment())


        tabLayout.addTab(tabLayout.newTab().setText("人机组合"))
        fragmentList.add(HumanMachineListFragment())

        tabLayout.addTab(tabLayout.newTab().setText("交换班计划"))
        fragmentList.add(ExchangeClassPlanFragment())
        // Built only after all four fragments are added, so the pager has one page per tab.
        adapter = ViewPagerAdapter(fragmentList, supportFragmentManager)
        viewPager.adapter = adapter
        // Swiping the pager moves the tab selection, and the tab listener below moves the pager on
        // taps, so the two stay in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // Each tab position opens its own add screen; any other position does nothing.
        tv_commit.clickWithTrigger {
            when (tabLayout.selectedTabPosition) {
                0 -> {
                    forward(AddDriverActivity::class.java)
                }
                1 -> {
                    forward(AddMachineActivity::class.java)
                }
                2 -> {
                    forward(AddHumanMachineActivity::class.java)
                }
                3 -> {
                    forward(AddExchangeClassActivity::class.java)
                }
            }
        }
        // The label is "新增" plus the tab text with "管理" removed, so "驾驶员管理" gives "新增驾驶员". It is
        // set here for tab 0 because the listener is added later.
        tv_commit.text = ("新增" + tabLayout.getTabAt(0)?.text).replace("管理", "")
        et_search.hint = getSearchHint(0)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {


            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                tv_commit.text = ("新增" + tab.text).replace("管理", "")
                et_search.hint = getSearchHint(tab.position)
                // Switching tabs applies the current search text to the newly shown fragment at
                // once.
                search()
                updateTagStatus(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTagStatus(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // The first tab is already selected before the listener exists, so it is made bold here.
        updateTagStatus(tabLayout.getTabAt(0), true)
    }

    // Relies on TabLayout's inner views: its first child holds the tab views, and child 1 of each
    // tab view is taken as its label, so another inner layout makes these casts fail. A null tab
    // throws.
    private fun updateTagStatus(tab: TabLayout.Tab?, isBold: Boolean) {
        val tabLayouts = (tabLayout.getChildAt(0) as LinearLayout)
        val tabView = tabLayouts.getChildAt(tab!!.position) as LinearLayout
        val tabWidgetTextView = tabView.getChildAt(1) as TextView
        tabWidgetTextView.setTypeface(Typeface.defaultFromStyle(if (isBold) Typeface.BOLD else Typeface.NORMAL))
    }

    private fun search() {
        val selectedFragment = fragmentList[tabLayout.selectedTabPosition]
        if (selectedFragment is SearchListener)
            selectedFragment.onSearch(et_search.text.toString().trim())

    }

    // Positions outside 0 to 3 give null, which clears the hint.
    private fun getSearchHint(position: Int) = when (position) {
        0 -> "请输入驾驶员姓名"
        1 -> "请输入农机名称"
        2 -> "请输入农机名称/驾驶员姓名"
        3 -> "请输入驾驶员姓名"
        else -> null
    }

}
