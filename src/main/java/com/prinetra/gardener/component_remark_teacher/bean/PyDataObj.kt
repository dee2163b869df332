/*
 * Immutable triple of strings zd, name and nums; nums is a String.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class PyDataObj(val zd:String,val name:String,val nums:String)
