package com.prinetra.gardener.component_remark_teacher.db

/**
 * 每周评语缓存的数据
 */

data class RemarkCacheBean(var type:Int,var key:String,var value:String)
