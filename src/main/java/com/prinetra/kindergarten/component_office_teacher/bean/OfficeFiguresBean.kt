/*
 * Immutable description of one person, with every value, even gender, kept as a string; isGirl
 * turns the gender code into a boolean.
 */
package com.prinetra.kindergarten.component_office_teacher.bean

import com.blankj.utilcode.util.ObjectUtils

data class OfficeFiguresBean(val head: String,
                             val name: String,
                             val phone: String,
                             val portrait: String,
                             val gender:String,
                             val tid:String,
                             val is_gd:String
                             ){
    // 性别 "2" 表示女
    fun isGirl():Boolean{
        // True only when gender equals "2" and ObjectUtils.isNotEmpty(gender) also passes; any other code gives
        // false.
        return ObjectUtils.isNotEmpty(gender) && "2" == gender
    }
}
