/*
 * Shows a paged, searchable, filterable list of records from the FarmersCooperative listApp
 * endpoint. The tags on the three filter TextViews tv_1, tv_2 and tv_3 are the filter state. They
 * are set up in setListener. The area picker from fetchSSQ, the level picker from getTypeList and
 * the year picker built by YearDataCallback each work on one of these views and pass onRefresh as
 * the lambda that reloads the list. loadDatas reads the tags, searchText and page to build the
 * query. It then fills the shared list that the adapter shows and that the button and item click
 * handlers index by position.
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
import java.util.ArrayList
import java.util.HashMap

class CooperativeListFragment : BaseListFragment(), OnItemClickListener, SearchListener {

    /**
     * Backing store shared by the adapter and every click handler, which index it by adapter
     * position. loadDatas clears it for page 1 and appends to it for later pages.
     */
    private val list = ArrayList<CooperativeBean.RecordsBean>()
    private var mAdapter: CooperativeListAdapter? = null
    /**
     * Set by onSearch. A null or blank value leaves companyName out of the query.
     */
    private var searchText: String? = null

    override fun getInflaterId(): Int {
        return R.layout.fragment_name_library_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setListener must run before the first onRefresh, because loadDatas casts the tv_1, tv_2
        // and tv_3 tags to KeyValueBean and that cast fails while the tags are still unset.
        setListener()
        onRefresh()
    }

    private fun setListener() {
        val isGov = LoginUserMgr.getInstance().userInfo.roleCodeList.contains("government")
        // Only government users get the filter bar
        if (!isGov) {
            requireView().findViewById<LinearLayout>(R.id.ll_filter).visibility = View.GONE
        }

        requireView().findViewById<RelativeLayout>(R.id.btn_3).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_1).text = "所属单位"
        requireView().findViewById<TextView>(R.id.tv_2).text = "示范等级"
        requireView().findViewById<TextView>(R.id.tv_3).text = "填报年份"
        // A tag value of 0 means no filter. loadDatas adds a parameter only for non-zero values,
        // so these defaults give an unfiltered first request.
        requireView().findViewById<TextView>(R.id.tv_1).tag = KeyValueBean("所属单位", 0)
        requireView().findViewById<TextView>(R.id.tv_2).tag = KeyValueBean("示范等级", 0)
        requireView().findViewById<TextView>(R.id.tv_3).tag = KeyValueBean("填报年份", 0)

        requireView().findViewById<RelativeLayout>(R.id.btn_1).clickWithTrigger {
            // Fetches the child areas of this fixed parent id and shows them as the picker for
            // tv_1.
            fetchSSQ(370285)
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_2).clickWithTrigger {
            val textView: TextView? = view?.findViewById<TextView>(R.id.tv_2)
            val filter: View? = view?.findViewById<View>(R.id.ll_filter)
            // The level picker is filled from the "demonstrationFarm" type list. The lambda
            // reloads the list through onRefresh.
            getTypeList("demonstrationFarm", "示范等级", 0, textView, filter) { _ ->
                onRefresh()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_3).clickWithTrigger {
            getYearData()
        }
    }

    private fun fetchSSQ(pId: Long) {
        (context as BaseAppActivity).showDialog()
        val map: MutableMap<String, Any?> = HashMap(2)
        map["type"] = 1
        map["pid"] = pId
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/area/getAreasByPid", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                val gson = Gson()
                // Converts the generic HttpResult to JSON and back with Gson so its data can be
                // read as typed SSQResult entries. result.data is read only inside the success
                // branch.
                val result = gson.fromJson(gson.toJson(httpResult), SSQPicker.SSQResult::class.java)
                (context as BaseAppActivity).closeDialog()
                if (httpResult.isSuccess) {
                    val data: MutableList<KeyValueBean> = ArrayList()
                    // The leading entry has value 0, so picking it clears the area filter.
                    data.add(KeyValueBean("所属单位", 0))
                    for (bean in result.data) {
                        data.add(KeyValueBean(bean.name, bean.id.toInt()))
                    }
                    val textView: TextView? = view?.findViewById<TextView>(R.id.tv_1)
                    val filter: View? = view?.findViewById<View>(R.id.ll_filter)
                    showPickPop(textView, filter, data) { _ ->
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

    private fun getYearData() {
        // The response goes to YearDataCallback, which builds the year picker for tv_3 and reloads
        // this fragment.
        val act = mActivity as BaseAppActivity
        act.showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/directory/FarmersCooperative/getYearThree", HashMap<String, Any>(), YearDataCallback(act, this))
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter is built only once and stays bound to list, so loadDatas only needs
        // notifyDataSetChanged after changing list.
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = CooperativeListAdapter(
                activity,
                list,
                object : CooperativeListAdapter.OnActionListener {
                    override fun onBtn1(index: Int) {
                        // A storeId of 0 or null shows the "no shop" toast. Any other value opens
                        // the store page.
                        if (list[index].storeId != null && list[index].storeId != 0) {
                            (mActivity as BaseAppActivity).openH5(
                                "",
                                HttpConstants.H5_SHOP_HOST + "/pagesC/store/businessDetails?id=" + list[index].storeId + "&type=1",
                                true
                            )
                        } else {
                            ToastUtil.toast(mActivity, "该企业未开通商城店铺")
                        }
                    }

                    override fun onBtn2(index: Int) {
                        val bean = list[index]
                        // Opens only when screenId is neither null nor 0 and id is not 0. Otherwise
                        // it shows the "no introduction" toast.
                        if (bean.screenId != null && bean.screenId != 0 && bean.id != 0) {
                            (mActivity as BaseAppActivity).openH5(
                                "",
                                HttpConstants.H5_HOST + "/#/chartDetail?origin_id=" + list[index].sourceId + "&list_id=" + list[index].id,
                                true
                            )
                        } else {
                            ToastUtil.toast(mActivity, "暂无介绍")
                        }
                    }
                })
            mAdapter!!.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        val act = mActivity as BaseAppActivity
        act.showDialog()
        val map: MutableMap<String, Any?> = HashMap()
        // page is the base class's page counter. It is moved back on failure, further down, so the
        // next load requests the same page again.
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE
        if (null != searchText && !searchText!!.isBlank()) {
            map["companyName"] = searchText
        }
        val areaTag = requireView().findViewById<TextView>(R.id.tv_1).tag as KeyValueBean
        if (areaTag.value != 0) {
            // Area and level send the tag's int value.
            map["areaId"] = areaTag.value
        }
        val levelTag = requireView().findViewById<TextView>(R.id.tv_2).tag as KeyValueBean
        if (levelTag.value != 0) {
            map["level"] = levelTag.value
        }
        val yearTag = requireView().findViewById<TextView>(R.id.tv_3).tag as KeyValueBean
        if (yearTag.value != 0) {
            // Year sends the tag's key text, not its value. YearDataCallback puts the same year in
            // both.
            map["year"] = yearTag.key
        }

        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/directory/FarmersCooperative/listApp", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mRefreshLayout.isRefreshing = false
                act.closeDialog()
                if (httpResult.isSuccess) {
                    // Uses a fastjson round trip because httpResult.data has no static type.
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), CooperativeBean::class.java)
                    // Page 1 replaces the list and later pages append to it. For example, page 2
                    // adds its records after the ones from page 1.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(bean.records)
                    // The second argument is true while fewer records are held than bean.total.
                    // For example, 40 of 45 gives true and 45 of 45 gives false.
                    mRecyclerView.loadMoreFinish(false, list.size >= bean.total == false)
                } else {
                    act.handleHttpResp(httpResult)
                    // Steps back so that a retry asks for the same page. Page 1 is never
                    // decremented, so page stays at least 1.
                    if (page > 1) page--
                    mRecyclerView.loadMoreFinish(false, true)
                }
                // This runs on both success and failure.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                mRefreshLayout.isRefreshing = false
                if (page > 1) page--
                mRecyclerView.loadMoreFinish(false, true)
                act.handleHttpError(t)
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores rapid repeat taps on the same view so the detail page is not opened twice.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        (mActivity as BaseAppActivity).openH5("", HttpConstants.H5_HOST + "/#/ycooperative/detail/" + list[position].id, true)
    }

    override fun onSearch(searchText: String?) {
        // Kept in the field so that later load-more pages send the same companyName.
        this.searchText = searchText
        onRefresh()
    }
}
