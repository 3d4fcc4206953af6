/*
 * Shows modal confirm or notice dialogs on an activity, built through a SuperDialog chain that
 * sets a layout, a convert listener, a 0.3 dim and setOutCancel(false), then shows the dialog on
 * the activity's support fragment manager. The convert listener is where all views get bound:
 * colours, texts, visibility and click handlers. The OnBtnClickListener callbacks are only ever
 * invoked from those click handlers.
 */
package com.obberex.nyncy.utils

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obberex.nyncy.R
import com.hmc.widgets.dialog.BaseSuperDialog
import com.hmc.widgets.dialog.SuperDialog
import com.hmc.widgets.dialog.ViewConvertListener
import com.hmc.widgets.dialog.ViewHolder

object DialogUtils {

    /**
     * Delegates to the full overload with fixed default labels for the cancel and confirm buttons.
     */
    fun showDialog(title: String?, content: String?, activity : AppCompatActivity, listener: OnBtnClickListener?){
        showDialog(title,content,"取消","确认",activity,listener)
    }

    fun showDialog(
        title: String?,
        content: String?,
        cancelText: String?,
        confirmText: String?,
        activity: AppCompatActivity,
        listener: OnBtnClickListener?
    ){
        SuperDialog
            .init()
            .setLayoutId(R.layout.dialog_delete_tips)
            .setConvertListener(object :ViewConvertListener{
                // Runs when the dialog builds its view, so the captured title, content, labels and
                // listener are read here rather than when showDialog is called.
                override fun convertView(holder: ViewHolder, dialog: BaseSuperDialog) {
                    holder.getView<View>(R.id.rl_content)
                        .setBackgroundResource(R.drawable.app_round_corner_4dp_white_bg_style)
                    holder.setTextColor(
                        R.id.tv_confirm,
                        activity.resources.run { getColor(R.color.text_green_color) })
                    holder.setTextColor(
                        R.id.tv_cancel, activity.resources.run {
                            getColor(R.color.gry_999)
                        }
                    )
                    holder.setText(R.id.tv_title, title)
                    holder.setText(R.id.tv_content, content)
                    holder.setText(R.id.tv_cancel, cancelText)
                    holder.setText(R.id.tv_confirm, confirmText)
                    // A null or blank label hides its button. For example, cancelText "" gives a
                    // confirm-only dialog, and onCancel can then never fire.
                    holder.getView<TextView>(R.id.tv_cancel).visibility = if(cancelText.isNullOrBlank()) View.GONE else View.VISIBLE
                    holder.getView<TextView>(R.id.tv_confirm).visibility = if(confirmText.isNullOrBlank()) View.GONE else View.VISIBLE
                    // The listener is notified before dismissing; with a null listener the button
                    // only dismisses.
                    holder.setOnClickListener(R.id.tv_cancel){
                        listener?.onCancel()
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_confirm){
                        listener?.onConfirm()
                        dialog.dismiss()
                    }

                }

            }).setDimAmount(0.3f).setOutCancel(false).show(activity.supportFragmentManager)
    }

    /**
     * Notice dialog whose only handler is the close button, which just dismisses it.
     */
    fun showExamineDialog(activity: AppCompatActivity){
        SuperDialog
            .init()
            .setLayoutId(R.layout.dialog_examine_tip)
            .setConvertListener(object :ViewConvertListener{
                override fun convertView(holder: ViewHolder, dialog: BaseSuperDialog) {
                    holder.setOnClickListener(R.id.btn_close){
                        dialog.dismiss()
                    }

                }

            }).setDimAmount(0.3f).setOutCancel(false).show(activity.supportFragmentManager)
    }


    fun showExamineDialog(activity: AppCompatActivity, onBtnClickListener: OnBtnClickListener){
        SuperDialog
            .init()
            .setLayoutId(R.layout.dialog_examine_tip)
            .setConvertListener(object :ViewConvertListener{
                override fun convertView(holder: ViewHolder, dialog: BaseSuperDialog) {
                    // Unlike showDialog, this dismisses first and then calls onConfirm; onCancel
                    // is never called here.
                    holder.setOnClickListener(R.id.btn_close){
                        dialog.dismiss()
                        onBtnClickListener.onConfirm()
                    }

                }

            }).setDimAmount(0.3f).setOutCancel(false).show(activity.supportFragmentManager)
    }


    interface OnBtnClickListener{
        fun onCancel()
        fun onConfirm()
    }


}
