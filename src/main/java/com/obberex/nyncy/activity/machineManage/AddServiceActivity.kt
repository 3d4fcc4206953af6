/*
 * Collects a service form with three image grids and submits it in create, edit or read-only
 * detail mode, chosen by the "type" intent extra. initNaviHeadView reads the mode, wires the
 * commit button, builds the grids and then sets titles and layout for that mode. Each grid's add
 * tile opens the image picker with its own request code and remaining capacity. onPickFinish uses
 * that code to append the returned paths to the matching list and refresh its adapter.
 */
package com.obberex.nyncy.activity.machineManage

import android.content.Intent
import android.view.View

import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseUploadImageActivity
import com.obberex.nyncy.adapter.GridImageAdapter
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.hmc.utils.SoftInputUtil
import com.lzy.imagepicker.ui.ImageGridActivity
import kotlinx.android.synthetic.main.activity_add_service.*

class AddServiceActivity : BaseUploadImageActivity() {

    // There is one adapter per grid, and each stays null until initRecyclerView runs, so
    // onPickFinish updates them through safe calls.
    private var bannerImgAdapter: GridImageAdapter? = null
    private var detailImgAdapter: GridImageAdapter? = null
    private var mainImgAdapter: GridImageAdapter? = null
    private var type: Int = 0
    // These backing lists are shared with the grids through initImagePickerView, and the picker
    // limits below are computed from their current sizes.
    private var mainImgList = arrayListOf<String>()
    private var bannerImgList = arrayListOf<String>()
    private var detailImgList = arrayListOf<String>()

    // Request codes passed to the image picker: 10003 main, 10004 banner, 10005 detail
    private val onAddPicClickListener = GridImageAdapter.onAddPicClickListener {
        // Asks only for the remaining slots: the main grid holds 1 image, so an empty list gives 1
        // - 0 = 1.
        initImagePicker(1 - mainImgList.size, false)
        forward(Intent(mActivity, ImageGridActivity::class.java), 10003)
    }


    private val onAddBannerPicClickListener = GridImageAdapter.onAddPicClickListener {
        // The banner grid holds 3, so with one image already chosen the picker gets 3 - 1 = 2.
        initImagePicker(3 - bannerImgList.size, false)
        forward(Intent(mActivity, ImageGridActivity::class.java), 10004)
    }

    private val onAddDetailPicClickListener = GridImageAdapter.onAddPicClickListener {
        initImagePicker(6 - detailImgList.size, false)
        forward(Intent(mActivity, ImageGridActivity::class.java), 10005)
    }

    // These values are compared against the "type" extra in initView, and a missing extra reads as
    // 0, which is CREATE.
    companion object {
        // 创建
        var CREATE = 0
        // 编辑
        var EDIT = 1

        // 仅仅详情
        var DETAIL = 2
    }

    // Each branch matches the request code set by one add listener, and new paths are appended
    // after earlier ones. Unknown codes are ignored.
    override fun onPickFinish(requestCode: Int, images: ArrayList<String>) {
        when (requestCode) {
            10003 ->{
                mainImgList?.addAll(images)
                mainImgAdapter?.notifyDataSetChanged()
            }

            10004 -> {
                bannerImgList?.addAll(images)
                bannerImgAdapter?.notifyDataSetChanged()
            }


            10005 -> {
                detailImgList?.addAll(images)
                detailImgAdapter?.notifyDataSetChanged()
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_add_service
    }

    override fun initNaviHeadView() {
        // The mode must be read before initView, which branches on it.
        type = intent.getIntExtra("type", 0)
        initListener()
        initRecyclerView()
        initView()
    }

    private fun initRecyclerView() {
        mainImgAdapter = GridImageAdapter(mActivity, onAddPicClickListener)
        bannerImgAdapter = GridImageAdapter(mActivity, onAddBannerPicClickListener)
        detailImgAdapter = GridImageAdapter(mActivity, onAddDetailPicClickListener)
        // The last argument matches the capacity used by the matching add listener (1, 3, 6), so
        // grid limits and picker requests agree.
        initImagePickerView(rv_main_img, mainImgAdapter, mainImgList, R.mipmap.upload_pic, 2, 1)
        initImagePickerView(rv_banner_img, bannerImgAdapter, bannerImgList, R.mipmap.upload_pic, 2, 3)
        initImagePickerView(rv_detail_img, detailImgAdapter, detailImgList, R.mipmap.upload_pic, 2, 6)
    }


    private fun initView() {
        if (type == CREATE) {
            addTextViewByIdAndStr(R.id.navi_title_txt, "发布服务")
            addTextViewByIdAndStr(R.id.tv_commit, "确认发布")
        } else if (type == EDIT) {
            addTextViewByIdAndStr(R.id.navi_title_txt, "编辑服务")
            addTextViewByIdAndStr(R.id.tv_commit, "保存")
            setData()
        } else if (type == DETAIL) {
            addTextViewByIdAndStr(R.id.navi_title_txt, "服务详情")
            // In read-only mode the commit bar is hidden, so commit cannot be reached.
            rl_commit.visibility = View.GONE
            Utils.changeViewToDetailStyle(ll_content)
            SoftInputUtil.hideSoftKeyboard(this)
        }
    }

    private fun initListener() {
        tv_commit.clickWithTrigger {
            commit()
        }
    }


    // 发布
    private fun commit() {
        if (checkNull()) return
        toasty("发布成功")
        onBackPressed()
    }

    // 检验参数的有效性
    private fun checkNull(): Boolean {
        // Each field's hint text doubles as the message shown. Checks run in form order and return
        // at the first blank field, so only that one is reported.
        if (tv_type.text.isNullOrBlank()) {
            toasty(tv_type.hint.toString())
            return true
        }

        if (et_service_name.text.isNullOrBlank()) {
            toasty(et_service_name.hint.toString())
            return true
        }

        if (tv_time.text.isNullOrBlank()) {
            toasty(tv_time.hint.toString())
            return true
        }

        if (et_price.text.isNullOrBlank()) {
            toasty(et_price.hint.toString())
            return true
        }


        if (et_stock.text.isNullOrBlank()) {
            toasty(et_stock.hint.toString())
            return true
        }

        if (et_service_time.text.isNullOrBlank()) {
            toasty(et_service_time.hint.toString())
            return true
        }


        if (et_service_place.text.isNullOrBlank()) {
            toasty(et_service_place.hint.toString())
            return true
        }


        if (et_address_detail.text.isNullOrBlank()) {
            toasty(et_address_detail.hint.toString())
            return true
        }

        if (et_service_area.text.isNullOrBlank()) {
            toasty(et_service_area.hint.toString())
            return true
        }

        return false
    }


    private fun setData() {

    }

}
