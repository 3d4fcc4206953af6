package com.obberex.nyncy.fragment.machineManage

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.base.BaseListFragment
import com.obberex.nyncy.activity.machineManage.AddHumanMachineActivity
import com.obberex.nyncy.adapter.HumanMachineManageAdapter
import com.obberex.nyncy.adapter.listener.SearchListener
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.HumanMachineListBean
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

/**
 * 人员/机械-人员列表Fragment
 */
class HumanMachineListFragment : BaseListFragment(), OnItemClickListener, SearchListener,
    HumanMachineManageAdapter.OnActionListener {

    var mAdapter: HumanMachineManageAdapter? = null

    val list = ArrayList<HumanMachineListBean.RecordsBean>()

    private var searchText: String?=null

    override fun getInflaterId(): Int {
        return R.layout.fragment_list
    }

    // Reloads whenever the fragment becomes visible, so changes made on the add/edit screen show
    // up on return.
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefresh()
    }

    // Built only on the first call; the adapter wraps this fragment's own list, so later changes
    // to it just need a notify.
    override fun getAdapter(): RecyclerView.Adapter<*> {
        if (mAdapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter = HumanMachineManageAdapter(activity, list, this)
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
        // A null or blank search sends no keyword, so every record is listed.
        if(!searchText.isNullOrBlank()){
            map["keyword"] = searchText!!
        }

        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/driverMachinery/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mRefreshLayout.isRefreshing = false
                act?.closeDialog()
                if (httpResult.isSuccess) {
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), HumanMachineListBean::class.java)
                    // Page 1 replaces the rows; any later page is appended to them.
                    if (page == 1) {
                        list.clear()
                    }
                    list.addAll(bean.records)
                    // Load-more stays on while fewer rows are held than the server total. With a
                    // total of 25 and 10 per page, it stops after the third page, because 25 < 25
                    // is false.
                    mRecyclerView.loadMoreFinish(false, list.size < bean.total)
                } else {
                    act?.handleHttpResp(httpResult)
                }
                // This also runs after a failed response, redrawing the rows already held.
                mAdapter?.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                mRefreshLayout.isRefreshing = false
                act?.handleHttpError(t)
            }
        })
    }

    override fun onEdit(index: Int) {
        val intent = Intent(mActivity, AddHumanMachineActivity::class.java)
        intent.putExtra("type", AddHumanMachineActivity.EDIT)
        intent.putExtra("id", list[index].id)
        mActivity.forward(intent)
    }

    // Asks for confirmation first; the delete request is only sent when the commit button is
    // pressed.
    override fun onDelete(index: Int) {
        SuperDialog.init().setLayoutId(R.layout.dialog_delete_tip)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder, dialog: BaseSuperDialog) {
                    holder.getView<TextView>(R.id.btn_cancel).clickWithTrigger {
                        dialog.dismiss()
                    }
                    holder.getView<TextView>(R.id.btn_commit).clickWithTrigger {
                        // The dialog closes before the request starts, and the activity's loading
                        // dialog covers the wait.
                        dialog.dismiss()
                        val act: BaseAppActivity? = mActivity as BaseAppActivity
                        act?.showDialog()
                        val map = HashMap<String, Any>()
                        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/driverMachinery/delete/${list[index].id}", map, object : RxHttpUtils.Callback {
                            override fun onResponse(httpResult: HttpResult<*>) {
                                act?.closeDialog()
                                if (httpResult.isSuccess) {
                                    toasty(httpResult.msg)
                                    // On success the row is dropped locally at the same index,
                                    // then the list reloads from page 1.
                                    list.removeAt(index)
                                    mAdapter!!.notifyItemRemoved(index)
                                    onRefresh()
                                } else {
                                    act?.handleHttpResp(httpResult)
                                }
                            }

                            override fun onError(t: Throwable) {
                                mRefreshLayout.isRefreshing = false
                                act?.handleHttpError(t)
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
        // Ignores a rapid second tap so the detail screen opens only once.
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        val intent = Intent(mActivity, AddHumanMachineActivity::class.java)
        intent.putExtra("type", AddHumanMachineActivity.DETAIL)
        intent.putExtra("id", list[position].id)
        mActivity.forward(intent)
    }

    // Stores the filter before refreshing so the reload sends it.
    override fun onSearch(searchText: String?) {
        this.searchText=searchText
        onRefresh()
    }
}
