/*
 * Holds one parent entry listed in a student record; all fields are strings defaulting to empty.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

/**
 * Every parameter has a default, so it can be built with no arguments.
 */
data class ParantInfo( val uid:String = "",
                       val memberId:String = "",
                       val nickname:String = "",
                       val realname:String = "",
                       val head:String = "",
                       val telPhone:String = "",
                       val zhiwei:String = "",
                       val title:String = "",
                       val is_gd:String = "",
                       val status:String = "")
