/*
 * Serializable course entry taking id, kc and apm at construction, while cday stays null and img
 * stays empty.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

class CourseBean(id: String, kc: String, apm: String):Serializable {
    var id:String? = id
    var kc:String? = kc
    var apm:String? = apm
    var cday:String? = null
    var img:ArrayList<ImgBean> = arrayListOf()
}
