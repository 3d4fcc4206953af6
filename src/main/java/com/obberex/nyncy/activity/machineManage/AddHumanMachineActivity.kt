/*
 * Shows a form that pairs one farm machine with one driver, in create, edit or detail mode,
 * depending on the "type" intent extra. In edit and detail modes it fetches the saved pairing by
 * its "id" extra and fills the fields. Tapping the machine or driver row loads the full list from
 * the server and opens a picker. The chosen item's id is stored in the view's tag. On commit, the
 * form is validated, and the two tagged ids are posted to a save or update endpoint. The screen
 * closes on success.
 */
package com.obberex.nyncy.activity.machineManage

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.OptionPickBean
import com.obberex.nyncy.bean.machine.DriverListBean
import com.obberex.nyncy.bean.machine.FarmingMachineListBean
import com.obberex.nyncy.bean.machine.HumanMachineDetailBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.clickWithTrigger
import com.obberex.nyncy.utils.Utils
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil
import kotlinx.android.synthetic.main.activity_add_human_machine.*

class AddHumanMachineActivity : BaseAppActivity() {
    // Mode values compared against the "type" intent extra; DETAIL makes the form read-only.
    companion object {
        var CREATE = 0
        var EDIT = 1
        var DETAIL = 2
    }

    // Defaults to 0, which equals CREATE, so an intent with no "type" extra opens the create form.
    private var type = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_human_machine
    }

    override fun initNaviHeadView() {
        // Must be read before initView, because initView branches on it to choose titles and
        // whether to load existing data.
        type = intent.getIntExtra("type", 0)
        initListener()
        initView()
    }

    private fun initView() {
        if (type == CREATE) {
            addTextViewByIdAndStr(R.id.tv_head_title, "新增人机组合信息")
            addTextViewByIdAndStr(R.id.tv_commit, "确认新建")
        } else if (type == EDIT) {
            addTextViewByIdAndStr(R.id.tv_head_title, "编辑人机组合信息")
            addTextViewByIdAndStr(R.id.tv_commit, "保存")

            setData()
        } else if (type == DETAIL) {
            addTextViewByIdAndStr(R.id.tv_head_title, "人机组合信息详情")
            // Detail mode hides the commit row, so commit() cannot be reached from this screen in
            // that mode.
            rl_commit.visibility = View.GONE
            Utils.changeViewToDetailStyle(ll_content)
            SoftInputUtil.hideSoftKeyboard(this)

            setData()
        }
    }

    // Filled by setData from the "id" intent extra; 0 means no saved record and is left out of the
    // commit body.
    private var id = 0

    private fun setData() {
        id = intent.getIntExtra("id", 0)
        // With no id there is nothing to fetch, so the form stays empty and no loading dialog is
        // shown.
        if (id == 0) return

        showDialog()
        val map = java.util.HashMap<String, Any>()
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/resource/driverMachinery/selectById/$id",
            map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        // The response data has no fixed type, so it is serialized back to JSON
                        // and parsed into the detail bean.
                        val humanMachineDetailBean = Gson().fromJson(
                            Gson().toJson(httpResult.data),
                            HumanMachineDetailBean::class.java
                        )

                        et_machine_code.text = humanMachineDetailBean.code
                        // The tag carries the machinery id that commit() sends; the text only
                        // shows the code.
                        et_machine_code.tag = humanMachineDetailBean.machineryId
                        et_machine_type.setText(humanMachineDetailBean.typeName)
                        et_machine_name.setText(humanMachineDetailBean.machineryName)
                        et_output_code.setText(humanMachineDetailBean.factoryNo)
                        tv_driver.text = humanMachineDetailBean.driverName
                        tv_driver.tag = humanMachineDetailBean.driverId
                        et_phone.setText(humanMachineDetailBean.phone)

                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }

            }
        )
    }

    private fun initListener() {
        // Each tap requests the list again, so the picker always reflects the server's current
        // records.
        ll_machine_code.clickWithTrigger {
            loadMachineList()
        }

        ll_driver.clickWithTrigger {
            loadDriverList()
        }

        tv_commit.clickWithTrigger {
            commit()
        }
    }

    // Shared between the list response and the picker callback, which looks up the chosen record
    // by position.
    var machineList: ArrayList<FarmingMachineListBean.RecordsBean> = arrayListOf()
    private fun loadMachineList() {
        showDialog()
        val map = HashMap<String, Any>()
        map["pageNum"] = 1
        // A single request for page 1 with this page size fetches the list in one call, up to that
        // many records.
        map["pageSize"] = 100000

        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/agriculturalMachinery/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), FarmingMachineListBean::class.java)
                    val records = bean.records
                    // Cleared before refilling so repeated taps replace the list instead of
                    // appending duplicates.
                    machineList.clear()
                    machineList.addAll(records)

                    val list: ArrayList<OptionPickBean> = java.util.ArrayList()
                    run {
                        var i = 0
                        val size = bean.records.size
                        while (i < size) {
                            // The option id is the record's index and the label is "name(code)".
                            // For example, a record named A with code 01 at index 0 becomes option
                            // 0, "A(01)".
                            list.add(OptionPickBean(i, bean.records[i].name + "(" + bean.records[i].code + ")"))
                            i++
                        }
                    }
                    // The returned position indexes machineList directly, which matches because
                    // both the list and the options were built from the same records in the same
                    // order.
                    showOptionPicker("农机选择", et_machine_code, list) { pickString, position ->
                        et_machine_code.text = machineList[position].code
                        et_machine_code.tag = machineList[position].id
                        et_machine_type.setText(machineList[position].typeName)
                        et_machine_name.setText(machineList[position].name)
                        et_output_code.setText(machineList[position].factoryNo)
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

    var driverList: ArrayList<DriverListBean.RecordsBean> = arrayListOf()
    private fun loadDriverList() {
        showDialog()
        val map = HashMap<String, Any>()
        map["pageNum"] = 1
        map["pageSize"] = 100000

        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/driver/getPageList", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    val bean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), DriverListBean::class.java)
                    val records = bean.records
                    driverList.clear()
                    // Replaced wholesale on each load, as with machineList, so picker positions
                    // line up with this list.
                    driverList.addAll(records)

                    val list: ArrayList<OptionPickBean> = java.util.ArrayList()
                    run {
                        var i = 0
                        val size = bean.records.size
                        while (i < size) {
                            // Drivers are labelled "name(phone)" so that drivers with the same
                            // name can still be told apart.
                            list.add(OptionPickBean(i, bean.records[i].name + "(" + bean.records[i].phone + ")"))
                            i++
                        }
                    }
                    showOptionPicker("驾驶员选择", tv_driver, list) { pickString, position ->
                        tv_driver.text = driverList[position].name
                        // Picking a driver also fills the phone field from the same record.
                        tv_driver.tag = driverList[position].id
                        et_phone.setText(driverList[position].phone)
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
        // checkNull shows its own toast, so here it only needs to stop the submit.
        if (checkNull()) return

        showDialog()
        val map = HashMap<String, Any>()
        // the selected machinery and driver ids are kept in the views' tags
        map["machineryId"] = et_machine_code.tag.toString()
        map["driverId"] = tv_driver.tag.toString()
        // The record id is sent only in this branch, and only when setData found a nonzero id.
        if (type == AddPlantingPlanActivity.EDIT) {
            if (id != 0) {
                map["id"] = id
            }
        }

        // The map is sent as the request body, and the endpoint path is chosen between save and
        // update.
        RxHttpUtils.postBody(HttpConstants.MACHINE_HOST, if (type == AddPlantingPlanActivity.CREATE) "/resource/driverMachinery/save" else "/resource/driverMachinery/update", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>?) {
                closeDialog()
                // On success the server message is shown, and the screen closes through the back
                // action.
                if (httpResult!!.isSuccess) {
                    toasty(httpResult.msg)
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

    // Returns true when a required field is empty. Checks run in order, so only the first missing
    // field (machine, then driver) is reported. It checks the visible text, not the tags that
    // commit() sends.
    private fun checkNull(): Boolean {
        if (et_machine_code.text.toString().isBlank()) {
            toasty("请选择农机")
            return true
        } else if (tv_driver.text.toString().isBlank()) {
            toasty("请选择驾驶员")
            return true
        }
        return false
    }
}
