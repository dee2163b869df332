/*
 * Groups a RemarkInfo list, one Isread and a Tuser list together.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class RemarkBean(val info: List<RemarkInfo>,val isread:Isread,val tusers:List<Tuser>)
