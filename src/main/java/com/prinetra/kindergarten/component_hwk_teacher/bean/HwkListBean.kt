/*
 * Holds one page of homework entries plus counts kept as strings.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

class HwkListBean {
    var info: List<HwkBean>? = null
    var info_count: String? = null
    var unread_count: String? = null
}
