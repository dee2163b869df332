package com.prinetra.kindergarten.component_leave_teacher.bean

import com.google.gson.annotations.SerializedName

//审批者
data class UserInfo(
        @SerializedName(alternate = ["name"], value = "teacher_name")
        var teacher_name: String, //审批者名字
        @SerializedName(alternate = ["approval_time"], value = "time")
        var time: String //审批时间
)
