/*
 * Immutable data class holding one homework record with its pictures, teacher info, submission and
 * comments, read as a detail response.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.Info

/**
 * String fields default to "" so callers never meet null text; pic, teacher_info, submit and
 * comment have no default and may be null.
 */
data class HwkDoneDetailBean(
    val isread: String = "",
    val isread_name: String = "",
    val id: String = "",
    val shou_id: String = "",
    val title: String = "",
    val content: String = "",
    val time: String = "",
    val tid: String = "",
    val total: String = "",
    val wnum: String = "",
    val vid: String = "",
    val v_len: String = "",
    val pic: List<String>?,
    val status: String = "",
    val status_name: String = "",
    val type: String = "",
    val type_name: String = "",
    val teacher_info: Info?,
    val submit: SubmitBean?,
    val comment: List<HwkCommentBean>?
)
