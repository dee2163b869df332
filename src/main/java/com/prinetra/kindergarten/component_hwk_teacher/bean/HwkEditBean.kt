/*
 * Mutable holder for homework fields being edited, filled property by property after construction.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.PicBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

class HwkEditBean {
    /**
     * Every property starts as null, so an empty instance is valid and unset fields stay null.
     */
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var type: String? = null
    var sms_content: String? = null
    var ybid_arr: List<ClassBean>? = null
    var hid_arr: List<StudentInfo>? = null
    /**
     * Pictures here are PicBean objects, unlike the plain strings in HwkDoneDetailBean.
     */
    var pic: List<PicBean>? = null
    var vid: String? = null
    var btime: String? = null
    var stype: String? = null
    var hid_ybid: String? = null
    var v_len: String? = null
    var sendtype: String? = null
    var daping: String? = null // 大屏显示 (notices)
}
