/*
 * Loads one order by the integer "id" intent extra and fills the order detail screen.
 * initNaviHeadView sets the title and starts initData, which sends a GET with that id. On success
 * the untyped response data becomes an OrderDetailBean, and handleData writes contact, address,
 * times, payment type and amounts into text views and binds the order's line items to a
 * RecyclerView. Unsuccessful results and errors are passed to the base class handlers.
 */
package com.obberex.nyncy.activity.machineManage

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.OrderDetailBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseAppActivity() {
    // Order id from the intent; it stays 0 when the extra is missing, and that value stops the
    // request.
    var id = 0
    override fun initNaviHeadView() {
        navi_title_txt.text = "订单详情"
        initData()
    }

    private fun initData() {
        id = intent.getIntExtra("id", 0)
        // With an id of 0 no dialog is shown and no request is sent, so every view keeps its
        // layout default.
        if (id == 0) return
        showDialog()
        val map = HashMap<String, Any>()
        map["id"] = id
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/api/single/oms/detail", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                // Closes the loading dialog opened in initData, whether or not the result
                // succeeded.
                closeDialog()
                if (httpResult.isSuccess) {
                    // The response data arrives untyped, so it is serialized back to JSON and
                    // parsed again to get a typed OrderDetailBean.
                    val data = Gson().fromJson(Gson().toJson(httpResult.data), OrderDetailBean::class.java)
                    handleData(data)
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    private fun handleData(detailBean: OrderDetailBean) {
        tv_contract.text = "联系人：" + Utils.formatStr(detailBean.receiverName) + "   " + Utils.formatStr(detailBean.receiverPhone)
        tv_address.text = "地址：" + Utils.formatStr(detailBean.receiverDetailAddress)
        tv_order_code.text = "订单编号：" + Utils.formatStr(detailBean.orderSn)
        tv_order_time.text = "下单时间：" + Utils.splitDate(detailBean.createTime)
        tv_pay_type.text = "支付方式：" + getPayTypeStr(detailBean.payType)
        tv_pay_time.text = "支付时间：" + Utils.splitDate(detailBean.paymentTime)
        // toPlainString keeps each amount out of exponent notation before getPrettyNumber
        // reformats it with a scale argument of 2; the same steps repeat for freight, promotion
        // and paid amounts.
        tv_price_count.text = "商品总额：¥" + Utils.getPrettyNumber(detailBean.totalAmount.toPlainString(), 2).toPlainString()
        tv_send_price.text = "运费：¥" + Utils.getPrettyNumber(detailBean.freightAmount.toPlainString(), 2).toPlainString()
        tv_discount_price.text = "促销立减：-¥" + Utils.getPrettyNumber(detailBean.promotionAmount.toPlainString(), 2).toPlainString()
        // string2Html joins the label and the paid amount, each with its own colour, so the amount
        // can stand out from its label.
        tv_pay_price.text = Utils.string2Html("实付款：", "#333333", "¥" + Utils.getPrettyNumber(detailBean.payAmount.toPlainString(), 2).toPlainString(), "#E8541E")

        recyclerview.layoutManager = LinearLayoutManager(mActivity)
        // A new adapter is built from orderItemList each time handleData runs; convert fills one
        // row per item with its name, quantity, price and picture.
        recyclerview.adapter = object : BaseQuickAdapter<OrderDetailBean.OrderItemListBean, BaseViewHolder>(R.layout.adapter_order_item, detailBean.orderItemList) {
            override fun convert(holder: BaseViewHolder, item: OrderDetailBean.OrderItemListBean) {
                holder.setText(R.id.tv_machine_name, Utils.formatStr(item.productName))
                holder.setText(R.id.tv_machine_num, "数量：" + item.productQuantity)
                holder.setText(R.id.tv_machine_price, "¥" + Utils.getPrettyNumber(item.productPrice.toPlainString(), 2).toPlainString())
                // The placeholder icon is shown both when the picture fails to load (error) and
                // when productPic is null (fallback).
                Glide.with(mActivity!!).load(item.productPic).error(R.mipmap.icon_no_fields).fallback(R.mipmap.icon_no_fields).into(holder.getView<ImageView>(R.id.iv_machine_img))
            }
        }
    }


    // Maps payment codes 0 to 3 to display text; any other code returns null.
    private fun getPayTypeStr(payType: Int): String? {
        when (payType) {
            0 -> return "未支付"
            1 -> return "微信"
            2 -> return "支付宝"
            3 -> return "余额支付"
        }
        return null
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_detail;
    }

}
