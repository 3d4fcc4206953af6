/*
 * Shows a paged, searchable list of machine scheduling plans, and lets the user open a plan's
 * detail, edit it, or delete it after confirming. The base list fragment drives paging: getAdapter
 * builds the adapter once, and loadDatas fetches the current page into the shared list that the
 * adapter renders, filtered by the last search text. Becoming visible, searching and a successful
 * delete all call onRefresh. The edit, delete and click handlers index into that same list, so
 * they rely on it matching the rows on screen.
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
import com.obberex.nyncy.activity.machineManage.AddSchedulingPlanActivity
import com.obberex.nyncy.adapter.SchedulingPlanListAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.SchedulingPlanListBean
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

class SchedulingPlanListFragment : BaseListFragment(), OnItemClickListener, SchedulingPlanListAdapter.OnActionListener, SearchListener {

    override fun getInflaterId(): Int {
        return R.layout.fragment_list
    }

    /**
     * Reloads the data each time the base class reports the fragment as visible to the user.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefresh()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter is created lazily on the first request and then reused. It wraps the same
        // list instance that loadDatas fills, so new data only needs a notify call.
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = SchedulingPlanListAdapter(activity, list, this@SchedulingPlanListFragment)
            mAdapter!!.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    var mAdapter: SchedulingPlanListAdapter? = null
    /**
     * When this is null or blank, no farmer-name filter is sent.
     */
    private var searchText: String? = null
    val list = ArrayList<SchedulingPlanListBean.RecordsBean>()
    override fun loadDatas() {
        val act = mActivity as BaseAppActivity
        act.showDialog()
        val map = HashMap<String, Any>()
        map["pageNum"] = page
        map["pageSize"] = HttpConstants.PAGE_SIZE
        // A blank search omits farmerName entirely rather than sending an empty filter.
        if (!searchText.isNullOrBlank()) {
            map["farmerName"] = searchText!!
        }
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/schedulePlan/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mRefreshLayout.isRefreshing = false
                act.closeDialog()
                if (httpResult.isSuccess) {
                    // The response data is untyped, so it is serialized back to JSON and parsed
                    // into the page bean.
                    val bean: SchedulingPlanListBean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data),
                            SchedulingPlanListBean::class.java)
                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(bean.records)
                    // The second argument tells the recycler whether more pages remain. For
                    // example, with pages of 10 and a total of 25, the list holds 10 after page 1,
                    // and 10 < 25, so loading can continue. After page 3 it holds 25, which is not
                    // less than 25, so load-more stops.
                    mRecyclerView.loadMoreFinish(false, (list.size < bean.total))
                } else {
                    act.handleHttpResp(httpResult)
                }
                // Runs on failure as well, so the list redraws whether or not new rows arrived.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                mRefreshLayout.isRefreshing = false
                act.handleHttpError(t)
            }
        })
    }

    /**
     * Opens the plan screen in edit mode for the row's id. The index comes from the adapter's
     * action callback.
     */
    override fun onEdit(index: Int) {
        val intent = Intent(mActivity, AddSchedulingPlanActivity::class.java)
        intent.putExtra("type", AddSchedulingPlanActivity.EDIT)
        intent.putExtra("id", list[index].id)
        mActivity.forward(intent)
    }

    override fun onDelete(index: Int) {
        // Asks for confirmation first: cancel only dismisses the dialog, while commit dismisses it
        // and then sends the delete request.
        SuperDialog.init()
                .setLayoutId(R.layout.dialog_delete_tip)
                .setConvertListener(object : ViewConvertListener {
                    public override fun convertView(holder: ViewHolder, dialog: BaseSuperDialog) {
                        holder.getView<TextView>(R.id.btn_cancel).clickWithTrigger {
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.btn_commit).clickWithTrigger {
                            dialog.dismiss()
                            val act = mActivity as BaseAppActivity
                            act.showDialog()
                            val map = HashMap<String, Any>()
                            // the plan id is passed in the path, not as a parameter
                            RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/schedulePlan/delete/" + list[index].id, map, object : RxHttpUtils.Callback {
                                override fun onResponse(httpResult: HttpResult<*>) {
                                    act.closeDialog()
                                    if (httpResult.isSuccess) {
                                        toasty(httpResult.msg)
                                        // The row is removed locally, then the list reloads from page 1
                                        // (later rows have moved up on the server); index is the
                                        // position captured when the dialog opened.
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

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores rapid repeated taps on the same view, so the detail screen opens only once.
        if (XClickUtil.isFastDoubleClick(view)) return
        val intent = Intent(mActivity, AddSchedulingPlanActivity::class.java)
        intent.putExtra("type", AddSchedulingPlanActivity.DETAIL)
        intent.putExtra("id", list[position].id)
        mActivity.forward(intent)
    }

    /**
     * The filter is kept in the field, so it applies to every page loaded until it is changed, and
     * the list reloads right away.
     */
    override fun onSearch(searchText: String?) {
        this.searchText = searchText
        onRefresh()
    }
}
