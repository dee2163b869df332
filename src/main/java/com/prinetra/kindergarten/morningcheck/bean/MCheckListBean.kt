/*
 * Holds one morning-check record as mutable Serializable fields; every string starts empty rather
 * than null.
 */
package com.prinetra.kindergarten.morningcheck.bean

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

import java.io.Serializable

class MCheckListBean : Serializable{
    var id : String = ""
    var hid : String = ""//身份id，学生id
    var ybid : String = ""//仪表id
    var temperature : String = ""//温度
    var time : String = ""//检测时间
    var notes : String = ""//晨检备注
    var health : String = ""//是否健康
    var tags : String = ""//标签相关的值
    var tid : String = ""//老师id
    var tname : String = ""//老师名字
    var t_header : String = ""
    var dev_name : String = ""//仪表名称
    var img : String = ""
    /**
     * stu_info starts as an empty list and is never null by default.
     */
    var stu_info : MutableList<StudentInfo> = mutableListOf<StudentInfo>()
}
