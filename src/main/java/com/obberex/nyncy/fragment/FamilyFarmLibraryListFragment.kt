/*
 * Shows a paged, searchable list of family farm records from the name-library host, with optional
 * level and year filters. onViewCreated wires the filter buttons and then starts the first
 * refresh. loadDatas builds its query from the search text and from the KeyValueBean tags on tv_1
 * and tv_2, and fills the shared list that FamilyFarmListAdapter displays. The year picker fetches
 * its options from the server before showing them, and the level picker goes through getTypeList;
 * each refreshes the list once a choice is made. Row taps and the adapter's two buttons open H5
 * pages built from the tapped record's ids.
 */
package com.obberex.nyncy.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.adapter.FamilyFarmListAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.FamilyFarmBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.YearsBean
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.clickWithTrigger
import com.obberex.nyncy.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hmc.bean.KeyValueBean
import com.hmc.utils.XClickUtil

class FamilyFarmLibraryListFragment : BaseListFragment(), OnItemClickListener, SearchListener {

    /**
     * Created once in getAdapter and reused, so the same adapter stays bound to list for the
     * fragment's life.
     */
    private var mAdapter: FamilyFarmListAdapter? = null
    override fun getInflaterId(): Int {
        return R.layout.fragment_name_library_list
    }

    /**
     * Set only by onSearch; null or blank means no name filter is sent.
     */
    private var searchText: String? = null
    /**
     * setListener runs first because it seeds the tv_1 and tv_2 tags that loadDatas casts to
     * KeyValueBean. A missing tag would make that cast fail.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        onRefresh()
    }

    private fun setListener() {
        // Only government users get the filter bar
        val isGov = LoginUserMgr.getInstance().userInfo.roleCodeList.contains("government")
        if (!isGov) {
            requireView().findViewById<LinearLayout>(R.id.ll_filter).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_1).text = "示范等级"
        requireView().findViewById<TextView>(R.id.tv_2).text = "填报年份"

        // A value of 0 in these tags is the "no filter" state, which loadDatas checks before
        // adding level or year.
        requireView().findViewById<TextView>(R.id.tv_1).tag = KeyValueBean("经营类型",0)
        requireView().findViewById<TextView>(R.id.tv_2).tag = KeyValueBean("填报年份",0)

        // clickWithTrigger wraps each filter button so that a picker result can lead to onRefresh,
        // which reloads with the new tag.
        requireView().findViewById<View>(R.id.btn_1).clickWithTrigger {
            getTypeList(
                "demonstrationFarm",
                "示范等级",
                0,
                requireView().findViewById<TextView>(R.id.tv_1),
                requireView().findViewById<View>(R.id.ll_filter)
            ) {
                onRefresh()
            }
        }
        requireView().findViewById<View>(R.id.btn_2).clickWithTrigger {
            getYearData()
        }
    }

    /**
     * Fetches the selectable years on each tap rather than caching them, so the picker always
     * reflects the server's current list.
     */
    private fun getYearData() {
        val act: BaseAppActivity? = mActivity as BaseAppActivity
        act?.showDialog()
        val params = HashMap<String, Any>()
        RxHttpUtils.get(
            HttpConstants.NAME_LIBRARY_HOST,
            "/directory/FarmersCooperative/getYearThree",
            params,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    act?.closeDialog()
                    if (httpResult.isSuccess) {
                        // Unlike loadDatas, the whole HttpResult is re-serialised and mapped to
                        // YearsBean, so the year array is read from YearsBean.data.
                        val result = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult),
                            YearsBean::class.java
                        )

                        val listYear = ArrayList<KeyValueBean>()
                        // The first entry has value 0, so choosing it clears the year filter; a
                        // year n becomes KeyValueBean(n.toString(), n).
                        listYear.add(KeyValueBean("填报年份", 0))
                        result.data.forEach {
                            listYear.add(KeyValueBean(it.toString(), it))
                        }
                        showPickPop(
                            requireView().findViewById<TextView>(R.id.tv_2),
                            requireView().findViewById<View>(R.id.btn_2),
                            listYear
                        ) {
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

    /**
     * Shared by the adapter, both button callbacks and onItemClick, so every index or position
     * passed to them points into this list.
     */
    private val list = arrayListOf<FamilyFarmBean.RecordsBean>()

    /**
     * The layout manager and adapter are set only on the first call; later calls return the same
     * instance.
     */
    override fun getAdapter(): RecyclerView.Adapter<*> {
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = FamilyFarmListAdapter(activity, list,
                object : FamilyFarmListAdapter.OnActionListener {
                    override fun onBtn1(index: Int) {
                        // A storeId of 0 or null means the farm has no store, so a toast is shown
                        // instead of opening the page.
                        if (list[index].storeId == null || list[index].storeId == 0) {
                            ToastUtil.toast(mActivity, "该企业未开通商城店铺")
                        } else {
                            (mActivity as BaseAppActivity).openH5(
                                "",
                                HttpConstants.H5_SHOP_HOST + "/pagesC/store/businessDetails?id=${list[index].storeId}&type=1",
                                true
                            )
                        }
                    }

                    override fun onBtn2(index: Int) {
                        // A screenId of 0 or null means there is no intro page to open.
                        if (list[index].screenId == null || list[index].screenId == 0L) {
                            ToastUtil.toast(
                                mActivity,
                                "暂无介绍"
                            )
                        } else {
                            (mActivity as BaseAppActivity).openH5(
                                "",
                                HttpConstants.H5_HOST + "/#/chartDetail?origin_id=${list[index].sourceId}&list_id=${list[index].id}",
                                true
                            )
                        }
                    }
                })
            // Row taps go to this fragment's onItemClick, while the two row buttons go to the
            // OnActionListener above.
            mAdapter!!.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    /**
     * Sends the current page and page size plus whichever filters are active, and merges the
     * returned records into list.
     */
    override fun loadDatas() {
        val act: BaseAppActivity? = mActivity as BaseAppActivity
        act?.showDialog()
        val params = HashMap<String, Any>()
        params["pageNum"] = page
        params["pageSize"] = HttpConstants.PAGE_SIZE
        if (!searchText.isNullOrBlank()) {
            params["farmName"] = searchText!!
        }
        val levelTag = requireView().findViewById<TextView>(R.id.tv_1).tag as KeyValueBean
        // Level is sent as the tag's value, and only when it is non-zero.
        if (levelTag.value != 0) {
            params["level"] = levelTag.value
        }

        val yearTag = requireView().findViewById<TextView>(R.id.tv_2).tag as KeyValueBean
        if (yearTag.value != 0) {
            // Year is sent as the tag's key, the year text, while the value only decides whether a
            // filter is active; picking value n sends "n".
            params["year"] = yearTag.key
        }
        RxHttpUtils.get(
            HttpConstants.NAME_LIBRARY_HOST,
            "/directory/Base/listApp",
            params,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    mRefreshLayout.isRefreshing = false
                    act?.closeDialog()
                    if (httpResult.isSuccess) {
                        // Only httpResult.data is mapped to FamilyFarmBean, which carries records
                        // and total.
                        val result = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult.data),
                            FamilyFarmBean::class.java
                        )
                        // Page 1 replaces the list, so a refresh or a new filter drops old rows;
                        // later pages append.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(result.records)
                        // More pages stay loadable while the list holds fewer rows than total,
                        // e.g. 20 of 25 leaves load-more enabled.
                        mRecyclerView.loadMoreFinish(false, list.size < result.total)
                    } else {
                        act?.handleHttpResp(httpResult)
                        // Rolling page back makes the next load-more request the same page again
                        // instead of skipping it.
                        if (page > 1) page--
                        mRecyclerView.loadMoreFinish(false, true)
                    }
                    // Runs on both success and failure so the list view matches list after a
                    // clear.
                    mAdapter?.notifyDataSetChanged()
                }

                // Resets the refresh spinner and page just as a failed response does, but leaves
                // list and the adapter untouched.
                override fun onError(t: Throwable) {
                    mRefreshLayout.isRefreshing = false
                    if (page > 1) page--
                    mRecyclerView.loadMoreFinish(false, true)
                    act?.handleHttpError(t)
                }

            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // XClickUtil guards against a fast double tap opening the detail page twice.
        if (XClickUtil.isFastDoubleClick(view)) return
        (mActivity as BaseAppActivity).openH5(
            "",
            HttpConstants.H5_HOST + "/#/yfarm/detail/${list[position].id}",
            true
        )
    }

    /**
     * A new search clears old results by refreshing from the first page with the new name filter.
     */
    override fun onSearch(searchText: String?) {
        this.searchText = searchText
        onRefresh()
    }
}
