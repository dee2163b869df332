/*
 * Lists students as name-and-avatar cells and turns a tap on a cell into a contact popup. convert
 * binds each ExcStu, picks the avatar placeholder from stu_sex, and wires a throttled click to
 * showPop. showPop builds a ContactDialog from the student's phone and hid. When the dialog
 * reports a click, it opens a messaging link for that same student through ComponentRunner.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.dialog.ContactDialog
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.ExcStu
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import app.component.ComponentLinks

class ExcStuAdapter(data: List<ExcStu>?) :
    BaseQuickAdapter<ExcStu, BaseViewHolder>(R.layout.check_item_users, data) {
    override fun convert(helper: BaseViewHolder, stu: ExcStu?) {
        val itemView = helper.itemView
        // A null item throws here, so the list must hold no null entries.
        itemView.findViewById<TextView>(R.id.tv_name).text = stu!!.stu_name
        // "1" gets the common_man placeholder; any other value, null included, falls to
        // common_woman.
        when (stu.stu_sex) {
            "1" -> ImageLoader.loadImage(
                itemView.findViewById<ImageView>(R.id.iv_head),
                stu.head,
                R.drawable.common_man
            )
            else -> ImageLoader.loadImage(
                itemView.findViewById<ImageView>(R.id.iv_head),
                stu.head,
                R.drawable.common_woman
            )
        }
        itemView.setThrottledClick {
            showPop(stu)
        }
    }

    private fun showPop(item: ExcStu) {
        // A missing phone number is passed on as an empty string.
        val dialog = ContactDialog(mContext!!, item.telPhone ?: "", item.hid)
        dialog.adapterClick = object : OnAdapterClickListener<String> {
            // The string from the dialog is not read: any click opens the conversation with this
            // student, built from its head, name, hid, sex and is_gd.
            override fun onClick(t: String) {
                ComponentRunner.execute(
                    ComponentLinks.MessageTalking(
                        false, IMUserInfo(
                            item.head,
                            item.stu_name,
                            item.hid,
                            item.stu_sex,
                            null,
                            null,
                            null,
                            "0",
                            item.is_gd
                        )
                    ), mContext!!, null
                )
            }

        }
        XPopup.Builder(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(dialog)
            .show()
    }
}
