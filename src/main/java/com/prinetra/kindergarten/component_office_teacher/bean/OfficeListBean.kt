/*
 * One page of notices, plus total and unread counts kept as strings.
 */
package com.prinetra.kindergarten.component_office_teacher.bean

class OfficeListBean {
    var info: List<OfficeBean>? = listOf()
    var info_count: String? = null
    var unread_count: String? = null
}
