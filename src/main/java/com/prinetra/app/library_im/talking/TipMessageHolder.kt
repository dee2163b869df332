/*
 * Binds a tip row in the chat list. It parses the message content as IMCustomBean JSON, shows the
 * bean's text, and picks one of two looks from the bean's code: a grey rounded badge with white
 * text, or grey text on a transparent row with the side lines shown. The factory creates this
 * holder and the common adapter drives handle.
 */
package com.prinetra.app.library_im.talking

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.google.gson.Gson
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.IMCustomBean
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.app.library_im.constants.ImCodes

class TipMessageHolder : CommonAdapter.CommonAdapterHolder() {
    override fun handle(
        list: MutableList<GroupItem>,
        commonAdapterBean: GroupItem,
        position: Int
    ) {
        super.handle(list, commonAdapterBean, position)
        val message = commonAdapterBean.value as IMMsgBean
        // The message content must be JSON for IMCustomBean, because the parsed bean's content and
        // code drive all of the binding below.
        val customBean = Gson().fromJson<IMCustomBean>(
            message.content,
            CustomBeanTypeTokenHandler().type
        )
        view.findViewById<TextView>(R.id.tv_tip).text =
            customBean.content
        // These codes show the tip on a solid grey background without the side lines
        when (customBean.code) {
            ImCodes.code9010, ImCodes.code9011 -> {
                view.findViewById<LinearLayout>(R.id.layout_tip)
                    .setBackgroundResource(R.drawable.shape_rectangle_solid_999999_corner_6)
                view.findViewById<TextView>(R.id.tv_tip).setTextColor(ColorUtils.getColor(R.color.white))
                view.findViewById<TextView>(R.id.tv_tip_left).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_tip_right).visibility = View.GONE
            }
            else -> {
                view.findViewById<LinearLayout>(R.id.layout_tip)
                    .setBackgroundResource(android.R.color.transparent)
                view.findViewById<TextView>(R.id.tv_tip).setTextColor(ColorUtils.getColor(R.color.color_999999))
                view.findViewById<TextView>(R.id.tv_tip_left).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_tip_right).visibility = View.VISIBLE

            }
        }
    }

}
