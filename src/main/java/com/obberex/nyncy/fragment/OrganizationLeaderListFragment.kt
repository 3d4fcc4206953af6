/*
 * Shows a paged, filterable list of organization records loaded from the listApp endpoint and
 * opens web pages for their details. The three filters are area, level and year. Each filter keeps
 * its current choice as a KeyValueBean tag on tv_1, tv_2 or tv_3, and a value of 0 means "no
 * filter". Each picker loads its options, adds a 0-valued entry at the top and reloads the list
 * through onRefresh once a choice is made. loadDatas reads those tags and the search text to build
 * the query, then fills the shared list that the adapter displays.
 */
package com.obberex.nyncy.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.adapter.CooperativeListAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.CooperativeBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.YearsBean
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.clickWithTrigger
import com.obberex.nyncy.utils.ToastUtil
import com.obberex.nyncy.widgets.SSQPicker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.hmc.bean.KeyValueBean
import com.hmc.utils.XClickUtil

/**
 * Implements OnItemClickListener for row taps and SearchListener so a search box can push text
 * into the query.
 */
class OrganizationLeaderListFragment:BaseListFragment(), OnItemClickListener,
    SearchListener {

    /**
     * Created only once, on the first getAdapter call.
     */
    private var mAdapter: CooperativeListAdapter?=null

    /**
     * Backing list shared with the adapter; loadDatas changes it and then calls
     * notifyDataSetChanged.
     */
    private val list = ArrayList<CooperativeBean.RecordsBean>()
    /**
     * Null or blank means loadDatas sends no companyName parameter.
     */
    private var searchText: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the first load, because loadDatas casts each tv tag to KeyValueBean and
        // a null tag would throw there.
        setListener()
        onRefresh()
    }

    private fun setListener() {
        val isGov =
            LoginUserMgr.getInstance().userInfo.roleCodeList.contains("government")
        // Only government users get the filter bar
        if (!isGov) {
            // The tags below are still set for hidden filters, so non-government users always
            // query without area, level or year.
            requireView().findViewById<LinearLayout>(R.id.ll_filter).visibility = View.GONE
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_3).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_1).text = "所属单位"
        requireView().findViewById<TextView>(R.id.tv_2).text = "示范等级"
        requireView().findViewById<TextView>(R.id.tv_3).text = "填报年份"
        // Every tag starts at value 0, which loadDatas skips, so the first load is unfiltered.
        requireView().findViewById<TextView>(R.id.tv_1).tag = KeyValueBean("所属单位", 0)
        requireView().findViewById<TextView>(R.id.tv_2).tag = KeyValueBean("示范等级", 0)
        requireView().findViewById<TextView>(R.id.tv_3).tag = KeyValueBean("填报年份", 0)
        requireView().findViewById<RelativeLayout>(R.id.btn_1).clickWithTrigger {
            // Requests the child areas of the fixed parent id 370285 and shows them as the area
            // options.
            fetchSSQ(370285)
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_2).clickWithTrigger {
            // Level options come from the "demonstrationFarm" type list, and any new choice
            // reloads the list.
            getTypeList(
                "demonstrationFarm",
                "示范等级",
                0,
                requireView().findViewById<TextView>(R.id.tv_2),
                requireView().findViewById<View>(R.id.ll_filter)
            ) { onRefresh() }
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_3).clickWithTrigger {
            getYearData()
        }
    }

    private fun fetchSSQ(pId: Long) {
        (context as BaseAppActivity).showDialog()
        val params: MutableMap<String, Any?> = HashMap(2)
        params["type"] = 1
        params["pid"] = pId
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/area/getAreasByPid", params, object :
            RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                // Serializes the generic result again and parses it into SSQPicker.SSQResult to
                // get typed area items.
                val result =
                    Gson().fromJson(Gson().toJson(httpResult), SSQPicker.SSQResult::class.java)
                (context as BaseAppActivity).closeDialog()
                if (httpResult.isSuccess) {
                    val areas: MutableList<KeyValueBean> = java.util.ArrayList<KeyValueBean>()
                    // A leading entry with value 0 lets the user clear the area filter.
                    areas.add(KeyValueBean("所属单位", 0))
                    for (item in result.data) {
                        areas.add(KeyValueBean(item!!.name, item.id.toInt()))
                    }
                    // The popup is anchored on ll_filter, and choosing an entry reloads the list.
                    showPickPop(requireView().findViewById<TextView>(R.id.tv_1), requireView().findViewById<View>(R.id.ll_filter), areas) {
                        onRefresh()
                    }
                } else {
                    (context as BaseAppActivity).handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                (context as BaseAppActivity).handleHttpError(t)
            }
        }
        )
    }

    private fun getYearData() {
        (mActivity as BaseAppActivity).run {
            showDialog()
            // The request sends no parameters; the response data is a list of year numbers.
            RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/directory/FarmersCooperative/getYearThree", HashMap<String, Any>(), object :
                RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        // Uses a fastjson round trip to turn the untyped HttpResult into a
                        // YearsBean.
                        val years = JSONObject.parseObject(JSONObject.toJSONString(httpResult), YearsBean::class.java)
                        val list: MutableList<KeyValueBean> = java.util.ArrayList<KeyValueBean>()
                        list.add(KeyValueBean("填报年份", 0))
                        for (year in years.data) {
                            // For a year Y, the key is Y.toString() and the value is Y. loadDatas
                            // sends the key as "year".
                            list.add(KeyValueBean(year.toString(), year))
                        }
                        // Unlike the area picker, this popup is anchored on btn_3 instead of
                        // ll_filter.
                        showPickPop(
                            requireView().findViewById<TextView>(R.id.tv_3),
                            requireView().findViewById<View>(R.id.btn_3),
                            list
                        ) { onRefresh() }
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            }
            )
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        if (mAdapter == null) {
            // The layout manager is set in the same one-time branch that creates the adapter.
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = CooperativeListAdapter(activity, list, object : CooperativeListAdapter.OnActionListener{
                override fun onBtn1(pos: Int) {
                    // A null or 0 storeId means the company has no shop, so a toast is shown
                    // instead of opening the shop page.
                    if (list[pos].storeId != null && list[pos].storeId!= 0) {
                        (mActivity as BaseAppActivity).openH5("",HttpConstants.H5_SHOP_HOST + "/pagesC/store/businessDetails?id=${list[pos].storeId}&type=1",true)
                    } else {
                        ToastUtil.toast(mActivity, "该企业未开通商城店铺")
                    }
                }
                override fun onBtn2(pos: Int) {
                    val item = list[pos]
                    // Requires a non-zero screenId and id. The opened URL is built from sourceId
                    // and id.
                    if (item.screenId != null && item.screenId != 0 && item.id != 0) {
                        (mActivity as BaseAppActivity).openH5("",HttpConstants.H5_HOST + "/#/chartDetail?origin_id=${list[pos].sourceId}&list_id=${list[pos].id}",true)
                    } else {
                        ToastUtil.toast(mActivity, "暂无介绍")
                    }
                }

            })
            // Row taps go to onItemClick below.
            mAdapter!!.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_name_library_list
    }

    /**
     * Builds the query from the page number, the page size, the optional company name and any
     * filter whose tag value is non-zero.
     */
    override fun loadDatas() {
        (mActivity as BaseAppActivity).run {
            showDialog()
            val params = HashMap<String, Any?>()
            // Qualified with the fragment because inside run the receiver is the activity.
            params["pageNum"] = this@OrganizationLeaderListFragment.page
            params["pageSize"] = HttpConstants.PAGE_SIZE
            searchText.let {
                if (!it.isNullOrBlank()) {
                    params["companyName"] = searchText
                }
            }
            if ((requireView().findViewById<TextView>(R.id.tv_1).tag as KeyValueBean).value != 0){
                params["areaId"] = (requireView().findViewById<TextView>(R.id.tv_1).tag as KeyValueBean).value
            }
            if ((requireView().findViewById<TextView>(R.id.tv_2).tag as KeyValueBean).value != 0){
                params["level"] = (requireView().findViewById<TextView>(R.id.tv_2).tag as KeyValueBean).value
            }
            if ((requireView().findViewById<TextView>(R.id.tv_3).tag as KeyValueBean).value != 0){
                // Area and level send the tag's value, while year sends its key, which is the year
                // text.
                params["year"] = (requireView().findViewById<TextView>(R.id.tv_3).tag as KeyValueBean).key
            }
            RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/directory/Organization/listApp", params, object :
                RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    // Stops the pull-to-refresh spinner on both the success and failure paths.
                    mRefreshLayout.isRefreshing = false
                    closeDialog()
                    if (httpResult.isSuccess){
                        val data = Gson().fromJson(
                            JSONObject.toJSONString(httpResult.data),
                            CooperativeBean::class.java
                        )
                        // Page 1 replaces the contents; later pages are appended.
                        if (this@OrganizationLeaderListFragment.page == 1){
                            list.clear()
                        }
                        list.addAll(data.records)
                        // More pages are offered while fewer rows are loaded than the server's
                        // total. With total 25, 20 loaded rows leave loading open, while 25 loaded
                        // rows close it.
                        mRecyclerView.loadMoreFinish(false, list.size < data.total)
                    }else{
                        handleHttpResp(httpResult)
                        // Moves the page back so the next load-more asks for the same page again.
                        // Loading stays enabled so it can retry.
                        if (this@OrganizationLeaderListFragment.page > 1) this@OrganizationLeaderListFragment.page--
                        mRecyclerView.loadMoreFinish(false, true)
                    }
                    // Runs on both branches, so a failed page-1 load still redraws the current
                    // list.
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onError(t: Throwable) {
                    mRefreshLayout.isRefreshing = false
                    // Uses the same page rollback and load-more reset as the failed-response
                    // branch.
                    if (this@OrganizationLeaderListFragment.page > 1) this@OrganizationLeaderListFragment.page--
                    mRecyclerView.loadMoreFinish(false, true)
                    handleHttpError(t)
                }
            }
            )
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores repeated taps on the same view that arrive too quickly.
        if (XClickUtil.isFastDoubleClick(view)) return
        (mActivity as BaseAppActivity).openH5("",HttpConstants.H5_HOST + "/#/partyOrganization/detail/${list[position].id}",true)
    }

    override fun onSearch(searchText: String?) {
        // Saved before the reload so that loadDatas picks up the new text; blank text removes the
        // name filter.
        this.searchText = searchText
        onRefresh()
    }
}
