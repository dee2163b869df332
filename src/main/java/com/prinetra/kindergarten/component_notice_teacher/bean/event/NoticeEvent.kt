package com.prinetra.kindergarten.component_notice_teacher.bean.event

/**
 * 通知的审核、删除、新增事件
 */
class NoticeEvent(
                  val toAudit: Pair<Boolean, Boolean> = Pair(false, false),
                  val toDelete: Boolean = false,
                  val toAdd: Boolean = false, val id: String? = null)
