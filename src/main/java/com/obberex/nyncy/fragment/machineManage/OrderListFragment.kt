/*
 * Shows a paged list of machine orders, filtered by a status passed in the fragment arguments, and
 * opens an order's detail screen when a row is tapped. getAdapter builds the adapter once over the
 * shared list. loadDatas fills that list from the order list endpoint one page at a time, then
 * notifies the adapter. Each response turns off the refresh spinner and the loading dialog, then
 * either replaces or appends to the list. Taps reach the private onItemClick either from the
 * adapter's detail action or through the debounced item-click listener.
 */
package com.obberex.nyncy.fragment.machineManage

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.activity.machineManage.OrderDetailActivity
import com.obberex.nyncy.adapter.OrderListAdapter
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.OderListBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hmc.utils.XClickUtil

class OrderListFragment : BaseListFragment(), OnItemClickListener {

    private var mAdapter: OrderListAdapter? = null
    private val list = ArrayList<OderListBean.RecordsBean>()

    /**
     * Builds a new instance that carries the status under "type". loadDatas reads it with
     * requireArguments, which throws if a fragment is created without arguments.
     */
    fun getInstance(type: Int): OrderListFragment {
        val fragment = OrderListFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_list
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Reloads every time the fragment becomes visible, so switching back to this tab shows the
        // current orders.
        onRefresh()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter is built only once and keeps a reference to list, so loadDatas only has to
        // change list and notify.
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mRecyclerView.setBackgroundColor(Color.parseColor("#F5F5F5"))
            mAdapter = OrderListAdapter(activity, list, object : OrderListAdapter.OnActionListener{
                override fun onDetail(pos: Int) {
                    this@OrderListFragment.onItemClick(pos)
                }

            })
            mAdapter!!.setOnItemClickListener{ adapter, view, position -> this.onItemClick(adapter, view, position) }
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        val act = mActivity as BaseAppActivity
        act.showDialog()
        val map = HashMap<String, Any?>()
        map["queryType"] = 1
        map["status"] = requireArguments().getInt("type", 0)
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/api/single/oms/order/list", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mRefreshLayout.isRefreshing = false
                act.closeDialog()
                if (httpResult.isSuccess) {
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), OderListBean::class.java)
                    // Page 1 replaces the list and later pages are appended. The second
                    // loadMoreFinish argument says whether fewer items are held than the server
                    // total: holding 20 of 45 gives true.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(bean.records)
                    mRecyclerView.loadMoreFinish(false, list.size < bean.total)
                } else {
                    act.handleHttpResp(httpResult)
                }
                mAdapter?.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                mRefreshLayout.isRefreshing = false
                act.handleHttpError(t)
            }

        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Returns early when XClickUtil reports a fast repeat click on this view, so the detail
        // screen is not opened twice.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        onItemClick(position)
    }

    private fun onItemClick(position: Int) {
        // The position indexes the same list the adapter shows, and the record's id is passed as
        // "id".
        val intent = Intent(mActivity, OrderDetailActivity::class.java)
        intent.putExtra("id", list[position].id)
        mActivity.forward(intent)
    }
}
