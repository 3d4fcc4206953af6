/*
 * Shows the machinery-management screen: a three-column grid of five menu entries and a short list
 * of scheduling plans loaded from the machine host. initNaviHeadView sets up the views, listener,
 * menu and first data request. planList is shared by the lazily built adapter and onItemClick, so
 * adapter positions index straight into it. Menu taps go to ChannelService, and plan taps open
 * AddSchedulingPlanActivity in detail mode with that record's id.
 */
package com.obberex.nyncy.activity.machineManage

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.common.X5WebViewActivity
import com.obberex.nyncy.adapter.MachineManageAdapter
import com.obberex.nyncy.adapter.ResultBean
import com.obberex.nyncy.bean.ChannelBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.SchedulingPlanListBean
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.ChannelService
import com.obberex.nyncy.utils.DialogUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hmc.utils.XClickUtil
import kotlinx.android.synthetic.main.activity_machine_manage_list.*

class MachineManageListActivity : BaseAppActivity(), OnItemClickListener {


    // initRecyclerView must run before initMenu and initListData, because both finish with a
    // notifyDataSetChanged call made through a safe call on the adapter. If no adapter is attached
    // yet, that call does nothing and the new rows are not drawn.
    override fun initNaviHeadView() {
        navi_title_txt.text = "农机管理"
        initRecyclerView()
        initListener()
        initMenu()
        initListData()
    }

