/*
 * Serializable student entry held in GrowthFileBean.stu_info; each field is a string that stays
 * empty when its key is absent.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.bean

import java.io.Serializable

class StuInfo : Serializable {

    val ybid: String = ""
    val name: String = ""
    val phone: String = ""
    val head: String = ""
    val sex: String = ""
    val bjname: String = ""
    val hid: String = ""
    val stu_head_fid: String = ""
    val birthday: String = ""
    val stu_head_url: String = ""

}
