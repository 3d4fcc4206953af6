/*
 * Fills TextViews from option and date pickers, loads option lists from the server's dictionary
 * endpoint, and uploads images returned by the image picker before passing their URLs to a
 * subclass. For images, initImagePicker configures the shared picker, onActivityResult receives
 * the chosen items, onImgCheckFinish requests storage permission, and upLoadImg posts the files
 * one after another. Each returned URL is collected in imgList until the last upload completes,
 * and then onPickFinish runs on the UI thread. handleHttpResp and handleHttpError turn server
 * outcomes into toasts or alerts, and a 401 response leads to logout.
 */
package com.obberex.nyncy.activity.base

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.bertsir.zbar.utils.PermissionUtils
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.login.LoginActivity
import com.obberex.nyncy.bean.DictionariesBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.OptionPickBean
import com.obberex.nyncy.bean.UploadResult
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.FileUtils
import com.obberex.nyncy.utils.ToastUtil
import com.obberex.nyncy.widgets.GlideImageLoader
import com.contrarywind.interfaces.IPickerViewData
import com.hmc.base.BaseFragment
import com.hmc.utils.ALog
import com.hmc.utils.SoftInputUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.view.CropImageView
import java.text.SimpleDateFormat
import java.util.Date

abstract class BaseUploadImageFragment : BaseFragment() {
    /**
     * Holds the URLs uploaded so far in the current batch, in selection order. It is cleared when
     * permission is granted and copied before being handed to onPickFinish.
     */
    private val imgList: ArrayList<String> = ArrayList()
    /**
     * Kept in a field so the custom submit button, wired inside the layout callback before build
     * returns, can reach the built picker. Each showOptionPicker call replaces it.
     */
    var optionPickerView: OptionsPickerView<IPickerViewData>? = null;
    var timePickerView: TimePickerView? = null;

    /**
     * 选项选择
     */
    open fun showOptionPicker(
        title: String?,
        tv: TextView,
        list: List<OptionPickBean>
    ) {

        optionPickerView = OptionsPickerBuilder(mActivity,
            OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View? ->
                tv.text = list[options1].getPickerViewText()
                // The text shows the label and the tag stores the option id, so callers can read
                // the chosen id back from the TextView. Only the first-column index is used.
                tv.tag = list[options1].id
            })
            .setContentTextSize(20)
            .setOutSideCancelable(true)
            .setLayoutRes(
                R.layout.option_pickerview
            ) { v ->
                addTextViewByIdAndStr(v, R.id.btnCancel, title)
                // The custom layout supplies its own buttons, so submit must call returnData to
                // deliver the current selection to the select listener before dismissing.
                v.findViewById<View>(R.id.btnSubmit).setOnClickListener {
                    optionPickerView?.returnData()
                    optionPickerView?.dismiss()
                }
            }
            .setLineSpacingMultiplier(2F)
            .build<IPickerViewData>().apply {
                // A single list gives a one-column picker, so option2 and options3 in the listener
                // are never meaningful.
                setPicker(list)
            }