    // Asks only for page 1 with a page size of 4, so this screen previews a few plans and "more"
    // leads to the full list. The loading dialog opened here is closed in onResponse.
    private fun initListData() {
        showDialog()
        val params = HashMap<String, Any>()
        params["pageNum"] = 1
        params["pageSize"] = 4
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/schedulePlan/getPageList", params, object :
            RxHttpUtils.Callback {
            override fun onError(t: Throwable) {
                handleHttpError(t)
            }

            // Closes the dialog before checking success, so it is gone on both the success path
            // and the failure path.
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    // httpResult.data has no fixed type here, so it is turned back into JSON text
                    // and parsed again as SchedulingPlanListBean.
                    val response = JSONObject.parseObject<SchedulingPlanListBean>(
                        JSONObject.toJSONString(httpResult.data),
                        SchedulingPlanListBean::class.java
                    )
                    // Records are appended without clearing planList first, so each call to
                    // initListData adds to whatever rows are already there. planList is the list
                    // the adapter was built over, so notifying the adapter is enough to show them.
                    planList.addAll(response.records)

                    rv_list.adapter?.notifyDataSetChanged()
                } else {
                    handleHttpResp(httpResult)
                }
            }
        })
    }

    var menuList = ArrayList<ChannelBean>()
    var mMenuAdapter: MachineManageAdapter? = null
    // Clearing first means repeated calls still leave exactly five entries, with ids 1001 to 1005.
    // The third entry is built from an H5 page URL and a true flag instead of an activity class.
    private fun initMenu() {
        menuList.clear()
        menuList.add(
            ChannelBean(
                1001,
                R.mipmap.icon_njzy,
                "农机作业",
                MachineWorkListActivity::class.java
            )
        )
        menuList.add(
            ChannelBean(
                1002,
                R.mipmap.icon_rjgl,
                "人机管理",
                HumanMachineManageListActivity::class.java
            )
        )
        menuList.add(
            ChannelBean(
                1003,
                R.mipmap.icon_njzl,
                "农机租赁",
                HttpConstants.H5_SHOP_HOST + "/pages/labor/published?tab=2", true
            )
        )
        menuList.add(
            ChannelBean(
                1004,
                R.mipmap.icon_njsytj,
                "农机使用统计",
                MachineStatisticsActivity::class.java
            )
        )
        menuList.add(
            ChannelBean(
                1005,
                R.mipmap.icon_wddd,
                "我的订单",
                OrderManageListActivity::class.java
            )
        )

        rv_menu.adapter?.notifyDataSetChanged()
    }

    private var planList = ArrayList<SchedulingPlanListBean.RecordsBean>()
    // lazy creates the adapter once, on its first use in initRecyclerView, and binds it to
    // planList for its whole life.
    private val adapter by lazy {
        object : BaseQuickAdapter<SchedulingPlanListBean.RecordsBean, BaseViewHolder>(
            R.layout.adapter_machine_list,
            planList
        ) {
            /**
             * Every field passes through Utils.formatStr before display. The address row joins
             * fullArea and location with no separator between them.
             */
            override fun convert(holder: BaseViewHolder, item: SchedulingPlanListBean.RecordsBean) {
                with(item) {

                    holder.setText(R.id.tv_name, "农户姓名：${Utils.formatStr(farmerName)}")
                    holder.setText(R.id.tv_date, "作业面积(亩)：${Utils.formatStr(taskArea)}")
                    holder.setText(R.id.tv_phone, "作业内容：${Utils.formatStr(taskContent)}")
                    holder.setText(R.id.tv_area, "农机名称：${Utils.formatStr(machineName)}")
                    holder.setText(R.id.tv_address, Utils.formatStr(fullArea) + Utils.formatStr(location))
                }
            }
        }
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        rv_list.adapter = adapter
        // Three columns lay out the five menu entries as one row of three and one row of two.
        rv_menu.layoutManager = GridLayoutManager(mActivity, 3)
        (rv_list.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener(this)
        mMenuAdapter = MachineManageAdapter(mActivity, menuList)
        // The activity is cast to BaseAppActivity before being handed to ChannelService. The cast
        // gives null if mActivity is not of that type.
        mMenuAdapter?.setOnMyChannelItemClickListener {
            ChannelService.onChannelClick(mActivity as? com.obberex.nyncy.activity.base.BaseAppActivity, it)
        }
        rv_menu.adapter = mMenuAdapter
    }

    private fun initListener() {
        // Opens the full work list with type 1 rather than reusing this screen's four-record
        // preview.
        tv_more.clickWithTrigger {
            val intent = Intent(this, MachineWorkListActivity::class.java)
            intent.putExtra("type", 1)
            forward(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_machine_manage_list

    // Repeat taps on the same view are dropped by XClickUtil. position indexes planList directly,
    // which holds because this adapter's data is planList.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (XClickUtil.isFastDoubleClick(view)) {
            return
        }
        val intent = Intent(mActivity, AddSchedulingPlanActivity::class.java)
        intent.putExtra("type", AddSchedulingPlanActivity.DETAIL)
        intent.putExtra("id", planList[position].id)
        mActivity.forward(intent)
    }


    // Checks the merchant's business status. A result of 1 shows the pending-review dialog, whose
    // confirm closes this screen. A result of 3 does nothing. Any other value offers to complete
    // the profile: confirm opens the H5 form with the user's token, and cancel closes this screen.
    private fun checkMerchantNeedCompleted() {
        mActivity.showDialog()
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/shop/business/getBusiness",
            HashMap<String, Any>(),
            object : RxHttpUtils.Callback {
                override fun onError(t: Throwable) {
                    (mActivity as? BaseAppActivity)?.handleHttpError(t)
                }

                override fun onResponse(httpResult: HttpResult<*>) {
                    mActivity.closeDialog()
                    if (httpResult.isSuccess) {
                        // Parses the whole httpResult, not just its data, so result.data is the
                        // status field of the response.
                        val result =
                            JSONObject.parseObject(JSONObject.toJSONString(httpResult), ResultBean::class.java)
                        when (result.data) {
                            1 -> {
                                //待审核
                                DialogUtils.showExamineDialog(
                                    mActivity,
                                    object : DialogUtils.OnBtnClickListener {
                                        override fun onConfirm() {

                                            finish()
                                        }

                                        override fun onCancel() {

                                        }
                                    })
                            }
                            // Status 3 leads to no dialog, and the user stays on the screen.
                            3 -> {}
                            else -> {
                                DialogUtils.showDialog(
                                    "完善资料",
                                    "请完善资料后继续使用该模块功能",
                                    "再想想",
                                    "去完善",
                                    mActivity,
                                    object : DialogUtils.OnBtnClickListener {
                                        override fun onConfirm() {
                                            X5WebViewActivity.openUrl(
                                                mActivity,
                                                "完善信息",
                                                "${HttpConstants.H5_HOST}/#/assetsBusiness/index?token=${LoginUserMgr.getInstance().token}",
                                                true
                                            )
                                        }

                                        override fun onCancel() {
                                            finish()
                                        }
                                    })
                            }
                        }

                    } else {
                        (mActivity as? BaseAppActivity)?.handleHttpResp(httpResult)
                    }
                }
            })
    }
}
