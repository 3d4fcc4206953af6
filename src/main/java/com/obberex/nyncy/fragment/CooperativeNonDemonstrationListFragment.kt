/*
 * Shows a paged list of cooperatives from the name-library service, with optional filters for unit
 * area, report year and company name. Filter choices live as KeyValueBean tags on the two filter
 * TextViews, where a value of 0 means no filter, and loadDatas reads those tags each time it
 * builds a request. The unit and year pickers are filled by their own requests, and choosing an
 * entry calls onRefresh, as onSearch does. The base class drives paging through page, loadDatas
 * and getAdapter, and all three share the one list that the adapter renders.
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
import com.obberex.nyncy.utils.ToastUtil
import com.obberex.nyncy.utils.clickWithTrigger
import com.obberex.nyncy.widgets.SSQPicker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.hmc.bean.KeyValueBean
import com.hmc.utils.XClickUtil

class CooperativeNonDemonstrationListFragment : BaseListFragment(), OnItemClickListener,
    SearchListener {
    /**
     * The adapter gets this same instance, so loadDatas changes it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private val list = arrayListOf<CooperativeBean.RecordsBean>()
    private var mAdapter: CooperativeListAdapter? = null
    /**
     * When this is null or blank, no company-name filter is sent.
     */
    private var searchText: String? = null

    override fun getInflaterId(): Int {
        return R.layout.fragment_name_library_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setListener must run before onRefresh because loadDatas casts both filter tags to
        // KeyValueBean and would fail if a tag were missing.
        setListener()
        onRefresh()
    }

    private fun setListener() {
        // Users without the "government" role code get no filter bar, but the tags below are still
        // set, so loadDatas sends neither areaId nor year for them.
        val isGov = LoginUserMgr.getInstance().userInfo.roleCodeList.contains("government")
        if (!isGov) {
            requireView().findViewById<LinearLayout>(R.id.ll_filter).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_1).text="所属单位"
        requireView().findViewById<TextView>(R.id.tv_2).text="填报年份"

        // Value 0 marks the placeholder entry, and loadDatas skips any filter whose tag value is
        // 0.
        requireView().findViewById<TextView>(R.id.tv_1).tag=KeyValueBean("所属单位",0)
        requireView().findViewById<TextView>(R.id.tv_2).tag=KeyValueBean("填报年份",0)

        requireView().findViewById<RelativeLayout>(R.id.btn_1).clickWithTrigger {
            // parent area whose child areas fill the unit filter
            fetchSSQ(
                370285L,
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_2).clickWithTrigger {
            getYearData()
        }
    }


    /**
     * Loads the child areas of pId and shows them as a picker under the filter bar.
     */
    private fun fetchSSQ(pId: Long) {
        (context as BaseAppActivity).showDialog()
        val map = HashMap<String, Any>(2)
        map["type"] = 1
        map["pid"] = pId

        RxHttpUtils.get(
            HttpConstants.USER_HOST,
            "/sys/area/getAreasByPid",
            map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    // The generic HttpResult is turned into JSON and parsed again with Gson to get
                    // a typed SSQPicker.SSQResult.
                    val json: String = Gson().toJson(httpResult)
                    val result: SSQPicker.SSQResult =
                        Gson().fromJson(json, SSQPicker.SSQResult::class.java)
                    (context as BaseAppActivity).closeDialog()

                    if (httpResult.isSuccess) {
                        val list = mutableListOf<KeyValueBean>()
                        // The placeholder comes first, so picking it sets the unit filter back to
                        // value 0.
                        list.add(KeyValueBean("所属单位", 0))
                        result.data.forEach {
                            // Area ids are narrowed with toInt to fit KeyValueBean's Int value,
                            // which loadDatas sends as areaId.
                            list.add(KeyValueBean(it.name, it.id.toInt()))
                        }
                        requireView().findViewById<TextView>(R.id.tv_1)
                            .showPickPop(requireView().findViewById<View>(R.id.ll_filter), list) {
                                // Picking an entry reloads from page one, and loadDatas then reads
                                // the unit filter from this TextView's tag.
                                onRefresh()
                            }
                    } else {
                        (context as BaseAppActivity).handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    (context as BaseAppActivity).handleHttpError(t)
                }
            })
    }

    /**
     * Loads the report years that can be chosen and shows them as a picker anchored on btn_2.
     */
    private fun getYearData() {
        val act: BaseAppActivity? = mActivity as BaseAppActivity
        act?.showDialog()

        RxHttpUtils.get(
            HttpConstants.NAME_LIBRARY_HOST,
            "/directory/FarmersCooperative/getYearThree",
            HashMap<String, Any>(),
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    act?.closeDialog()

                    if (httpResult.isSuccess) {
                        // This uses the same round trip as fetchSSQ, but parses with fastjson into
                        // YearsBean.
                        val bean = JSONObject.parseObject(
                            JSONObject.toJSONString(
                                httpResult
                            ), YearsBean::class.java
                        )
                        val list = mutableListOf<KeyValueBean>()
                        list.add(KeyValueBean("填报年份", 0))
                        bean.data.forEach {
                            // Each year becomes both the key, as text, and the value, so a year y
                            // is stored as ("y", y). loadDatas sends the key, and the value only
                            // decides whether the filter is set.
                            list.add(KeyValueBean("$it", it))
                        }
                        requireView().findViewById<TextView>(R.id.tv_2)
                            .showPickPop(requireView().findViewById<View>(R.id.btn_2), list) {
                                onRefresh()
                            }
                    } else {
                        act?.handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    act?.handleHttpError(t)
                }
            })
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter is created once and cached. Later calls return it without touching the
        // layout manager again.
        if (mAdapter != null)
            return mAdapter!!
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter = com.obberex.nyncy.adapter.CooperativeListAdapter(activity, list,
            object : CooperativeListAdapter.OnActionListener {
                override fun onBtn1(index: Int) {
                    val storeId = list[index].storeId
                    // A storeId of 0 or null means there is no shop, so nothing is opened.
                    if (storeId == null || storeId == 0){
                        ToastUtil.toast(mActivity,"该企业未开通商城店铺")
                        return
                    }
                    (mActivity as BaseAppActivity).openH5(
                        "",
                        HttpConstants.H5_SHOP_HOST + "/pagesC/store/businessDetails?id=" + list[index].storeId + "&type=1",
                        true
                    )
                }

                override fun onBtn2(index: Int) {
                    val bean = list[index]
                    val screenId = bean.screenId
                    // Both screenId and id must be non-null and non-zero before the detail page opens.
                    if(screenId == null || screenId == 0 || bean.id == 0){
                        ToastUtil.toast(mActivity,"暂无介绍")
                        return
                    }
                    (mActivity as BaseAppActivity).openH5(
                        "",
                        HttpConstants.H5_HOST + "/#/chartDetail?origin_id=" + list[index].sourceId+ "&list_id=" + list[index].id,
                        true
                    )
                }

            })
        mAdapter!!.setType(2)
        // Row taps are routed to onItemClick below.
        mAdapter!!.setOnItemClickListener(this)
        return mAdapter!!
    }

    /**
     * Requests one page of cooperatives, adding only the filters that are set.
     */
    override fun loadDatas() {
        val act: BaseAppActivity? = mActivity as BaseAppActivity
        act?.showDialog()
        val map = HashMap<String, Any>()
        // page is owned by the base class. This class only rolls it back after a failed load.
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE


        // The safe call makes null and blank text alike skip companyName.
        if (searchText?.isNotBlank() == true) {
            map["companyName"] = searchText!!
        }
        val areaId = (requireView().findViewById<TextView>(R.id.tv_1).tag as KeyValueBean).value
        if(areaId!=0){
            map["areaId"] = (requireView().findViewById<TextView>(R.id.tv_1).tag as KeyValueBean).value
        }
        val year = (requireView().findViewById<TextView>(R.id.tv_2).tag as KeyValueBean).value
        if(year!=0){
            // The year is sent as the key string, while the area is sent as the Int value.
            map["year"] = (requireView().findViewById<TextView>(R.id.tv_2).tag as KeyValueBean).key
        }
        RxHttpUtils.get(
            HttpConstants.NAME_LIBRARY_HOST,
            "/directory/FarmersCooperative/listWrongApp",
            map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    mRefreshLayout.isRefreshing = false
                    act?.closeDialog()

                    if (httpResult.isSuccess) {
                        val bean = JSONObject.parseObject(
                            JSONObject.toJSONString(
                                httpResult.data
                            ), CooperativeBean::class.java
                        )

                        // Page 1 means a refresh, so the old rows are dropped. Later pages are
                        // appended.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(bean.records)
                        // The second argument is list.size < bean.total. With total 25 it is true
                        // when 20 rows are loaded and false once 25 are.
                        mRecyclerView.loadMoreFinish(false, list.size < bean.total)
                    } else {
                        act?.handleHttpResp(httpResult)
                        // Rolling page back lets the next load-more ask for the same page again.
                        // Page 1 is never rolled back.
                        if (page > 1) page--
                        mRecyclerView.loadMoreFinish(false, true)
                    }
                    // This runs after both branches, so the list is redrawn even when a failed
                    // request leaves it unchanged.
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onError(t: Throwable) {
                    mRefreshLayout.isRefreshing = false
                    // This is the same page rollback as on a failed response, so a network error
                    // also lets the page be retried.
                    if (page > 1) page--
                    mRecyclerView.loadMoreFinish(false, true)
                    act?.handleHttpError(t)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Stops a quick double tap from opening two detail pages.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        (mActivity as BaseAppActivity).openH5(
            "",
            HttpConstants.H5_HOST + "/#/ynocooperative/detail/" + list[position].id
            , true
        )
    }

    override fun onSearch(searchText: String?) {
        // The text is stored before onRefresh so that the reload's loadDatas picks it up.
        this.searchText = searchText
        onRefresh()
    }
}
