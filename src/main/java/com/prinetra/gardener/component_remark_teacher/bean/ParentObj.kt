/*
 * Immutable record of nine string fields, such as uid, memberId, realname and telPhone.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class ParentObj(val uid:String,val memberId:String,val nickname:String,val realname:String,val head:String,val telPhone:String,val zhiwei:String,val title:String,val is_gd:String)
