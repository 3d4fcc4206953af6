/*
 * Shows one screen for creating, editing or viewing a planting plan, chosen by the "type" intent
 * extra. initNaviHeadView reads that mode, wires the click listeners and then lets initView set
 * titles and, for edit or detail, call setData. setData loads the saved plan by its "id" extra and
 * fills the form. It also rebuilds the four region fields from the saved IDs. The region picker
 * overwrites those fields, and commit reads them together with the form text and posts to save or
 * update.
 */
package com.obberex.nyncy.activity.machineManage

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.PlantPlanDetailBean
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.obberex.nyncy.widgets.SSQPicker
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil

//新增/编辑/详情 种植计划
class AddPlantingPlanActivity : BaseAppActivity() {

    /**
     * The four region fields are filled either by setData from saved IDs (with empty names) or by
     * the picker, and commit sends their ids.
     */
    private var province : SSQPicker.SSQItem? = null
    private var city : SSQPicker.SSQItem? = null
    private var county : SSQPicker.SSQItem? = null
    private var towm : SSQPicker.SSQItem? = null
    /**
     * Holds one of CREATE, EDIT or DETAIL; a missing "type" extra gives 0, so the screen opens in
     * create mode.
     */
    private var type: Int=0
    /**
     * Stays 0 until setData reads the "id" extra; commit adds it to the request only when it is
     * non-zero in edit mode.
     */
    private var id: Int=0
    override fun getLayoutResId(): Int {
        return R.layout.activity_add_plating_plan
    }

    companion object {
        var CREATE = 0
        var EDIT = 1
        var DETAIL = 2
    }

    override fun initNaviHeadView() {
        // The mode must be read before initView, because initView branches on it.
        type = intent.getIntExtra("type", 0)
        initListener()
        initView()
    }

    private fun initView() {
        if (type== CREATE) {
            addTextViewByIdAndStr(R.id.user_title_bar_title,"新增种植计划")
            addTextViewByIdAndStr(R.id.tv_commit,"确认新增")
        } else if(type== EDIT) {
            addTextViewByIdAndStr(R.id.user_title_bar_title,"编辑种植计划")
            addTextViewByIdAndStr(R.id.tv_commit,"保存")
            setData()
        } else if(type== DETAIL) {
            addTextViewByIdAndStr(R.id.user_title_bar_title,"种植计划详情")
            // Detail mode hides the commit bar, so commit cannot be reached there.
            findViewById<RelativeLayout>(R.id.rl_commit).visibility = View.GONE
            Utils.changeViewToDetailStyle(findViewById(R.id.ll_content))
            SoftInputUtil.hideSoftKeyboard(this)
            setData()
        }
    }

