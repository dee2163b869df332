package com.prinetra.gardener.component_remark_teacher.bean

/**
 * RemarkInfo, 是否需要显示日期
 */
data class RemarkCommonBean(var info: RemarkInfo,var isShowDate: Boolean)
