/*
 * Binds orders to rows that show the buyer's nickname, a Chinese status label, the goods count and
 * the paid total. Each row also holds a nested vertical RecyclerView that lists the order's items
 * with name, quantity, price and picture. A tap on any nested item reports the outer row's
 * adapterPosition through OnActionListener.onDetail, and the caller looks up the order from that
 * position. Prices are turned into plain decimal strings and passed with 2 to
 * Utils.getPrettyNumber before the ¥ sign is added.
 */
package com.obberex.nyncy.adapter

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obberex.nyncy.R
import com.obberex.nyncy.bean.machine.OderListBean
import com.obberex.nyncy.utils.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderListAdapter(
    private val mActivity: Activity?, childList: ArrayList<OderListBean.RecordsBean>,
    private val listener: OnActionListener
) :
    BaseQuickAdapter<OderListBean.RecordsBean, BaseViewHolder>(R.layout.adapter_order_manage, childList) {
    interface OnActionListener {
        fun onDetail(position: Int)

    }

    override fun convert(helper: BaseViewHolder, item: OderListBean.RecordsBean) {
        helper.setText(R.id.tv_name, Utils.formatStr(item.nickName))
        helper.setText(R.id.tv_status, getStatusString(item.status))
        // A null orderItemList counts as zero goods, giving "共0件商品".
        helper.setText(R.id.tv_goods_num, "共${item.orderItemList?.size ?: 0}件商品")
        // toPlainString keeps the amount free of exponent form before formatting; for example,
        // 1E+2 is passed as "100".
        helper.setText(R.id.tv_price, "¥" + Utils.getPrettyNumber(item.payAmount.toPlainString(), 2).toPlainString())
        // A fresh layout manager and inner adapter are made on every bind, so a recycled row
        // always lists the items of the order it now shows.
        helper.getView<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(mActivity)
        helper.getView<RecyclerView>(R.id.rv_goods).adapter = object : BaseQuickAdapter<OderListBean.RecordsBean.OrderItemListBean, BaseViewHolder>(R.layout.adapter_order_item, item.orderItemList) {
            override fun convert(helper: BaseViewHolder, item: OderListBean.RecordsBean.OrderItemListBean) {
                helper.setText(R.id.tv_machine_name, Utils.formatStr(item.productName))
                helper.setText(R.id.tv_machine_num, "数量：" + item.productQuantity)
                helper.setText(R.id.tv_machine_price, "¥" + Utils.getPrettyNumber(item.productPrice.toPlainString(), 2).toPlainString())

                // A missing or failing productPic falls back to the icon_no_fields placeholder.
                Glide.with(mActivity!!).load(item.productPic).error(R.mipmap.icon_no_fields).fallback(R.mipmap.icon_no_fields).into(helper.getView<ImageView>(R.id.iv_machine_img))
            }

        }


        // A tap on any goods row opens the whole order
        (helper.getView<RecyclerView>(R.id.rv_goods).adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { adapter, view, position ->

            listener.onDetail(helper.adapterPosition)
        }

    }

    /**
     * Status codes without a branch here (such as 6 to 11, 14 and 18) return null, which leaves
     * the status text empty.
     */
    private fun getStatusString(status: Int): String? {
        when (status) {
            0 -> {
                return "全部"
            }
            1 -> {
                return "支付成功"
            }
            2 -> {
                return "已付款"
            }
            3 -> {
                return "已发货"
            }
            4 -> {
                return "已收货"
            }
            5 -> {
                return "已完成"
            }
            12 -> {
                return "待付款"
            }
            13 -> {
                return "申请退款"
            }
            19 -> {
                return "申请售后"
            }

            15 -> {
                return "已关闭"
            }
            16 -> {
                return "无效订单"
            }
            17 -> {
                return "已删除"
            }
        }
        return null
    }
}
