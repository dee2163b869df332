/*
 * Immutable triple of strings zd, name and content, compared by value.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class PyContentObj(val zd:String,val name:String,val content:String)
