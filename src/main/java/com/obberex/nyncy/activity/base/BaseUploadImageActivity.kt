/*
 * Base activity that takes images chosen in the image picker, asks for storage permissions,
 * uploads each image to the server and passes the returned URLs to the subclass through
 * onPickFinish. Control runs from onActivityResult to onImgCheckFinish, then the permission
 * callback, then the recursive upLoadImg chain. imgList is the shared state that collects URLs
 * during a batch. initImagePicker sets up the picker singleton and initImagePickerView sets up a
 * grid list of images.
 */
package com.obberex.nyncy.activity.base

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bertsir.zbar.utils.PermissionUtils

import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.adapter.GridImageAdapter
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.UploadResult
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.FileUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.widgets.GlideImageLoader
import com.hmc.widgets.GridSpacingItemDecoration
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.view.CropImageView

abstract class BaseUploadImageActivity : BaseAppActivity() {
    /**
     * Collects one URL per uploaded image, in selection order; it is public, so subclasses can
     * read it too.
     */
    var imgList = ArrayList<String>()

    /**
     * A null or empty selection only shows a toast. requestCode is passed through unchanged so the
     * subclass can tell which picker launch the URLs belong to.
     */
    private fun onImgCheckFinish(requestCode: Int, images: ArrayList<ImageItem>?) {
        if (images == null || images.size == 0) {
            toasty("请选择图片")
            return
        }
        PermissionUtils.permission(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // Clearing first keeps URLs from an earlier batch out of this one.
                    imgList.clear()
                    upLoadImg(requestCode, images, 0)
                }

                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    toasty("权限申请被拒绝，开启存储权限才能上传图片！")
                }
            }).request()
    }

    // Uploads the images one after another, then reports all collected URLs on the UI thread
    private fun upLoadImg(requestCode: Int, images: ArrayList<ImageItem>, index: Int) {
        RxHttpUtils.postFile(FileUtils.getFile(mActivity, images[index].uri), object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>?) {
                // A failed upload at any index ends the chain: onPickFinish is not called, and
                // URLs already collected stay in imgList.
                if (httpResult!!.isSuccess) {
                    val uploadResult = JSONObject.parseObject(JSONObject.toJSONString(httpResult.data), UploadResult::class.java)
                    imgList.add(uploadResult.url)
                    // With 3 images, indexes 0 and 1 start the next upload, and index 2 delivers
                    // the result.
                    if (index + 1 < images.size) {
                        upLoadImg(requestCode, images, index + 1)
                    } else {
                        // The subclass gets a copy, so clearing imgList in a later batch does not
                        // change the list it received.
                        runOnUiThread { onPickFinish(requestCode, ArrayList<String>().apply { addAll(imgList) }) }
                    }
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable?) {
                handleHttpError(t)
            }
        })
    }

    abstract fun onPickFinish(requestCode: Int, images: ArrayList<String>)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results start an upload; other result codes are handled by the superclass
        // alone.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            onImgCheckFinish(requestCode, data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)
        }
    }

    /**
     * adapter must not be null, because the !! on the next line throws otherwise. Items are spaced
     * 9.5dp apart in a vertical grid with spanCount columns.
     */
    protected fun initImagePickerView(rv: RecyclerView, adapter: GridImageAdapter?, list: ArrayList<String>?, uploadImg: Int, spanCount: Int, maxNum: Int) {
        adapter?.uploadIcon = uploadImg
        adapter!!.selectMax = maxNum
        rv.addItemDecoration(GridSpacingItemDecoration(spanCount, Utils.dp2px(mActivity, 9.5f), false))
        rv.layoutManager = GridLayoutManager(mActivity, spanCount, GridLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        adapter.setList(list)
    }

    /**
     * This sets the process-wide ImagePicker singleton, so call it before launching the picker. A
     * limit of 1 turns on single-selection mode.
     */
    protected fun initImagePicker(selectLimit: Int, isCrop: Boolean) {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()
        imagePicker.isShowCamera = true
        imagePicker.isCrop = isCrop
        imagePicker.isSaveRectangle = true
        imagePicker.selectLimit = selectLimit
        //设置裁剪框
        imagePicker.style = CropImageView.Style.RECTANGLE
        imagePicker.isMultiMode = selectLimit != 1
        //设置裁剪的尺寸
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 800
        imagePicker.outPutX = 1000
        imagePicker.outPutY = 1000
    }
}
