/*
 * A screen for creating, editing or viewing one driver record, with its mode taken from the "type"
 * intent extra. initNaviHeadView reads the mode first, attaches the click handlers, and then sets
 * up the view. In edit and detail mode, setData loads the record by id and fills the fields and
 * the two ID-card images. Picked images arrive through onPickFinish into the same two path fields
 * that the loaded record fills. commit validates the fields, builds the request body and posts it
 * to either the save or the update endpoint.
 */
package com.obberex.nyncy.activity.machineManage

import android.content.Intent
import android.view.View

import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseUploadImageActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.DriverDetailBean
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.checkPhone
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil
import com.lzy.imagepicker.ui.ImageGridActivity
import kotlinx.android.synthetic.main.activity_add_driver.*

class AddDriverActivity : BaseUploadImageActivity() {
    // Mode value compared against CREATE, EDIT and DETAIL; if the intent has no "type" extra, it
    // defaults to 0, which is CREATE.
    private var type = 0
    // Set only in setData, so it stays 0 in create mode; 0 means no record is loaded, and no "id"
    // is sent on commit.
    private var id = 0
    // Holds either a locally picked image path or the value from the loaded record; it drives both
    // the Glide preview and the commit body.
    private var idCardPros: String? = null
    private var idCardCons: String? = null
    companion object {
        var CREATE = 0 // 新增
        var EDIT = 1  // 编辑
        var DETAIL = 2 // 详情
    }

    // The request code tells which side of the ID card was picked, and only the first path is used
    // because the picker is set to single selection.
    override fun onPickFinish(requestCode: Int, images: java.util.ArrayList<String>) {
        when (requestCode) {
            AppConstants.IMAGE_PICKER -> {
                idCardPros = images[0]
                Glide.with(mActivity!!).load(idCardPros).into(iv_id_card_positive)
            }
            AppConstants.IMAGE_PICKER2 -> {
                idCardCons = images[0]
                Glide.with(mActivity!!).load(idCardCons).into(iv_id_card_negative)
            }

        }

    }

    // The mode must be read before initView, because initView branches on it.
    override fun initNaviHeadView() {
        type = intent.getIntExtra("type",0)
        initListener()
        initView()
    }

    private fun initView() {
        when(type) {
            CREATE->{
                addTextViewByIdAndStr(R.id.tv_navi_title,"新增驾驶员")
                addTextViewByIdAndStr(R.id.tv_commit,"确认新增")
            }
            EDIT->{
                addTextViewByIdAndStr(R.id.tv_navi_title,"编辑驾驶员")
                addTextViewByIdAndStr(R.id.tv_commit,"保存")
                setData()
            }
            DETAIL->{
                addTextViewByIdAndStr(R.id.tv_navi_title,"驾驶员详情")
                // Hiding the commit bar makes commit unreachable in detail mode, so the screen
                // stays read-only.
                rl_commit.visibility = View.GONE
                Utils.changeViewToDetailStyle(ll_content)
                SoftInputUtil.hideSoftKeyboard(this)
                setData()
            }

        }
    }

    private fun setData() {
        id = intent.getIntExtra("id",0)
        // Returning before showDialog means no loading dialog is left open when there is no record
        // to fetch.
        if (id==0) return
        showDialog()
        val params = HashMap<String,Any?>()
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/driver/selectById/$id", params, object :RxHttpUtils.Callback{
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    // The untyped data is serialised back to JSON and parsed again to turn it into
                    // a DriverDetailBean.
                    val detailBean = Gson().fromJson(Gson().toJson(httpResult.data),DriverDetailBean::class.java)
                    et_driver_name.setText(detailBean.name)
                    et_phone.setText(detailBean.phone)
                    et_id_card.setText(detailBean.idCard)
                    et_driver_code.setText(detailBean.licenseCode)
                    idCardPros = detailBean.idCardPros
                    idCardCons =  detailBean.idCardCons
                    Glide.with(mActivity!!).load(idCardPros).into(iv_id_card_positive)
                    Glide.with(mActivity!!).load(idCardCons).into(iv_id_card_negative)
                    // A status of 1 selects the effective button and any other value selects the
                    // other one; commit sends this back as 1 or 2, so a loaded status of, for
                    // example, 3 is saved as 2.
                    typeCheck.check(if(detailBean.status==1) R.id.rb_driver_effect else R.id.rb_driver_not_effect)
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
        tv_commit.clickWithTrigger { commit() }
        // Each image launches the picker with its own request code, and onPickFinish later matches
        // on that code.
        iv_id_card_positive.clickWithTrigger {
            initImagePicker(1,false)
            forward(Intent(mActivity, ImageGridActivity::class.java),AppConstants.IMAGE_PICKER)
        }
        iv_id_card_negative.clickWithTrigger {
            initImagePicker(1,false)
            forward(Intent(mActivity, ImageGridActivity::class.java),AppConstants.IMAGE_PICKER2)
        }
    }

    private fun commit() {
        // checkNull returns true when validation fails, which aborts the commit before any dialog
        // or request.
        if (checkNull()) return
        showDialog()
        val params = HashMap<String,Any?>()
        params["name"] = et_driver_name.text.toString().trim()
        params["phone"] = et_phone.text.toString().trim()
        // Optional fields are left out of the body entirely when blank, rather than sent as empty
        // strings.
        if (et_id_card.text.isNotBlank())  params["idCard"] = et_id_card.text.toString().trim()
        if (!idCardPros.isNullOrBlank())  params["idCardPros"] = idCardPros!!
        if (!idCardCons.isNullOrBlank())  params["idCardCons"] = idCardCons!!
        params["licenseCode"] = et_driver_code.text.toString().trim()
        params["status"] = if (typeCheck.checkedRadioButtonId == R.id.rb_driver_effect ) 1 else 2
        // The record id is added only for an update of an already loaded record.
        if (type==AddPlantingPlanActivity.EDIT && id!=0)  params["id"] = id
        // The save endpoint is used only when type equals AddPlantingPlanActivity.CREATE; every
        // other type posts to update.
        RxHttpUtils.postBody(HttpConstants.MACHINE_HOST,if (type==AddPlantingPlanActivity.CREATE) "/resource/driver/save" else "/resource/driver/update" , params, object :RxHttpUtils.Callback{
            override fun onResponse(httpResult: HttpResult<*>?) {
                closeDialog()
                // On success the server message is shown and the screen closes through
                // onBackPressed.
                if (httpResult!!.isSuccess) {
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

    // Checks run in order and stop at the first failure: name, phone, licence code, then the ID
    // photos. Both photos or neither are accepted. With only the front picked, the first photo
    // branch shows a toast and returns true.
    private fun checkNull(): Boolean {
        when {
            et_driver_name.checkBlank() -> return true
            et_phone.checkPhone() -> return true
            et_driver_code.checkBlank() -> return true
            idCardCons.isNullOrBlank()&&!idCardPros.isNullOrBlank() -> {
                toasty("请上传身份证背面")
                return true
            }
            idCardPros.isNullOrBlank()&&!idCardCons.isNullOrBlank() -> {
                toasty("请上传身份证正面")
                return true
            }
            else -> return false
        }


    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_driver
    }
}
