/*
 * Screen for creating, editing or viewing one machine scheduling plan, with the mode picked by the
 * integer "type" intent extra against CREATE, EDIT and DETAIL. initNaviHeadView reads the mode,
 * wires the clicks and sets the titles. Edit and detail modes then load the plan by its "id" extra
 * and fill the form. Picking a parcel fetches the planting schemes, copies the chosen one into the
 * read-only fields and keeps its id in the tag of tv_parcel_code. commit() checks the required
 * fields, posts them as a body to save or update, and closes the screen on success.
 */
package com.obberex.nyncy.activity.machineManage

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.OptionPickBean
import com.obberex.nyncy.bean.machine.PlantPlanListBean
import com.obberex.nyncy.bean.machine.SchedulingPlanBean
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil
import kotlinx.android.synthetic.main.activity_add_scheduling_plan.*

class AddSchedulingPlanActivity : BaseAppActivity() {

    // Zero means no plan is loaded; setData replaces it with the "id" extra, and commit() only
    // sends an id when it is nonzero.
    private var planId = 0//调度计划id

    private var type = 0//0:新增,1:编辑,2:详情
    // Holds the records from the last parcel request in the same order as the picker options, so a
    // picker index maps straight to a record.
    private val parcelList: MutableList<PlantPlanListBean.RecordsBean> = ArrayList()

    override fun initNaviHeadView() {
        // A missing extra gives 0, which matches CREATE, so the screen opens in create mode.
        type = intent.getIntExtra("type", 0)
        initListener()
        initView()
    }

    private fun initView() {
        when (type) {
            CREATE -> {
                addTextViewByIdAndStr(R.id.tv_title, "新增调度计划")
                addTextViewByIdAndStr(R.id.tv_commit, "确认新建")
            }
            EDIT -> {
                addTextViewByIdAndStr(R.id.tv_title, "编辑调度计划")
                addTextViewByIdAndStr(R.id.tv_commit, "保存")
                setData()
            }
            DETAIL -> {
                addTextViewByIdAndStr(R.id.tv_title, "调度计划详情")
                // Detail mode hides the commit bar and restyles the form through
                // Utils.changeViewToDetailStyle, so this mode has no submit path.
                rl_commit.visibility = View.GONE
                Utils.changeViewToDetailStyle(ll_content)
                SoftInputUtil.hideSoftKeyboard(this)
                setData()
            }
        }
    }

