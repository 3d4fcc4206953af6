/*
 * Screen for creating, editing or viewing one handover plan, with the mode chosen by the "type"
 * intent extra. In edit and detail modes it loads the record by the "id" extra and fills the form;
 * detail mode also hides the submit row and restyles the content for display. The user picks start
 * and end times and a driver from a list fetched from the server. Commit validates the form and
 * posts it to the save or update endpoint, closing the screen on success. The driver id travels in
 * the driver field's tag, which the loader, the picker and commit all share.
 */
package com.obberex.nyncy.activity.machineManage

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.OptionPickBean
import com.obberex.nyncy.bean.machine.DriverListBean
import com.obberex.nyncy.bean.machine.ExchangeClassPlanDetailBean
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil
import kotlinx.android.synthetic.main.activity_add_exchange_class.*
import java.text.SimpleDateFormat

class AddExchangeClassActivity : BaseAppActivity() {
    /**
     * Mode from the intent; a missing extra gives 0, which matches CREATE, and initView branches
     * on it.
     */
    private var type = 0
    /**
     * Records from the last driver fetch; picker positions index straight into this list.
     */
    var driverList: ArrayList<DriverListBean.RecordsBean> = ArrayList()
    override fun getLayoutResId(): Int {
        return R.layout.activity_add_exchange_class
    }

    override fun initNaviHeadView() {
        // The mode must be read before initView runs, because initView builds the title and
        // buttons from it.
        type = intent.getIntExtra("type", 0)
        initListener()
        initView()
    }

    private fun initView() {
        if (type == CREATE) {
            addTextViewByIdAndStr(R.id.tv_navi_title, "新增交换班计划")
            addTextViewByIdAndStr(R.id.tv_commit, "确认新增")
        } else if (type == EDIT) {
            addTextViewByIdAndStr(R.id.tv_navi_title, "编辑交换班计划")
            addTextViewByIdAndStr(R.id.tv_commit, "保存")
            setData()
        } else if (type == DETAIL) {
            addTextViewByIdAndStr(R.id.tv_navi_title, "交换班计划详情")
            rl_commit.visibility = View.GONE
            Utils.changeViewToDetailStyle(ll_content)
            SoftInputUtil.hideSoftKeyboard(this)
            setData()
        }
    }

    /**
     * Set by setData; commit adds it to the request only when it is nonzero.
     */
    private var id = 0
    private fun setData() {
        id = intent.getIntExtra("id", 0)
        // Without an id extra there is nothing to load, so the form stays empty and no request is
        // made.
        if (id == 0) {
            return
        }
        showDialog()
        val map: HashMap<String, Any> = HashMap()
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/resource/handoverScheme/selectById/$id",
            map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        // The untyped response data is serialized to JSON and parsed again to turn
                        // it into the typed bean.
                        val bean = Gson().fromJson<ExchangeClassPlanDetailBean>(Gson().toJson(httpResult.data),
                            ExchangeClassPlanDetailBean::class.java)
                        et_driver_name.text = bean.driverName
                        // The tag holds the driver id that commit sends as driverId, so the name
                        // and the tag are set together.
                        et_driver_name.tag = bean.driverId
                        tv_start_date.text = bean.handoverStartTime
                        tv_end_date.text = bean.handoverEndTime
                        et_remarks.setText(bean.remark)
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            })
    }

    private fun initListener() {
        ll_start_date.clickWithTrigger {
            // The picked time goes into tv_start_date in the seconds-precision pattern, the same
            // form that commit sends.
            showTimePickerView("工作开始日期", tv_start_date, booleanArrayOf(true, true, true, true, true, true), SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        }
        ll_end_date.clickWithTrigger {
            showTimePickerView("工作结束日期", tv_end_date, booleanArrayOf(true, true, true, true, true, true), SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        }
        ll_driver.clickWithTrigger {
            requestDriverList()
        }
        tv_commit.clickWithTrigger {
            commit()
        }
    }

    private fun requestDriverList() {
        showDialog()
        // one large page so every driver is offered in the picker
        val map: HashMap<String, Any> = HashMap()
        map["pageNum"] = 1
        map["pageSize"] = 100000
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/driver/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    // Parses through fastjson, while setData uses Gson; both go JSON string to
                    // bean.
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data),
                        DriverListBean::class.java)
                    val records = bean.records
                    // Clearing before adding keeps list indices aligned with the picker options
                    // built below.
                    driverList.clear()
                    driverList.addAll(records)
                    val options = ArrayList<OptionPickBean>()
                    for (i in bean.records.indices) {
                        // Option index i equals the record index, so picking the third entry
                        // (position 2) selects driverList[2]. Labels read as name(phone).
                        options.add(OptionPickBean(i, bean.records[i].name + "(" + bean.records[i].phone + ")"))
                    }
                    showOptionPicker("驾驶员选择", et_driver_name, options) { _, position ->
                        et_driver_name.text = driverList[position].name
                        et_driver_name.tag = driverList[position].id
                    }
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    private fun commit() {
        // Stops before any dialog or request when a required field is blank.
        if (checkNull()) return
        showDialog()
        val map: HashMap<String, Any> = HashMap()
        map["handoverStartTime"] = tv_start_date.text.toString().trim()
        map["handoverEndTime"] = tv_end_date.text.toString().trim()
        map["driverName"] = et_driver_name.text.toString().trim()
        // The driver id comes from the tag written by setData or by the picker.
        map["driverId"] = et_driver_name.tag.toString().trim()
        // Remark is optional and is sent only when it is not blank.
        if (!et_remarks.text.isNullOrBlank()) map["remark"] = et_remarks.text.toString().trim()
        if (type == AddPlantingPlanActivity.EDIT) if (id != 0) map["id"] = id
        // The create mode posts to save; any other mode posts to update.
        RxHttpUtils.postBody(HttpConstants.MACHINE_HOST, if (type == AddPlantingPlanActivity.CREATE) "/resource/handoverScheme/save" else "/resource/handoverScheme/update", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>?) {
                closeDialog()
                if (httpResult!!.isSuccess) {
                    toasty(httpResult.msg)
                    // On success the server message is shown and the screen closes.
                    onBackPressed()
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable?) {
                handleHttpError(t)
            }
        })
    }

    private fun checkNull(): Boolean {
        // True as soon as one of the start time, end time or driver fields is blank, checked in
        // that order.
        return tv_start_date.checkBlank() || tv_end_date.checkBlank() || et_driver_name.checkBlank()
    }

    companion object {
        /**
         * Mode values passed in the "type" extra.
         */
        var CREATE = 0
        var EDIT = 1
        var DETAIL = 2
    }
}
