/*
 * Supplies one tab's title and icons to the flyco tab strip, taking the title either as text or as
 * a string resource id.
 */
package com.prinetra.kindergarten.common_work.widget.tablayout

import android.content.Context
import com.flyco.tablayout.listener.CustomTabEntity
import kotlin.jvm.JvmOverloads

class TabEntity @JvmOverloads constructor(
        var title: Any, var selectedIcon: Int = 0, var unSelectedIcon: Int = 0, //用于把字符串资源id形式的标题解析为文本
        var context: Context? = null
) : CustomTabEntity {
    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        var targetString = ""
        // An Int title is resolved through context, which must then be non-null; a title of any
        // other type gives an empty string.
        if (title is Int) {
            targetString = context!!.getString((title as Int))
        } else if (title is String) {
            targetString = title as String
        }
        return targetString
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