    private fun setData() {
        planId = intent.getIntExtra("id", 0)
        // With no id extra the request is skipped, and the form stays empty in both edit and
        // detail modes.
        if (planId == 0)
            return

        showDialog()
        val params = HashMap<String, Any>()
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/resource/schedulePlan/selectById/$planId",
            params,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        val gson = Gson()
                        // The untyped data is serialised back to JSON and parsed as
                        // SchedulingPlanBean to get typed fields.
                        val scheduleInfo: SchedulingPlanBean = gson.fromJson(gson.toJson(httpResult.data), SchedulingPlanBean::class.java)
                        val plantingScheme = scheduleInfo.resourcePlantingScheme
                        tv_parcel_code.text = plantingScheme.parcelNo
                        // The tag keeps the planting scheme id that commit() sends as
                        // plantingSchemeId, while the text only shows the parcel number.
                        tv_parcel_code.tag = plantingScheme.id

                        et_farmer_name.text = plantingScheme.farmerName
                        et_plant_varieties.text = plantingScheme.variety
                        // Only detail mode adds the unit label to the planted area.
                        if (type == DETAIL) {
                            et_plant_area.text = Utils.formatStr(Utils.getPrettyNumber(plantingScheme.area, 2).toPlainString(), "亩")
                        } else {
                            et_plant_area.text = Utils.getPrettyNumber(plantingScheme.area, 2).toPlainString()
                        }
                        tv_plant_date.text = plantingScheme.seedTime
                        tv_harvest_date.text = plantingScheme.estimateCutTime
                        tv_full_area.text = plantingScheme.fullArea
                        et_address.text = plantingScheme.location

                        val schedulePlan = scheduleInfo.resourceSchedulePlan
                        // In edit mode the work area stays a bare number, rounded by
                        // getPrettyNumber with scale 2, because commit() posts this field's text
                        // as taskArea.
                        if (type == DETAIL) {
                            et_work_area.setText(Utils.formatStr(Utils.getPrettyNumber(schedulePlan.taskArea, 2).toPlainString(), "亩"))
                        } else {
                            et_work_area.setText(Utils.getPrettyNumber(schedulePlan.taskArea, 2).toPlainString())
                        }
                        et_work_content.setText(schedulePlan.taskContent)
                        et_machine_name.setText(schedulePlan.machineName)
                        et_driver.setText(schedulePlan.driver)
                        et_work_power.setText(schedulePlan.taskEnergy)
                        et_service_area.setText(schedulePlan.serviceScope)
                        et_work_lng.setText(schedulePlan.taskLongitude)
                        et_work_lat.setText(schedulePlan.taskLatitude)
                    } else {
                        // A non-success result goes to the base class handler, and the form keeps
                        // whatever it showed before.
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            },
        )
    }

    private fun initListener() {
        ll_parcel.clickWithTrigger {
            getParcelData()
        }

        tv_commit.clickWithTrigger {
            commit()
        }
    }

    private fun getParcelData() {
        showDialog()
        val params = HashMap<String, Any>()
        params["pageNum"] = 1
        // One page with a very large size asks for the planting schemes in a single request, so
        // the picker has no paging.
        params["pageSize"] = 100000
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST,
            "/resource/plantingScheme/getPageList",
            params,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        val data: PlantPlanListBean = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), PlantPlanListBean::class.java)
                        val list: MutableList<PlantPlanListBean.RecordsBean> = data.records
                        // The cache is cleared before it is refilled, so opening the picker again
                        // does not stack duplicate records.
                        parcelList.clear()
                        parcelList.addAll(list)
                        val optionList: MutableList<OptionPickBean> = ArrayList()
                        var i = 0
                        val len = data.records.size
                        while (i < len) {
                            // Option id i equals the record's index in parcelList, and the label
                            // joins parcel number and farmer name, as in "A01(name)".
                            optionList.add(OptionPickBean(i, data.records[i].parcelNo + "(" + data.records[i].farmerName + ")"))
                            i++
                        }
                        // options1 is the chosen index and is used to read the full record back
                        // from parcelList.
                        showOptionPicker("选择地块", tv_parcel_code, optionList) { _, options1 ->
                            tv_parcel_code.text = parcelList[options1].parcelNo
                            tv_parcel_code.tag = parcelList[options1].id
                            et_farmer_name.text = parcelList[options1].farmerName
                            et_plant_varieties.text = parcelList[options1].variety
                            // The area here comes as a string from the list record and gets the
                            // unit label in every mode.
                            et_plant_area.text = Utils.formatStr(parcelList[options1].area, "亩")
                            tv_plant_date.text = parcelList[options1].seedTime
                            tv_harvest_date.text = parcelList[options1].estimateCutTime
                            tv_full_area.text = parcelList[options1].fullArea
                            et_address.text = parcelList[options1].location
                        }
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            },
        )
    }

    private fun commit() {
        if (checkNull())
            return

        showDialog()
        val params = HashMap<String, Any>()
        // The id comes from the tag set by setData or by the picker, while checkNull only checks
        // the visible text of this view.
        params["plantingSchemeId"] = tv_parcel_code.tag.toString().trim()
        params["taskArea"] = et_work_area.text.toString().trim()
        params["taskContent"] = et_work_content.text.toString().trim()
        params["machineName"] = et_machine_name.text.toString().trim()
        params["driver"] = et_driver.text.toString().trim()
        params["taskEnergy"] = et_work_power.text.toString().trim()
        params["serviceScope"] = et_service_area.text.toString().trim()
        params["taskLongitude"] = et_work_lng.text.toString().trim()
        params["taskLatitude"] = et_work_lat.text.toString().trim()

        // The id is added only when type equals AddPlantingPlanActivity.EDIT and a plan was loaded
        // by setData.
        if (type == AddPlantingPlanActivity.EDIT && planId != 0) {
            params["id"] = planId
        }

        // The endpoint is save when type equals AddPlantingPlanActivity.CREATE and update
        // otherwise.
        RxHttpUtils.postBody(
            HttpConstants.MACHINE_HOST,
            if (type == AddPlantingPlanActivity.CREATE) "/resource/schedulePlan/save" else "/resource/schedulePlan/update",
            params,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        toasty(httpResult.msg)
                        // On success the server message is shown and the screen is closed.
                        onBackPressed()
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            },
        )
    }

    //检测非空(true为空)
    private fun checkNull(): Boolean {
        // Returns true at the first blank field in form order, so later fields are not checked;
        // false means every required field passed checkBlank.
        return when {
            checkBlank(tv_parcel_code) -> {
                true
            }
            checkBlank(et_work_area) -> {
                true
            }
            checkBlank(et_work_content) -> {
                true
            }
            checkBlank(et_machine_name) -> {
                true
            }
            checkBlank(et_driver) -> {
                true
            }
            checkBlank(et_work_power) -> {
                true
            }
            checkBlank(et_service_area) -> {
                true
            }
            checkBlank(et_work_lng) -> {
                true
            }
            checkBlank(et_work_lat) -> {
                true
            }
            else -> {
                false
            }
        }
    }

    companion object {
        /**
         * Mutable ints compared with the "type" intent extra, so changing a value changes which
         * mode a caller's number selects.
         */
        var CREATE = 0
        var EDIT = 1
        var DETAIL = 2
    }

    // Supplies the layout that the synthetic view references in this class are read from.
    override fun getLayoutResId(): Int {
        return R.layout.activity_add_scheduling_plan
    }
}
