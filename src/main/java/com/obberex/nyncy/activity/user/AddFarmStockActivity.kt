/*
 * Records a farm-supply stock movement: the user enters quantity, price, time and a purchase type,
 * attaches up to five voucher photos, and commit posts everything to the assets-stock add
 * endpoint. initNaviHeadView sets the inbound default, then wires the listeners and the image
 * grid. Picked images accumulate in the shared list, which the grid adapter displays and which
 * commit joins into one string. The chosen supply item arrives in onActivityResult under
 * SELECT_FARM_STOCK and fills farmStockBean, whose id is sent. checkNull must pass before any
 * request, and a successful response leaves the screen.
 */
package com.obberex.nyncy.activity.user

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseUploadImageActivity
import com.obberex.nyncy.adapter.GridImageAdapter
import com.obberex.nyncy.bean.FarmStockBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.OptionPickBean
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.hmc.widgets.GridSpacingItemDecoration
import com.lzy.imagepicker.ui.ImageGridActivity
import kotlinx.android.synthetic.main.activity_add_farm_stock.*

//农资
class AddFarmStockActivity : BaseUploadImageActivity() {
    // Filled only by onActivityResult; its id becomes assetsId and its unit goes into the quantity
    // hint.
    private var farmStockBean: FarmStockBean.RecordsBean? = null
    private var mAdapter: GridImageAdapter? = null
    var type = 0
    override fun initNaviHeadView() {
        type = intent.getIntExtra("type", 0)
        addTextViewByIdAndStr(R.id.tv_title, "添加农资")

        // The tag, not the text, carries the purchase type code that commit reads, so both are set
        // together to the inbound default, code 1.
        findViewById<TextView>(R.id.et_buy_type).tag=1
        findViewById<TextView>(R.id.et_buy_type).setText("采购入库")

        initListener()
        initRecyclerView()
    }

    private fun initListener() {
        tv_commit.clickWithTrigger {
            commit()
        }

        ll_select_farm_stock.clickWithTrigger {
        }

        ll_time.clickWithTrigger {
            showTimePickerView("入库时间", et_time)
        }

        ll_buy_type.clickWithTrigger {
            val optionList = ArrayList<OptionPickBean>()

            optionList.add(OptionPickBean(1, "采购入库"));
            optionList.add(OptionPickBean(2, "采购出库"));

            // Relabels the time field to match the chosen code: 1 is inbound, 2 is outbound.
            showOptionPicker("采购类型", et_buy_type, optionList) { value, tag ->
                if(tag==1){
                    tv_time.text = "入库时间"
                    et_time.hint = "请选择入库时间"
                }else if(tag==2){
                    tv_time.text = "出库时间"
                    et_time.hint = "请选择出库时间"
                }
            }

        }
    }

    // Picked image paths, shared by onPickFinish, the grid adapter and commit.
    private var list = ArrayList<String>()
    override fun onPickFinish(requestCode: Int, images: ArrayList<String>) {
        list.addAll(images)
        // Notifying the adapter after appending is how new picks appear in the grid.
        mAdapter?.notifyDataSetChanged()
    }

    private val onAddPicClickListener = GridImageAdapter.onAddPicClickListener {
        // Allows only the remaining slots, for example 2 when 3 are already picked, so the total
        // stays within the adapter's maximum of 5.
        initImagePicker(5 - list.size, false)
        forward(Intent(mActivity, ImageGridActivity::class.java), AppConstants.IMAGE_PICKER)
    }

    //初始化九宫格相关
    private fun initRecyclerView() {
        mAdapter = GridImageAdapter(mActivity, onAddPicClickListener)
        mAdapter!!.setUploadIcon(R.mipmap.upload_pic)
        mAdapter!!.setSelectMax(5)
        // Spacing is set for 2 columns, matching the span count of the layout manager below.
        recyclerview.addItemDecoration(GridSpacingItemDecoration(2, Utils.dp2px(mActivity, 9.5f), false))
        recyclerview.layoutManager = GridLayoutManager(mActivity, 2, LinearLayoutManager.VERTICAL, false)
        recyclerview.adapter = mAdapter
        mAdapter?.setList(list)
    }

    private fun commit() {
        if (checkNull()) return
        showDialog()
        val map = HashMap<String, Any>()
        map["assetsMoney"] = et_price.text.toString().trim()
        map["assetsId"] = farmStockBean?.id.toString()
        map["assetsNumber"] = et_num.text.toString().trim()
        val tag = et_buy_type.tag
        // Purchase type 2 (采购出库) sends the time as deliveryTime; type 1 as warehousingTime.
        if(tag==2){
            map["deliveryTime"] = et_time.text.toString().trim()
        }else{
            map["warehousingTime"] = et_time.text.toString().trim()
        }
        map["remarks"] = et_remarks.text.toString().trim()


        // Sends the tag code as text, for example "1" or "2".
        map["purchaseType"] = et_buy_type.tag.toString()
        // Joins paths with ";" and no trailing separator, so [a, b, c] becomes "a;b;c" and a
        // single path is sent unchanged.
        val sb = StringBuilder()
        for (i in 0 until list.size) {
            sb.append(list[i])
            if (i < list.size - 1) sb.append(";")
        }
        map["voucherImg"] = sb.toString()
        RxHttpUtils.postBody(HttpConstants.HOST, "/api-farm/AssetsStock/add", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                // On success the server message is shown and the screen closes; other results go
                // to the shared handler.
                if (httpResult.isSuccess) {
                    toasty(httpResult.msg)
                    onBackPressed()
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    // Returns true to abort commit; checks run in order, and the first empty field stops with a
    // toast, mostly using its hint as the message.
    private fun checkNull(): Boolean {
        if (et_farm_name.text.isNullOrBlank()) {
            toasty(et_farm_name.hint.toString())
            return true
        }

        if (et_num.text.isNullOrBlank()) {
            toasty(et_num.hint.toString())
            return true
        }

        if (et_price.text.isNullOrBlank()) {
            toasty(et_price.hint.toString())
            return true
        }

        if (et_time.text.isNullOrBlank()) {
            // Uses the current label so the message says inbound or outbound time.
            toasty("请选择" + tv_time.text)
            return true
        }

        if (et_buy_type.text.isNullOrBlank()) {
            toasty(et_buy_type.hint.toString())
            return true
        }

        if (list.isEmpty()) {
            toasty("请选择单据凭证照片")
            return true
        }

        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_farm_stock
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only successful results for the supply-item request code.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_FARM_STOCK) {
            farmStockBean = data?.getSerializableExtra("farmStock") as FarmStockBean.RecordsBean
            et_farm_name.text = farmStockBean?.assetsName
            et_num.hint = "请输入数量 单位:${farmStockBean?.unit}"
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the supply-item selection.
         */
        var SELECT_FARM_STOCK = 11123
    }
}
