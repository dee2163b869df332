/*
 * Holds one office notice: its text, counters and status as nullable strings, the publisher's
 * Info, attachments and picture addresses. Being Serializable, the bean can be written out whole,
 * but only if Info and FileBean are serializable too.
 */
package com.prinetra.kindergarten.component_office_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.kindergarten.common_work.bean.FileBean
import java.io.Serializable

class OfficeBean : Serializable {

    var content: String? = null
    var id: String? = null
    var isread: String? = null
    var read_num: String? = null
    var read_num_t: String? = null
    var send_num: String? = null
    var send_num_t: String? = null // 发给老师的人数 (notices)
    var status: String? = null
    var status_name: String? = null
    var teacher_info: Info? = null // 发布人信息
    var tid: String? = null
    var time: String? = null
    var title: String? = null
    /**
     * Attachment and picture lists start empty rather than null, so callers can iterate them
     * directly.
     */
    var fujian: ArrayList<FileBean> = arrayListOf()
    var pic: ArrayList<String> = arrayListOf()

    // 视频参数
    var vid = ""
    var v_len = ""


}
