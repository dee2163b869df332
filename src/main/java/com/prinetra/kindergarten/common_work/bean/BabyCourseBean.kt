/*
 * Mutable course holder. Every field is a nullable string that stays null until it is assigned.
 */
package com.prinetra.kindergarten.common_work.bean

class BabyCourseBean {
    var id: String? = null
    var course_title: String? = null
    var img: String? = null
    var content: String? = null
    var nums: String? = null
    var c_num: String? = null
    var dts_url: String? = null
}
