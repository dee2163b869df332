/*
 * Holds one leave request as parsed by Gson, shared by teacher and student records: the
 * SerializedName alternates let one class read several server field names, such as reason_status
 * for abs_status or stu_name and teacher_name for name.
 */
package com.prinetra.kindergarten.component_leave_teacher.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson can use, and
 * keys missing from the JSON keep these defaults, such as a non-null checkuser_info.
 */
data class LeaveBean(
        var abs_guid: String? = null,//请假申请主键
        var abs_type: String? = null,//请假类型
        var abs_btime: String? = null,//开始时间
        var abs_etime: String? = null,//结束时间
        var abs_daynum: String? = null,//请假几天
        var abs_times: String? = null,//上几节课
        var abs_reason: String? = null,//请假理由
        var apply_time: String? = null,//申请时间

        @SerializedName(value = "abs_status", alternate = ["reason_status"])
        var abs_status: String? = null,//审核状态
        var checkuser_info: UserInfo = UserInfo("",""),//审批者
        var check_remarks: String? = null,//拒绝理由
        var pic: String? = null,

        @SerializedName(value = "guid", alternate = ["teacher_guid", "stu_guid"])
        var guid: String? = null,//老师或学生guid
        @SerializedName(value = "name", alternate = ["stu_name", "teacher_name"])
        var name: String? = null,//老师或学生名字
        @SerializedName(value = "class_name", alternate = ["bind_class"])
        var class_name: String? = null,//班级名称
        var sex: String? = null,//性别
        var head: String? = null//头像
)
