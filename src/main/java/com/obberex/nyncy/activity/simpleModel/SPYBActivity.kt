/*
 * Shows a paged list of agriculture records filtered by type tabs that are fetched from the
 * server, and relies on BaseListActivity for refresh and load-more. onCreate first adds a fixed
 * "全部" tab together with its selection listener, then requests the type list that rebuilds the
 * tabs, then refreshes. Selecting a tab stores its tag as typeId, resets page to 1 and refreshes,
 * and loadDatas reads the filter from that field. The rows live in list, which the adapter shares;
 * loadDatas edits it in place and then calls notifyDataSetChanged.
 */
package com.obberex.nyncy.activity.simpleModel

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseListActivity
import com.obberex.nyncy.adapter.SPYBListAdapter
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.SPYBBean
import com.obberex.nyncy.bean.SPYBTypeBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.hmc.utils.XClickUtil
import kotlinx.android.synthetic.main.activity_spyb.*

class SPYBActivity : BaseListActivity() {
    private var mAdapter: SPYBListAdapter? = null
    private val list = ArrayList<SPYBBean.DataBean>()
    // Set only by onTabSelected from the selected tab's tag; its starting value of -1 matches the
    // tag of the "全部" tab.
    private var typeId = -1

    override fun initNaviHeadView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        initTab()
        // This refresh starts before the type request returns; once that request succeeds, the
        // rebuilt first tab is selected and refreshes again with typeId -1.
        onRefresh()
    }

    private fun initTab() {
        val map = HashMap<String, Any>()
        showDialog()
        RxHttpUtils.get(HttpConstants.SPYB_HOST, "/ApiAgriculture/getAgricultureTypes", map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        val gson = Gson()
                        val bean = gson.fromJson(
                            gson.toJson(httpResult),
                            SPYBTypeBean::class.java
                        )
                        bean.data
                        // The "全部" tab is added again first; being the first tab, it is
                        // auto-selected, which fires onTabSelected.
                        tabLayout.removeAllTabs()
                        tabLayout.addTab(tabLayout.newTab().setText("全部").setTag(-1))
                        for (b in bean.data) {
                            tabLayout.addTab(
                                tabLayout.newTab().setText(b.name).setTag(b.id)
                            )
                        }
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            })
    }

    override fun showDivider() = false


    private fun initListener() {
        // This tab is added before the listener exists, so onTabSelected never sees it selected;
        // that is why tab 0 is bolded by hand below.
        tabLayout.addTab(tabLayout.newTab().setText("全部").setTag(-1))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                page = 1
                // The cast requires every tab tag to be an Int; the tabs here are tagged with -1
                // or a type's id.
                typeId = tab.tag as Int
                onRefresh()
                updateTagStatus(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTagStatus(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        updateTagStatus(tabLayout.getTabAt(0), true)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, SPYBDetailActivity::class.java)
            intent.putExtra("bean", list[position])
            forward(intent)
        }
    }


    /**修改tab字体加粗*/
    private fun updateTagStatus(tab: TabLayout.Tab?, isBold: Boolean) {
        // The casts depend on TabLayout's view tree: child 0 holds the tab views, each tab view is
        // a LinearLayout, and its child 1 is the title TextView. Any other layout throws
        // ClassCastException, and a null tab throws at the !! below.
        val layout = tabLayout.getChildAt(0) as LinearLayout
        val tabItem = layout.getChildAt(tab!!.position) as LinearLayout
        val text = tabItem.getChildAt(1) as TextView
        text.typeface = Typeface.defaultFromStyle(if (isBold) Typeface.BOLD else Typeface.NORMAL)
    }


    override fun getAdapter(): RecyclerView.Adapter<*> {
        // Created on the first call and then reused, and bound to list, so every later call
        // returns the adapter that loadDatas notifies.
        if (mAdapter == null) {
            mAdapter =
                SPYBListAdapter(mActivity, list)
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        val map = HashMap<String, Any>()
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE
        // -1 is "全部": no type filter.
        if (typeId != -1) {
            map["typeId"] = typeId
        }
        RxHttpUtils.get(HttpConstants.SPYB_HOST, "/ApiAgriculture/getAgricultureList", map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    mRefreshLayout.isRefreshing = false
                    if (httpResult.isSuccess) {
                        val gson = Gson()
                        val bean = gson.fromJson(gson.toJson(httpResult), SPYBBean::class.java)
                        if (page == 1) {
                            // A first page replaces the rows; later pages append, e.g. page 2's
                            // rows follow those of page 1.
                            list.clear()
                        }
                        list.addAll(bean.data)
                        mAdapter?.notifyDataSetChanged()
                        // A full page means more may follow.
                        mRecyclerView.loadMoreFinish(bean.data.isEmpty(), bean.data.size == HttpConstants.PAGE_SIZE)
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            })
    }

    override fun onNaviRightClick(v: View) {
        super.onNaviRightClick(v)
        // Taps that come in quick succession are dropped so that only one refresh runs, although
        // the base handler above still runs on every tap.
        if (XClickUtil.isFastDoubleClick(v)) {
            return
        }
        onRefresh()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_spyb
    }

}
