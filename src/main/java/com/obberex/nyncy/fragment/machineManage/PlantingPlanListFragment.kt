/*
 * Shows a paged list of planting plans, optionally filtered by farmer name, and lets the user
 * view, edit or delete a plan. The fragment serves as the adapter's action listener and as a
 * SearchListener. onSearch stores the text and refreshes, and loadDatas sends it as farmerName
 * only when it is not blank. Tapping a row opens AddPlantingPlanActivity in DETAIL mode, and the
 * edit action opens it in EDIT mode. Delete asks for confirmation in a dialog, calls the delete
 * endpoint, and then refreshes.
 */
package com.obberex.nyncy.fragment.machineManage

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.activity.machineManage.AddPlantingPlanActivity
import com.obberex.nyncy.adapter.PlantingPlanListAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.PlantPlanListBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.clickWithTrigger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hmc.utils.XClickUtil
import com.hmc.widgets.dialog.BaseSuperDialog
import com.hmc.widgets.dialog.SuperDialog
import com.hmc.widgets.dialog.ViewConvertListener
import com.hmc.widgets.dialog.ViewHolder

class PlantingPlanListFragment : BaseListFragment(), OnItemClickListener,
    PlantingPlanListAdapter.OnActionListener, SearchListener {

    var mAdapter: PlantingPlanListAdapter? = null
    /**
     * Holds the last text from onSearch; null or blank means no farmerName filter is sent.
     */
    private var searchText: String? = null
    /**
     * This list is shared by reference with the adapter, and every index passed to onEdit,
     * onDelete and onItemClick is read from it.
     */
    val list = ArrayList<PlantPlanListBean.RecordsBean>()

    override fun getInflaterId(): Int {
        return R.layout.fragment_list
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefresh()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = PlantingPlanListAdapter(activity, list, this)
            mAdapter!!.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        val act = mActivity as BaseAppActivity
        act.showDialog()
        val map = HashMap<String, Any?>()
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE
        // A query of only spaces counts as null, so clearing the search box lists all plans again.
        if (searchText != null && !searchText!!.isBlank()) {
            map["farmerName"] = searchText!!
        }
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/plantingScheme/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mRefreshLayout.isRefreshing = false
                act.closeDialog()
                if (httpResult.isSuccess) {
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), PlantPlanListBean::class.java)
                    // Page 1 replaces the list and later pages are appended. Load-more stays open
                    // while list.size is below total: holding 10 of 25 gives true.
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

    override fun onEdit(index: Int) {
        val intent = Intent(mActivity, AddPlantingPlanActivity::class.java)
        intent.putExtra("type", AddPlantingPlanActivity.EDIT)
        intent.putExtra("id", list.get(index).id)
        mActivity.forward(intent)
    }

    override fun onDelete(index: Int) {
        // In the confirmation dialog, cancel only dismisses. Commit dismisses, then calls the
        // delete endpoint with the plan id in the path and an empty query map.
        SuperDialog.init().setLayoutId(R.layout.dialog_delete_tip)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder, dialog: BaseSuperDialog) {
                    holder.getView<TextView>(R.id.btn_cancel).clickWithTrigger {
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.btn_commit).clickWithTrigger {
                        dialog.dismiss()
                        val act = mActivity as BaseAppActivity
                        act.showDialog()
                        val map = HashMap<String, Any>()
                        // The id is read when commit is pressed, not when the dialog opened, so
                        // index must still point at that row in list.
                        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/plantingScheme/delete/${list.get(index).id}", map, object :
                            RxHttpUtils.Callback {
                            override fun onResponse(httpResult: HttpResult<*>) {
                                act.closeDialog()
                                if (httpResult.isSuccess) {
                                    toasty(httpResult.msg)
                                    // Removes the row locally for immediate feedback, then calls
                                    // onRefresh, the same reload used on visibility and search.
                                    list.removeAt(index)
                                    mAdapter!!.notifyItemRemoved(index)
                                    onRefresh()
                                } else {
                                    act.handleHttpResp(httpResult)
                                }
                            }

                            override fun onError(t: Throwable) {
                                mRefreshLayout.isRefreshing = false
                                act.handleHttpError(t)
                            }
                        })
                    }
                }
            })
            .setDimAmount(0.3f)
            .setOutCancel(true)
            .show(mActivity.supportFragmentManager)
    }

    /**
     * A row tap opens the plan screen in DETAIL mode rather than EDIT, after the same fast repeat
     * click check.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        val intent = Intent(mActivity, AddPlantingPlanActivity::class.java)
        intent.putExtra("type", AddPlantingPlanActivity.DETAIL)
        intent.putExtra("id", list.get(position).id)
        mActivity.forward(intent)
    }

    /**
     * The query is stored first because loadDatas reads searchText when it builds the request.
     */
    override fun onSearch(searchText: String) {
        this.searchText = searchText
        onRefresh()
    }
}
