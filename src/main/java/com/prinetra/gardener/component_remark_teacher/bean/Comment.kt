/*
 * Immutable pair of strings dl and zp, compared by value.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class Comment(val dl:String,val zp:String){
}
