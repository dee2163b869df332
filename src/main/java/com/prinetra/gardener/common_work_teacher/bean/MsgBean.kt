/*
 * Message list entry that turns its numeric type string into an icon resource and its time string
 * into relative date text.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.kindergarten.common_work_teacher.R
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter

data class MsgBean(
    var type: String,
    var name: String,
    var un_read_num: String,
    var title: String,
    var time: String,
    var icon: String?
) {
    /**
     * Codes not listed fall back to the default icon, and 4 and 28 share the same drawable.
     */
    fun getOldIcon(): Int {
        return when (TimeConverter.parseInt(type)) {
            9 -> R.drawable.msg_icon_hwk
            4 -> R.drawable.msg_icon_office
            27 -> R.drawable.msg_icon_microsoft
            3 -> R.drawable.msg_icon_notice
            16 -> R.drawable.msg_icon_warn
            10 -> R.drawable.msg_icon_course
            6 -> R.drawable.msg_icon_cook
            7 -> R.drawable.msg_icon_remark
            8 -> R.drawable.msg_icon_growthfile
            18 -> R.drawable.msg_icon_card
            19 -> R.drawable.msg_icon_recharge
            20 -> R.drawable.msg_icon_leave
            26 -> R.drawable.msg_icon_store
            28 -> R.drawable.msg_icon_office

            else -> R.drawable.msg_icon_default
        }
    }

    fun getTimeShow(): String {
        var timeMillis = TimeConverter.parseLong(time)
        // A zero or negative time shows nothing; otherwise the value is read as seconds and scaled
        // to milliseconds, so "90" becomes 90000 before formatting.
        if (timeMillis <= 0L)
            return ""
        else {
            return DateUtil.formatRelativeDate(timeMillis * 1000)
        }
    }
}
