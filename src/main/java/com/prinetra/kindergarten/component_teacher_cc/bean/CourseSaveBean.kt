/*
 * Serializable course record holding id, apm, kc and two string maps of image strings and types.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

/**
 * Constructor order is id, apm, kc, unlike CourseBean's id, kc, apm, so positional calls must not
 * be swapped.
 */
class CourseSaveBean(id: String, apm: String, kc: String, imgmap:HashMap<String,String>, imgtypemap:HashMap<String,String>):Serializable {
    var id:String? = id
    var apm:String? = apm
    var kc:String? = kc
    var imgstr: HashMap<String,String>? = imgmap
    var type: HashMap<String,String>? = imgtypemap
}
