/*
 * Carries a notice's editable fields, including the recipient Info list and PicBean pictures.
 * Unlike OfficeBean, every field here is nullable and the class is not Serializable.
 */
package com.prinetra.kindergarten.component_office_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.PicBean

class OfficeEditBean {

    var vid: String? = null
    var v_len: String? = null
    var content: String? = null
    var title: String? = null
    var id: String? = null
    var btime: String? = null
    var is_appoint_time: String? = null
    var tid_arr: List<Info>? = null
    var pic: List<PicBean>? = null


}
