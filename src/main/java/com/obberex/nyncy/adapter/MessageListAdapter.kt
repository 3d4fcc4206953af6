package com.obberex.nyncy.adapter

import android.app.Activity
import android.widget.TextView

import com.obberex.nyncy.R
import com.obberex.nyncy.farm.bean.user.MessageBean
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Row adapter for message records, with paging through LoadMoreModule.
 */
class MessageListAdapter<T, U> : BaseQuickAdapter<MessageBean.RecordsBean, BaseViewHolder>, LoadMoreModule {
    var activity: Activity? = null
    var listener: OnActionListener? = null
    constructor(layoutResId: Int) : super(layoutResId)
    constructor(
        layoutResId: Int,
        data: List<MessageBean.RecordsBean>
    ) : super(layoutResId, data as MutableList<MessageBean.RecordsBean>)
    override fun convert(holder: BaseViewHolder, item: MessageBean.RecordsBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.msg)
        holder.setText(R.id.tv_date, Utils.splitDate(item.createTime))
        // The unread marker appears only when isRead is exactly 0. Any other value hides it.
        holder.setVisible(R.id.iv_read_status, item.isRead == 0)
        // The detail link appears only for message types 1, 3, 4 and 5. Every other type hides it.
        holder.setVisible(
            R.id.tv_detail,
            item.msgType == 1 || item.msgType == 3 || item.msgType == 4 || item.msgType == 5
        )
        holder.getView<TextView>(R.id.tv_detail).clickWithTrigger {
            listener?.onSeeDetail(holder.adapterPosition)
        }
    }
    interface OnActionListener {
        fun onSeeDetail(index: Int)
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }
}
