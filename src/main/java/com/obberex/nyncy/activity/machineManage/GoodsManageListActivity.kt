/*
 * Shows two tabs whose selected tab and visible page stay in step. Tapping a tab moves the
 * ViewPager through onTabSelected, and a swipe moves the tab through
 * TabLayoutOnPageChangeListener. Tabs and fragments are added in the same order, so tab position i
 * shows fragmentList[i]. The commit button opens AddServiceActivity from either tab.
 */
package com.obberex.nyncy.activity.machineManage

import androidx.fragment.app.Fragment

import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.ViewPagerAdapter
import com.obberex.nyncy.fragment.machineManage.GoodsListFragment
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_goods_manage_list.*

class GoodsManageListActivity : BaseAppActivity() {

    private var adapter: ViewPagerAdapter? = null
    private var fragmentList = arrayListOf<Fragment>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_goods_manage_list
    }

    override fun initNaviHeadView() {
        navi_title_txt.text = "商品管理"
        initListener()
    }

    private fun initListener() {
        //1.创建TabLayout
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        //2.添加Tab
        tabLayout.addTab(tabLayout.newTab().setText("商品"))
        // Each tab gets its own GoodsListFragment instance, created with no arguments.
        fragmentList.add(GoodsListFragment())
        tabLayout.addTab(tabLayout.newTab().setText("服务"))
        fragmentList.add(GoodsListFragment())
        //3.创建ViewPager及其适配器

        adapter = ViewPagerAdapter(fragmentList, supportFragmentManager)
        viewPager.adapter = adapter
        // Links the other direction; without it, swiping pages would leave the tab highlight on
        // the old tab.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tv_commit.text = "新增"
        tv_commit.clickWithTrigger {
            // Both positions open AddServiceActivity with no "type" extra passed here, and that
            // screen treats a missing extra as CREATE.
            when (tabLayout.selectedTabPosition) {
                0 -> {
                    // 商品
                    forward(AddServiceActivity::class.java)
                }

                1 -> {
                    // 服务
                    forward(AddServiceActivity::class.java)
                }
            }
        }
    }
}
