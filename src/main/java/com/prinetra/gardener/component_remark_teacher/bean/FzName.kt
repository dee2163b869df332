/*
 * Holds name, type and zd; select_prise is mutable and starts at zero.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class FzName(val name: String, val type: String, val zd:String, var select_prise:Int = 0){
}