        optionPickerView?.show()
    }

    /**
     * 选项选择（带回调）
     */
    open fun showOptionPicker(
        title: String?,
        tv: TextView,
        list: List<OptionPickBean>,
        listener: OnOptionPickListener
    ) {

        optionPickerView = OptionsPickerBuilder(mActivity,
            OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View? ->
                tv.text = list[options1].getPickerViewText()
                tv.tag = list[options1].id

                // Runs after the TextView is updated and receives the same label and id that were
                // written into it.
                listener.onPick(list[options1].pickerViewText, list[options1].id)

            })
            .setContentTextSize(20)
            .setOutSideCancelable(true)
            .setLayoutRes(
                R.layout.option_pickerview
            ) { v ->
                addTextViewByIdAndStr(v, R.id.btnCancel, title)
                v.findViewById<View>(R.id.btnSubmit).setOnClickListener {
                    optionPickerView?.returnData()
                    optionPickerView?.dismiss()
                }
            }
            .setLineSpacingMultiplier(2F)
            .build<IPickerViewData>().apply {
                setPicker(list)
            }

        optionPickerView?.show()
    }

    /**
     * 选项选择监听
     */
    interface OnOptionPickListener {
        /**
         * Receives the label and id of the first-column option that was chosen.
         */
        fun onPick(pickText: String, pickId: Int);
    }

    /**
     * 时间选择
     */
    protected open fun showTimePickerView(title: String?, view: TextView) {
        val format = SimpleDateFormat("yyyy-MM-dd")
        timePickerView = TimePickerBuilder(
            mActivity,
            OnTimeSelectListener { date: Date, v: View? ->
                view.text = format.format(date)
            })
            .setLayoutRes(R.layout.time_slot_pickerview
            ) { v ->
                addTextViewByIdAndStr(v, R.id.btnCancel, title)
                v.findViewById<View>(R.id.btnSubmit).setOnClickListener {
                    timePickerView?.returnData()
                    timePickerView?.dismiss()
                }
            }
            .setCancelColor(resources.getColor(R.color.gry_999))
            .setTitleBgColor(resources.getColor(R.color.white))
            .setTitleSize(20)
            .isCyclic(false)
            .setOutSideCancelable(true)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setGravity(Gravity.BOTTOM)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .isDialog(false)
            .build()
        timePickerView?.show()
        // Hides the soft keyboard after the picker is shown, so it does not cover the
        // bottom-anchored picker.
        SoftInputUtil.hideSoftKeyboard(mActivity)
    }

    /**
     * 根据类型获取选择项
     */
    protected open fun getTypeList(
        groupCode: String?,
        title: String,
        tv: TextView
    ) {
        val param = HashMap<String, String?>()
        param["groupCode"] = groupCode
        // Fetches the dictionary entries for groupCode and opens a picker built from them. A
        // response that is not a success does nothing, and a thrown error goes to handleHttpError.
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/dictionary/getDictListByCode", param, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                if (httpResult.isSuccess()) {
                    //查询获得数据
                    val dictionaries = JSONObject.parseObject(
                        JSONObject.toJSONString(httpResult),
                        DictionariesBean::class.java
                    )

                    val list = ArrayList<OptionPickBean>()
                    for (dictionariesBean in dictionaries.data) {
                        list.add(
                            OptionPickBean(
                                dictionariesBean.code.toInt(),
                                dictionariesBean.name
                            )
                        )
                    }
                    showOptionPicker(title, tv, list)
                }
            }

            // Errors show the alert, and no picker.
            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    /**
     * Called on the UI thread once every image in a batch has uploaded. It receives the URLs in
     * selection order and the requestCode from onActivityResult.
     */
    abstract fun onPickFinish(
        requestCode: Int,
        images: ArrayList<String>?
    )

    private fun onImgCheckFinish(requestCode: Int, images: ArrayList<ImageItem>?) {
        // A null or empty selection only shows a toast, so no permission is requested and nothing
        // is uploaded.
        if (images == null || images.size == 0) {
            ToastUtil.toast(mActivity, "请选择图片")
            return
        }
        //读写权限
        PermissionUtils.permission(
            mActivity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: List<String>) {
                //上传图片
                imgList.clear()
                // Clearing first keeps URLs from an earlier batch, including a partly failed one,
                // out of this batch. Uploading then starts at index 0.
                upLoadImg(requestCode, images, 0)
            }

            override fun onDenied(
                permissionsDeniedForever: List<String>,
                permissionsDenied: List<String>
            ) {
                ToastUtil.toast(mActivity, "权限申请被拒绝，开启存储权限才能上传图片！")
            }
        }).request()
    }

    /**
     * Uploads images[index] and starts the next upload only after this one succeeds, so uploads
     * run one at a time and imgList matches the image order. With 3 images it is called with index
     * 0, 1 and 2, and after the third success onPickFinish receives 3 URLs.
     */
    private fun upLoadImg(requestCode: Int, images: ArrayList<ImageItem>, index: Int) {
        RxHttpUtils.postFile(
            FileUtils.getFile(mActivity, images[index].uri),
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>?) {
                    if (httpResult!!.isSuccess()) {
                        val uploadResult = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult.data),
                            UploadResult::class.java
                        )
                        imgList.add(uploadResult.url)

                        //继续上传
                        if (index + 1 < images.size) {
                            // A failure at any index ends the chain, so onPickFinish is not called
                            // for that batch.
                            upLoadImg(requestCode, images, index + 1)
                        } else {
                            //图片上传结束
                            mActivity.runOnUiThread {
                                // The copy lets the subclass keep its list even after imgList is
                                // cleared by the next batch.
                                val imgs: ArrayList<String> = ArrayList()
                                imgs.addAll(imgList)
                                onPickFinish(requestCode, imgs)
                            }
                        }
                    } else {
                        // The server message is shown, and the URLs already collected stay in
                        // imgList until the next batch clears them.
                        ToastUtil.toast(mActivity, httpResult.msg)
                    }
                }

                override fun onError(t: Throwable?) {
                    ToastUtil.toast(mActivity, t.toString())
                }
            })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the image picker's item result is handled. Every other result only reaches super.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            val images =
                data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            onImgCheckFinish(requestCode, images)
        }
    }

    /**
     * 图片选择配置
     */
    protected fun initImagePicker(selectLimit: Int, isCrop: Boolean) {
        // These settings are applied to the shared ImagePicker instance, so they hold for every
        // later launch until this is called again.
        val imagePicker = ImagePicker.getInstance().apply { clear() }

        imagePicker.imageLoader = GlideImageLoader() //设置图片加载器

        imagePicker.isShowCamera = true//显示拍照按钮


        imagePicker.isCrop = isCrop //允许裁剪（单选才有效）

        imagePicker.isSaveRectangle = true //是否按矩形区域保存

        imagePicker.selectLimit = selectLimit //选中数量限制

        imagePicker.style = CropImageView.Style.RECTANGLE //裁剪框的形状

        // A selectLimit of 1 gives single mode, which is where cropping applies. Any other limit
        // enables multi-select.
        imagePicker.isMultiMode = selectLimit != 1 //是否多选

        imagePicker.focusWidth = 800   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）

        imagePicker.focusHeight = 800  //裁剪框的高度。单位像素（圆形自动取宽高最小值）

        imagePicker.outPutX = 1000//保存文件的宽度。单位像素

        imagePicker.outPutY = 1000//保存文件的高度。单位像素
    }

    /**
     * 提交结果处理
     */
    open fun handleHttpResp(httpResult: HttpResult<*>?) {
        if (httpResult == null || !httpResult.isSuccess()) {
            httpResult!!
            // On a 401, the dialog's button, labelled with the same message, logs the user out and
            // forwards to LoginActivity. Any other failure shows the message in an alert.
            if (httpResult.code == 401) {
                AlertDialog.Builder(mActivity)
                    .setMessage(httpResult.msg)
                    .setPositiveButton(httpResult.msg
                    ) { dialog, which ->
                        dialog.dismiss()
                        LoginUserMgr.getInstance().userLogout()
                        mActivity.forward(LoginActivity::class.java)
                    }
                    .create()
                    .show()
            } else {
                mActivity.showAlert(httpResult.msg)
            }
        } else {
            // On success, the progress dialog is closed and a generic success toast is shown.
            mActivity.closeDialog()
            toasty("操作成功")
        }
    }

    /**
     * 提交失败处理
     */
    open fun handleHttpError(throwable: Throwable?) {
        // Passes no method name, so the logged text has no method prefix.
        handleHttpError(null, throwable)
    }


    /**
     * 提交失败处理
     */
    open fun handleHttpError(method: String?, throwable: Throwable?) {
        mActivity.closeDialog()
        mActivity.showAlert("接口访问出错")
        // With method "save" and message "timeout", this logs 接口访问失败 【save:timeout】. With a null
        // method, only the message appears inside the brackets.
        ALog.e(
            "接口访问失败 【${if(null == method) "" else "$method:"}${throwable?.message}】"
        )
    }
}