    private fun setData() {
        id = intent.getIntExtra("id",0)
        // With no id there is nothing to load, so the form stays empty and no dialog is shown.
        if (id==0) return
        showDialog()
        var map = HashMap<String, Any>()
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/plantingScheme/selectById/${id}", map,object :RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess()) {
                    // The untyped data is written back to JSON and parsed again to turn it into a
                    // PlantPlanDetailBean.
                    var bean = Gson().fromJson(Gson().toJson(httpResult.data), PlantPlanDetailBean::class.java)
                    findViewById<EditText>(R.id.et_parcel_code).setText(bean.parcelNo)
                    findViewById<EditText>(R.id.et_farmer_name).setText(bean.farmerName)
                    findViewById<EditText>(R.id.et_plant_varieties).setText(bean.variety)
                    // The area gets the unit suffix only when type equals
                    // AddSchedulingPlanActivity.DETAIL. Otherwise the bare number is shown so it
                    // can be edited and sent back as is.
                    if (type== AddSchedulingPlanActivity.DETAIL)
                        findViewById<EditText>(R.id.et_plant_area).setText(Utils.formatStr(Utils.getPrettyNumber(bean.area,2)!!.toPlainString(),"亩"))
                    else findViewById<EditText>(R.id.et_plant_area).setText(Utils.getPrettyNumber(bean.area,2)!!.toPlainString())
                    findViewById<TextView>(R.id.tv_plant_date).text = bean.seedTime
                    findViewById<TextView>(R.id.tv_harvest_date).text = bean.estimateCutTime
                    // The region text comes from the saved fullArea string, not from the rebuilt
                    // items, whose names are empty.
                    findViewById<TextView>(R.id.tv_full_area).text = bean.fullArea
                    findViewById<EditText>(R.id.et_address).setText(bean.location)
                    try {
                        // Each rebuilt item takes its parent's id, for example the city's parent
                        // is provinceId, so an unchanged edit resends the saved IDs.
                        province = SSQPicker.SSQItem(bean.provinceId,0,"")
                        city = SSQPicker.SSQItem(bean.cityId,bean.provinceId,"")
                        county = SSQPicker.SSQItem(bean.countyId,bean.cityId,"")
                        towm = SSQPicker.SSQItem(bean.townId,bean.countyId,"")
                    } catch (e:Exception) {

                    }
                } else { handleHttpResp(httpResult); }
            }
            override fun onError(t: Throwable) { handleHttpError(t); }
        })
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_full_area).clickWithTrigger(block = {
            SSQPicker.DialogBuilder(mActivity)//初始化
                    .setTitle("选择地区")//设置标题信息
                    .setPickFlag(SSQPicker.PickFlag.Town)//同时选择省、市、县、乡镇
                    .setProvinceFixed(false)
                    .setSSQPickerListener(object : SSQPicker.SSQPickerListener{
                        override fun onSSQSelected(province: SSQPicker.SSQItem?,
                                                  city: SSQPicker.SSQItem?,
                                                  county: SSQPicker.SSQItem?,
                                                  town: SSQPicker.SSQItem?,
                                                  street: SSQPicker.SSQItem?) {
                            // A partial pick keeps the previous selection and its text.
                            if (province==null || city==null || county==null || town==null) return
                            this@AddPlantingPlanActivity.province = province
                            this@AddPlantingPlanActivity.city = city
                            this@AddPlantingPlanActivity.county = county
                            this@AddPlantingPlanActivity.towm = town
                            // The label is the four names joined with no separator, e.g. province,
                            // city, county and town names run together.
                            findViewById<TextView>(R.id.tv_full_area).text = "${this@AddPlantingPlanActivity.province?.name}${this@AddPlantingPlanActivity.city?.name}${this@AddPlantingPlanActivity.county?.name}${this@AddPlantingPlanActivity.towm?.name}"
                        }
                    }) //自定义回调函数
                    .create()//立即创建弹窗并显示
        })
        findViewById<LinearLayout>(R.id.ll_plant_date).clickWithTrigger(block = {
            showTimePickerView("播种日期", findViewById(R.id.tv_plant_date))
        })
        findViewById<LinearLayout>(R.id.ll_harvest_date).clickWithTrigger(block = {
            showTimePickerView("预计收获日期", findViewById(R.id.tv_harvest_date))
        })
        // clickWithTrigger wraps each click handler here, including the commit button.
        findViewById<TextView>(R.id.tv_commit).clickWithTrigger(block = {commit()})
    }

    private fun commit() {
        // Nothing is sent while any required field is blank.
        if (checkNull()) return
        var map = HashMap<String,Any>()
        map.put("parcelNo",findViewById<EditText>(R.id.et_parcel_code).text.toString().trim())
        map.put("farmerName",findViewById<EditText>(R.id.et_farmer_name).text.toString().trim())
        // Variety is optional, so a blank value leaves the key out of the request.
        if (!findViewById<EditText>(R.id.et_plant_varieties).text.toString().isNullOrBlank()) map.put("variety",findViewById<EditText>(R.id.et_plant_varieties).text.toString().trim())
        map.put("area",findViewById<EditText>(R.id.et_plant_area).text.toString().trim())
        map.put("seedTime",findViewById<TextView>(R.id.tv_plant_date).text.toString().trim())
        map.put("estimateCutTime",findViewById<TextView>(R.id.tv_harvest_date).text.toString().trim())
        map.put("fullArea",findViewById<TextView>(R.id.tv_full_area).text.toString().trim())
        map.put("location",findViewById<EditText>(R.id.et_address).text.toString().trim())
        // A region that was never set gives the string "null" here, since toString on a null
        // Kotlin value returns "null".
        map.put("provinceId",province?.id.toString())
        map.put("cityId",city?.id.toString())
        map.put("countyId",county?.id.toString())
        map.put("townId",towm?.id.toString())

        if (type== EDIT && id!=0) map.put("id",id)

        // Create mode posts to save. Any other mode that reaches here posts to update, with the id
        // included when it is known.
        RxHttpUtils.postBody(HttpConstants.MACHINE_HOST,if (type== CREATE) "/resource/plantingScheme/save" else "/resource/plantingScheme/update",map,object :RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess()) {
                    toasty(httpResult.msg)
                    // After a successful save the screen closes, returning to the previous one.
                    onBackPressed()
                } else { handleHttpResp(httpResult); }
            }
            override fun onError(t: Throwable) { handleHttpError(t); }
        })
    }

    private fun checkNull(): Boolean {
        // The checks short-circuit, so checkBlank is not called on the fields after the first one
        // that reports blank. Variety is the one input field left out.
        if ( checkBlank(findViewById(R.id.et_parcel_code)) ||  checkBlank(findViewById(R.id.et_farmer_name)) || checkBlank(findViewById(R.id.et_plant_area)) ||  checkBlank(findViewById(R.id.tv_plant_date)) || checkBlank(findViewById(R.id.tv_harvest_date)) || checkBlank(findViewById(R.id.tv_full_area)) || checkBlank(findViewById(R.id.et_address))) return true
        return false
    }
}
