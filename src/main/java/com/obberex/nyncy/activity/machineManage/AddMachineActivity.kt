/*
 * Shows one activity for creating, editing or viewing a farm machine, chosen by the "type" intent
 * extra. Edit and detail modes load the record by its id from the server and fill the form; detail
 * mode also turns the form read-only and hides the commit button. On commit, the fields are
 * checked for blanks, gathered into a map and posted to the save or update endpoint, and the
 * screen closes on success.
 */
package com.obberex.nyncy.activity.machineManage

import android.view.View
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.FarmingMachineDetailBean
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil
import kotlinx.android.synthetic.main.activity_add_machine.*

class AddMachineActivity : BaseAppActivity(){
    companion object{
        var CREATE = 0
        var EDIT = 1
        var DETAIL = 2
    }

    // Mode read from the intent; a missing extra gives 0, which matches CREATE.
    private var type = 0
    // Stays 0 in create mode because only setData reads the "id" extra.
    private var id = 0

    override fun initNaviHeadView() {
        // The mode must be set before initView, which picks the titles and whether to load data.
        type = intent.getIntExtra("type",0)
        initListener()
        initView()
    }

    private fun initView(){
        if (type == CREATE){
            addTextViewByIdAndStr(R.id.tv_title_content,"新增农机")
            addTextViewByIdAndStr(R.id.tv_commit,"确认新增")
        }else if (type == EDIT){
            addTextViewByIdAndStr(R.id.tv_title_content,"编辑农机")
            addTextViewByIdAndStr(R.id.tv_commit,"保存")
            setData()
        }else if (type == DETAIL){
            addTextViewByIdAndStr(R.id.tv_title_content,"农机详情")
            tv_commit.visibility = View.GONE
            Utils.changeViewToDetailStyle(ll_content)
            SoftInputUtil.hideSoftKeyboard(this)
            setData()
        }
    }

    private fun setData(){
        id = intent.getIntExtra("id",0)
        // Without an id, nothing is fetched and the form stays empty.
        if (id == 0) return
        showDialog()
        RxHttpUtils.get(HttpConstants.MACHINE_HOST,"/resource/agriculturalMachinery/selectById/$id",HashMap<String,Any>(),object : RxHttpUtils.Callback{
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess()){
                    // The data is untyped, so it is serialized back to JSON and then parsed into
                    // the bean.
                    val bean = Gson().fromJson(Gson().toJson(httpResult.data),FarmingMachineDetailBean::class.java)
                    tv_machine_type.text = bean.typeName
                    // The type code is kept in the tag, and commit sends it as "type".
                    tv_machine_type.tag = bean.type
                    et_machine_name.setText(bean.name)
                    tv_buy_date.text = bean.purchaseTime
                    et_buy_code.setText(bean.factoryNo)
                    et_work_power.setText(bean.taskEnergy)
                    // Any status other than 1 selects radioButton4, and commit saves that as 2.
                    // For example, a loaded status of 0 is shown as radioButton4 and saved as 2.
                    typeCheck.check(if (bean.status == 1) R.id.radioButton3 else R.id.radioButton4)
                }else{
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    private fun initListener() {
        ll_machine_type.clickWithTrigger {
            getTypeList("农机类型","machine",tv_machine_type) { name, code ->

            }
        }
        ll_buy_date.clickWithTrigger {
            showTimePickerView("购机日期",tv_buy_date)
        }
        tv_commit.clickWithTrigger {
            commit()
        }
    }

    private fun commit(){
        // Returns before the loading dialog is shown, so a blank field sends no request.
        if (checkNull())return
        showDialog()
        val map = HashMap<String,Any>()
        map["type"] = tv_machine_type.tag.toString()
        map["typeName"] = tv_machine_type.text.toString()
        map["name"] = et_machine_name.text.toString().trim()
        map["purchaseTime"] = tv_buy_date.text.toString().trim()
        map["factoryNo"] = et_buy_code.text.toString().trim()
        map["taskEnergy"] = et_work_power.text.toString().trim()
        map["status"] = if (typeCheck.checkedRadioButtonId == R.id.radioButton3) 1 else 2
        // The id is sent only when editing a loaded record, so the update request can identify it.
        if (type == AddPlantingPlanActivity.EDIT && id!=0) map["id"] = id
        RxHttpUtils.postBody(HttpConstants.MACHINE_HOST,if (type == AddPlantingPlanActivity.CREATE) "/resource/agriculturalMachinery/save" else "/resource/agriculturalMachinery/update",map,object : RxHttpUtils.Callback{
            override fun onResponse(httpResult: HttpResult<*>?) {
                closeDialog()
                // On success, the server message is shown and the screen closes.
                if (httpResult!!.isSuccess()){
                    toasty(httpResult.msg)
                    onBackPressed()
                }else{
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable?) {
                handleHttpError(t)
            }
        })
    }

    private fun checkNull(): Boolean {
        // The checks run in form order and stop at the first blank field.
        return checkBlank(tv_machine_type) || checkBlank(et_machine_name) || checkBlank(tv_buy_date)
                || checkBlank(et_buy_code) || checkBlank(et_work_power)
    }

    // This layout supplies the synthetic view references used throughout.
    override fun getLayoutResId(): Int {
        return R.layout.activity_add_machine
    }

}
