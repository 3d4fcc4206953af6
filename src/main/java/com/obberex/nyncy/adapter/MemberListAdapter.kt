package com.obberex.nyncy.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.obberex.nyncy.R
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.farm.bean.MemberBean
import com.obberex.nyncy.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Row adapter for member entries. LoadMoreModule lets the list page in more members as it scrolls.
 */
class MemberListAdapter : BaseQuickAdapter<MemberBean.DataBean, BaseViewHolder>, LoadMoreModule {
    var isMember = true
    var showDelete = true
    var activity: Activity? = null
    var listener: OnActionListener? = null
    constructor(layoutResId: Int) : super(layoutResId)
    constructor(
        layoutResId: Int,
        data: MutableList<MemberBean.DataBean>?,
        activity: Activity?,
        isMember: Boolean?,
        listener: OnActionListener?
    ) : super(layoutResId, data) {
        this.activity = activity
        // A null flag counts as false, so the role label is shown.
        this.isMember = isMember == true
        this.listener = listener
    }
    override fun convert(holder: BaseViewHolder, item: MemberBean.DataBean) {
        holder.setVisible(R.id.tv_role, !isMember)
        holder.setVisible(R.id.tvDelete, showDelete)
        holder.setText(R.id.tvName, item.nickName)
        holder.setText(R.id.tvMobile, item.phone)
        LoginUserMgr.getInstance().currentFarm
        // The avatar loads only when an activity is set, and Glide ties the request to that
        // activity's lifecycle. A null URL uses the fallback and a failed load uses the error
        // image.
        activity?.let {
            Glide.with(it)
                .load(item.avatar)
                .fallback(R.mipmap.user_header_def)
                .error(R.mipmap.user_header_def)
                .into(holder.getView<ImageView>(R.id.ivHead))
        }

        // The position is read when the click happens, so it stays current after rows move. It can
        // be RecyclerView.NO_POSITION once the row is detached.
        holder.getView<TextView>(R.id.tvDelete).clickWithTrigger {
            listener?.onDelete(holder.adapterPosition)
        }
    }

    interface OnActionListener {
        fun onDelete(index: Int)
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }
}
