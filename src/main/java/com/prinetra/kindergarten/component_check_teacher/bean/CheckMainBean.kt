/*
 * Wraps a count string and a CheckBean list, both nullable and null by default.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

class CheckMainBean{
    var count:String? = null
    var info:MutableList<CheckBean>? = null
}
