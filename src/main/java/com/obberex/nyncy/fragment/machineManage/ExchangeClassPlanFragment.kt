/*
 * Shows a paged, searchable list of handover schemes from the machine host. Each scheme can be
 * opened, edited or deleted, using AddExchangeClassActivity and a confirmation dialog. loadDatas
 * reads the inherited page and searchText, fills list, which was handed to ExchangeClassAdapter,
 * and redraws the adapter. A row tap opens a scheme read-only. The adapter's edit and delete
 * callbacks pass a row index, which is looked up in list to get the record id. A delete calls the
 * server first; only after it succeeds is the row removed and the list refreshed.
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
import com.obberex.nyncy.activity.machineManage.AddExchangeClassActivity
import com.obberex.nyncy.adapter.ExchangeClassAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.ExchangeClassPlanListBean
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
import kotlinx.android.synthetic.main.fragment_list.*

class ExchangeClassPlanFragment : BaseListFragment(), OnItemClickListener, SearchListener,
    ExchangeClassAdapter.OnActionListener {
    var mAdapter: ExchangeClassAdapter? = null
    private var searchText: String? = null
    // Read by index in onEdit, onDelete and onItemClick, so an index stays meaningful only while
    // this list is unchanged.
    val list = ArrayList<ExchangeClassPlanListBean.RecordsBean>()

    // Fetches again whenever the fragment becomes visible, for example on return from the add or
    // edit screen.
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefresh()
    }


    override fun getAdapter(): RecyclerView.Adapter<*> {
        // Created on the first call only, and the fragment itself is registered as the row click
        // listener.
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = ExchangeClassAdapter(activity as Activity, list, this)
            mAdapter!!.setOnItemClickListener(this)
        }
        return mAdapter!!
    }

    override fun loadDatas() {
        // The plain cast throws if mActivity is not a BaseAppActivity.
        var activity :BaseAppActivity?=mActivity as BaseAppActivity
        activity?.showDialog()
        val formDataMap = HashMap<String, Any>()
        formDataMap["pageNum"] = page
        formDataMap["pageSize"] = HttpConstants.PAGE_SIZE
        // Here the search text filters by driver name. Null or blank text sends no filter.
        if(!searchText.isNullOrBlank()){
            formDataMap["driverName"]=searchText!!
        }
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/resource/handoverScheme/getPageList",
            formDataMap,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    mRefreshLayout.isRefreshing = false
                    activity?.closeDialog()
                    if (httpResult.isSuccess) {
                        val bean = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult.data),
                            ExchangeClassPlanListBean::class.java
                        )
                        // Page 1 replaces the rows; later pages are appended.
                        if(page==1){
                            list.clear()
                        }
                        list.addAll(bean.records)
                        // Stays true while more records remain. With 10 held of 12 total, 10 < 12,
                        // so another page can load.
                        mRecyclerView.loadMoreFinish(false, list.size < bean.total)

                    }else{
                        activity?.handleHttpResp(httpResult)
                    }
                    // Redraws after success and after failure alike.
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

    override fun onEdit(index: Int) {
        val intent = Intent(mActivity, AddExchangeClassActivity::class.java)
        intent.putExtra("type", AddExchangeClassActivity.EDIT)
        intent.putExtra("id", list[index].id)
        mActivity.forward(intent)
    }

    override fun onDelete(index: Int) {
        // Asks for confirmation first. Nothing is sent to the server unless the commit button is
        // pressed.
        SuperDialog.init()
            .setLayoutId(R.layout.dialog_delete_tip)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder?, dialog: BaseSuperDialog) {
                    // holder is asserted non-null. Cancel only closes the dialog and leaves the
                    // list as it is.
                    holder!!.getView<View>(R.id.btn_cancel).clickWithTrigger {
                        dialog.dismiss()
                    }
                    holder.getView<View>(R.id.btn_commit).clickWithTrigger {
                        // The confirmation dialog closes before the request, and the loading
                        // dialog is shown in its place.
                        dialog.dismiss()
                        var activity :BaseAppActivity?=mActivity as BaseAppActivity
                        activity?.showDialog()
                        val formDataMap = HashMap<String, Any>()
                        // The record id goes in the path and the parameter map stays empty.
                        // list[index] is read when commit is pressed, not when the dialog opened.
                        RxHttpUtils.get(
                            HttpConstants.MACHINE_HOST,
                            "/resource/handoverScheme/delete/${list[index].id}",
                            formDataMap,
                            object : RxHttpUtils.Callback {
                                override fun onResponse(httpResult: HttpResult<*>) {
                                    activity?.closeDialog()
                                    if (httpResult.isSuccess) {
                                        // Shows the message text that the server response carries.
                                        toasty(httpResult.msg)
                                        // The row is removed locally, then the list reloads from
                                        // page 1, since later rows have moved up by one on the server.
                                        list.removeAt(index)
                                        mAdapter!!.notifyItemRemoved(index)
                                        onRefresh()
                                    }else{
                                        activity?.handleHttpResp(httpResult)
                                    }
                                }
                                // A failed delete leaves list and the adapter unchanged.
                                override fun onError(t: Throwable) {
                                    mRefreshLayout.isRefreshing = false
                                    activity?.handleHttpError(t)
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
        // A quick second tap on the same view is ignored, so the detail screen opens once.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        val intent = Intent(mActivity, AddExchangeClassActivity::class.java)
        intent.putExtra("type", AddExchangeClassActivity.DETAIL)
        intent.putExtra("id", list[position].id)
        mActivity.forward(intent)
    }

    // The argument may be null. loadDatas checks isNullOrBlank, so null removes the filter just as
    // blank text does.
    override fun onSearch(searchText: String?) {
        this.searchText=searchText
        onRefresh()
    }

}
