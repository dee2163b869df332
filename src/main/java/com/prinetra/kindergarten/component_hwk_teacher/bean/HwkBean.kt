/*
 * Serializable model of one homework entry, holding text fields, teacher info, image and
 * attachment lists, video fields and two integer counters.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.kindergarten.common_work.bean.FileBean

import java.io.Serializable

class HwkBean : Serializable {
    var id: String? = null
    var content: String? = null
    var status: String?=null
    var status_name: String?=null
    var type: String?=null
    var type_name: String?=null
    var title: String?=null
    var time: String? = null
    var tid: String? = null
    var teacher_info: Info? = null
    /**
     * These lists default to empty rather than null, so callers can iterate them without null
     * checks.
     */
    var pic: ArrayList<String> = arrayListOf()
    var fujian : ArrayList<FileBean> = arrayListOf()
    var vid = ""
    var v_len = ""
    var isread: String?=null
    var total = 0
    var wnum=0;
}
