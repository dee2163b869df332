/*
 * Serializable holder of a CourseBean list and a map from string keys to ImgBean lists.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

class CourseDataBean:Serializable {
    var info:ArrayList<CourseBean> = arrayListOf()
    var img:HashMap<String, ArrayList<ImgBean>> = hashMapOf()
}
