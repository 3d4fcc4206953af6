/*
 * Shows a paged, searchable list of drivers from the machine host and opens each driver in
 * AddDriverActivity. onVisibleToUser and onSearch both call onRefresh, and loadDatas builds each
 * request from the inherited page number and the stored searchText. The response callback writes
 * into list, which was handed to DriverListAdapter, and then tells the adapter to redraw. A row
 * tap opens the driver read-only, and the adapter's edit action opens it for editing; both pass
 * the record id.
 */
package com.obberex.nyncy.fragment.machineManage

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.activity.machineManage.AddDriverActivity
import com.obberex.nyncy.adapter.DriverListAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.DriverListBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hmc.utils.XClickUtil
import kotlinx.android.synthetic.main.fragment_list.*

class DriverListFragment : BaseListFragment(), SearchListener, OnItemClickListener,
    DriverListAdapter.OnActionListener {
    private var mAdapter: DriverListAdapter? = null
    private var searchText: String? = null
    // Holds the adapter's rows. Page 1 replaces them and every other page is appended.
    private val list = ArrayList<DriverListBean.RecordsBean>()
    // Fetches again each time the fragment becomes visible, so returning from AddDriverActivity
    // reloads the list.
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefresh()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // Built only once. Later calls return the same adapter, so the layout manager and click
        // listener are set on the first call only.
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = DriverListAdapter(activity as Activity, list, this)
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        // mActivity must be a BaseAppActivity, because the plain cast throws otherwise.
        var activity :BaseAppActivity?=mActivity as BaseAppActivity
        activity?.showDialog()
        val formDataMap = HashMap<String, Any>()
        formDataMap["pageNum"] = page
        formDataMap["pageSize"] = HttpConstants.PAGE_SIZE
        // A null or blank search sends no name filter, so every driver is paged through.
        if(!searchText.isNullOrBlank()){
            formDataMap["name"]=searchText!!
        }
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/resource/driver/getPageList",
            formDataMap,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    mRefreshLayout.isRefreshing = false
                    activity?.closeDialog()
                    if (httpResult.isSuccess) {
                        val bean = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult.data),
                            DriverListBean::class.java
                        )
                        // Page 1 starts the list over; any other page adds to the rows already
                        // held.
                        if(page==1){
                            list.clear()
                        }
                        list.addAll(bean.records)
                        // The second argument is true while fewer rows are held than the server
                        // total. With 20 rows of 25, 20 < 25 lets more pages load; at 25 of 25
                        // loading stops.
                        mRecyclerView.loadMoreFinish(false, list.size < bean.total)

                    }else{
                        activity?.handleHttpResp(httpResult)
                    }
                    // Runs on both branches, so a failed page still redraws the rows list already
                    // holds.
                    mAdapter?.notifyDataSetChanged()
                }
                override fun onError(t: Throwable) {
                    mRefreshLayout.isRefreshing = false
                    activity?.handleHttpError(t)
                }
            })
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_list
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A quick second tap on the same view is ignored, so the detail screen does not open
        // twice.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        val intent = Intent(mActivity, AddDriverActivity::class.java)
        intent.putExtra("type", AddDriverActivity.DETAIL)
        intent.putExtra("id", list[position].id)
        mActivity.forward(intent)
    }

    override fun onEdit(index: Int) {
        val intent = Intent(mActivity, AddDriverActivity::class.java)
        intent.putExtra("type", AddDriverActivity.EDIT)
        intent.putExtra("id", list[index].id)
        mActivity.forward(intent)
    }

    override fun onSearch(searchText: String) {
        // Stores the text for loadDatas before refreshing. A blank string removes the filter.
        this.searchText=searchText
        onRefresh()
    }

}
