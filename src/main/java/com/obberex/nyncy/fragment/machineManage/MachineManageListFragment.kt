package com.obberex.nyncy.fragment.machineManage

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.activity.machineManage.AddMachineActivity
import com.obberex.nyncy.adapter.MachineManageFragmentAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.FarmingMachineListBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hmc.utils.XClickUtil
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 农机/设备列表Fragment
 */
class MachineManageListFragment: BaseListFragment(), OnItemClickListener,
    SearchListener,
    MachineManageFragmentAdapter.OnActionListener {
    private var mAdapter: MachineManageFragmentAdapter? = null
    private val list = ArrayList<FarmingMachineListBean.RecordsBean>()
    private var searchText:String?=null

    override fun getInflaterId(): Int {
        return R.layout.fragment_list
    }

    // Reloads each time the fragment becomes visible, so edits made on the AddMachineActivity
    // screen show on return.
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefresh()
    }

    // Created once; it shares this fragment's list, so updating the list plus a notify refreshes
    // the rows.
    override fun getAdapter(): RecyclerView.Adapter<*> {
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = MachineManageFragmentAdapter(activity, list, this)
            mAdapter?.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        val act: BaseAppActivity? = mActivity as BaseAppActivity
        act?.showDialog()

        val map = HashMap<String, Any>()
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE
        // Filters by the "name" parameter; null or blank text sends none and lists everything.
        if(!searchText.isNullOrBlank()){
            map["name"] = searchText!!
        }

        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/agriculturalMachinery/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mRefreshLayout.isRefreshing = false
                act?.closeDialog()
                if (httpResult.isSuccess) {
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), FarmingMachineListBean::class.java)
                    // Page 1 replaces the rows; later pages append.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(bean.records)
                    // Load-more stays on while held rows are below the server total. With a total
                    // of 12 and 10 per page, page 1 gives 10 < 12, and page 2 reaches 12 and
                    // stops.
                    mRecyclerView.loadMoreFinish(false, list.size < bean.total)
                } else {
                    act?.handleHttpResp(httpResult)
                }
                // Also runs after a failed response, redrawing the existing rows.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                mRefreshLayout.isRefreshing = false
                act?.handleHttpError(t)
            }
        })
    }

    override fun onEdit(index: Int) {
        val intent = Intent(mActivity, AddMachineActivity::class.java)
        intent.putExtra("type", AddMachineActivity.EDIT)
        intent.putExtra("id", list[index].id)
        mActivity.forward(intent)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Drops a fast repeated tap so the detail screen opens once.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        val intent = Intent(mActivity, AddMachineActivity::class.java)
        intent.putExtra("type", AddMachineActivity.DETAIL)
        intent.putExtra("id", list[position].id)
        mActivity.forward(intent)
    }

    override fun onSearch(searchText: String) {
        this.searchText=searchText
        onRefresh()
    }
}
