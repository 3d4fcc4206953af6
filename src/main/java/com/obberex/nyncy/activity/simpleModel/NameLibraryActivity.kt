/*
 * Hosts four directory lists as tabs over a ViewPager and forwards a search query to whichever
 * list is showing. initListener builds the tabs and the fragment list in the same order. It links
 * tab selection to the pager, links pager swipes back to the tabs, and binds the title bar's right
 * button to search. search takes the trimmed text of et_search and passes it to the current
 * fragment, but only if that fragment implements SearchListener.
 */
package com.obberex.nyncy.activity.simpleModel

import android.view.View
import androidx.fragment.app.Fragment
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.ViewPagerAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.fragment.CooperativeListFragment
import com.obberex.nyncy.fragment.CooperativeNonDemonstrationListFragment
import com.obberex.nyncy.fragment.FamilyFarmLibraryListFragment
import com.obberex.nyncy.fragment.OrganizationLeaderListFragment
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_machine_work_list.*

class NameLibraryActivity : BaseAppActivity() {

    private var adapter: ViewPagerAdapter? = null
    // search indexes this list by tab position, so each fragment must sit at the same index as its
    // tab.
    private val fragmentList: ArrayList<Fragment> = ArrayList()

    override fun initNaviHeadView() {
        initListener()
        et_search.hint = "请输入名录名称"
    }

    fun getSearchText() = et_search.text.toString().trim()

    private fun initListener() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting a tab moves the pager; the TabLayoutOnPageChangeListener registered
                // below does the reverse when a page is swiped.
                viewPager.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
        tabLayout.addTab(tabLayout.newTab().setText("合作示范社"))
        fragmentList.add(CooperativeListFragment())
        tabLayout.addTab(tabLayout.newTab().setText("合作非示范社"))
        fragmentList.add(CooperativeNonDemonstrationListFragment())
        tabLayout.addTab(tabLayout.newTab().setText("村党组领办"))
        fragmentList.add(OrganizationLeaderListFragment())
        tabLayout.addTab(tabLayout.newTab().setText("家庭农场"))
        fragmentList.add(FamilyFarmLibraryListFragment())

        adapter = ViewPagerAdapter(fragmentList, supportFragmentManager)

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout
            )
        )
        // The cl_bottom area of this layout is hidden on this screen.
        cl_bottom.visibility = View.GONE
        navi_right_txt_btn.clickWithTrigger {
            search()
        }
    }

    private fun search() {
        // The selected tab's position doubles as the fragment index; a fragment without
        // SearchListener gets no call, so the search is silently ignored for it.
        val fragment = fragmentList[tabLayout.selectedTabPosition]
        if (fragment is SearchListener) {
            fragment.onSearch(getSearchText())
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_machine_work_list
    }
}
