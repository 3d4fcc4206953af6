/*
 * Hosts the two machinery work-plan lists, planting and scheduling, as tabs over a ViewPager. Tab
 * positions line up with fragmentList indexes, and tab and page selection are kept in sync both
 * ways. The selected tab sets the label of the add button, decides which add screen opens, and
 * decides which fragment gets search text. An optional "type" extra chooses the starting tab.
 */
package com.obberex.nyncy.activity.machineManage

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.ViewPagerAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.fragment.machineManage.PlantingPlanListFragment
import com.obberex.nyncy.fragment.machineManage.SchedulingPlanListFragment
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_machine_work_list.*

/**
 * 农机作业计划
 */
class MachineWorkListActivity : BaseAppActivity() {
    // This holds the starting tab index taken from the intent. The default of -1 means the first
    // tab stays selected.
    private var type = -1
    override fun initNaviHeadView() {
        initListener()
    }

    private var fragmentList = ArrayList<Fragment>()
    private lateinit var adapter: ViewPagerAdapter
    private fun initListener() {
        // The listener is registered before any tab is added, so the first tab's automatic
        // selection also sets the button label and the bold title.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                tv_commit.text = "新增${tab.text}"
                updateTagStatus(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTagStatus(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

        })

        // Each addTab is paired with a fragmentList.add in the same order, so index 0 is planting
        // and index 1 is scheduling.
        tabLayout.addTab(tabLayout.newTab().setText("种植计划"))
        fragmentList.add(PlantingPlanListFragment())

        tabLayout.addTab(tabLayout.newTab().setText("调度计划"))
        fragmentList.add(SchedulingPlanListFragment())

        adapter = ViewPagerAdapter(
            fragmentList,
            supportFragmentManager
        )
        viewPager.adapter = adapter

        // Swiping the pager selects the matching tab, which feeds back into onTabSelected above.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tv_commit.clickWithTrigger {
            // Only positions 0 and 1 open a screen; any other position does nothing.
            when (tabLayout.selectedTabPosition) {
                0 -> forward(AddPlantingPlanActivity::class.java)
                1 -> forward(AddSchedulingPlanActivity::class.java)
            }
        }

        navi_right_txt_btn.clickWithTrigger {
            search()
        }

        type = intent.getIntExtra("type", -1)
        if (type != -1) {
            tabLayout.selectTab(tabLayout.getTabAt(type))
        }
    }

    // 标签视图的第二个子视图是标题文字
    private fun updateTagStatus(tab: TabLayout.Tab?, isBold: Boolean) {
        // This walks the TabLayout's view tree: child 0 is the tab strip, and each child of the
        // strip is one tab's view. The `!!` throws if the tab is null.
        val linearLayout = tabLayout.getChildAt(0) as LinearLayout
        val tabView = linearLayout.getChildAt(tab!!.position) as LinearLayout
        val textView = tabView.getChildAt(1) as TextView
        textView.typeface = Typeface.defaultFromStyle(if (isBold) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun search() {
        // It returns early when checkBlank() on the search field is true.
        if (et_search.checkBlank()) return
        fragmentList.get(tabLayout.selectedTabPosition).run {
            // Only a fragment that implements SearchListener receives the trimmed query; any other
            // fragment ignores the search.
            if (this is SearchListener) {
                onSearch(this@MachineWorkListActivity.et_search.text.toString().trim())
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_machine_work_list
    }
}
