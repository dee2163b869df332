/*
 * Holds the string names of components and their actions. The first two arguments of ExtraData are
 * built from them when routing through ComponentRunner, as WorkAppInit does with HOME_COMPONENT
 * and HOME_PUSH_ACTION. Component values follow COMPONENT_<NAME> and action values follow
 * COMPONENT_<NAME>_ACTION_<ACTION>, so each action string starts with its component's prefix. The
 * values are compared as plain strings, so each must stay equal to what the receiving side
 * expects.
 */
package app.config

class ComponentNames {
    companion object {
        const val WARN_COMPONENT = "COMPONENT_WARN"

        /**
         * REMAKE_COMPONENT and REMARK_COMPONENT below have different values, so one cannot stand
         * in for the other.
         */
        const val REMAKE_COMPONENT = "COMPONENT_REMAKE"

        //请假
        const val LEAVE_COMPONENT = "COMPONENT_LEAVE"

        //老师请假
        const val LEAVE_TEACHER_ACTION = "COMPONENT_LEAVE_ACTION_TEACHER"

        //支付
        const val PAY_COMPONENT = "COMPONENT_PAY"

        //支付-详情
        const val PAY_DETAIL_ACTION = "COMPONENT_PAY_ACTION_DETAIL"

        //班车
        const val BUS_COMPONENT = "COMPONENT_BUS"

        //沟通
        const val MESSAGE_TALKING_COMPONENT = "COMPONENT_MESSAGE_TALKING"

        //沟通系统详情
        const val MESSAGE_SYSTEM_DETAIL_ACTION = "COMPONENT_MESSAGE_ACTION_SYSTEM_DETAIL"

        //扫描
        const val SCAN_COMPONENT = "COMPONENT_SCAN"

        //登录
        const val LOGIN_COMPONENT = "COMPONENT_LOGIN"

        //首页
        const val HOME_COMPONENT = "COMPONENT_HOME"

        //首页-推送
        const val HOME_PUSH_ACTION = "COMPONENT_HOME_ACTION_PUSH"

        //学校
        const val SCHOOL_COMPONENT = "COMPONENT_SCHOOL"

        const val ALBUM_COMPONENT = "COMPONENT_ALBUM"

        //消息
        const val MESSAGE_COMPONENT = "COMPONENT_MESSAGE"

        const val CHECK_COMPONENT = "COMPONENT_CHECK"

        /**
         * CHECK_COMPONENT and MCHECK_COMPONENT have different values.
         */
        const val MCHECK_COMPONENT = "COMPONENT_MCHECK"

        //班级
        const val CLASS_COMPONENT = "COMPONENT_CLASS"

        //个人信息
        const val PERSONAL_COMPONENT = "COMPONENT_PERSONAL"

        //修改密码
        const val PERSONAL_MODIFY_PWD_ACTION = "COMPONENT_PERSONAL_ACTION_MODIFYPWD"

        const val ONLINE_COMPONENT = "COMPONENT_ONLINE"

        //通知
        const val NOTICE_COMPONENT = "COMPONENT_NOTICE"
        /**
         * The homework detail action below starts with this component's prefix, as the naming rule
         * requires.
         */
        const val HWK_COMPONENT = "COMPONENT_HWK"
        const val HWK_DETAIL_ACTION = "COMPONENT_HWK_ACTION_DETAIL"

        //在线办公详情
        const val OFFICE_COMPONENT = "COMPONENT_OFFICE"
        const val OFFICE_DETAIL_ACTION = "COMPONENT_OFFICE_ACTION_DETAIL"

        /**
         * Its value is the same as AppConstants.CC_COMPONENT, so either constant resolves to the
         * same component.
         */
        const val CC_COMPONENT = "COMPONENT_CC"
        /**
         * Both CC actions belong to COMPONENT_CC and differ only in the text after _ACTION_.
         */
        const val CC_OLD_COOKBOOK_ACTION = "COMPONENT_CC_ACTION_OLD_COOKBOOK"
        const val CC_OLD_COURSE_ACTION = "COMPONENT_CC_ACTION_OLD_COURSE"              //课程

        //评价
        const val REMARK_COMPONENT = "COMPONENT_REMARK"

        // 幼儿管理
        const val STUDENT_MANAGER_COMPONENT = "COMPONENT_STUDENT_MANAGER"

        // 教师管理
        const val TEACHER_MANAGER_COMPONENT = "COMPONENT_TEACHER_MANAGER"

        // 成长档案
        const val GROWTHFILE_COMPONENT = "COMPONENT_GROWTHFILE"

        // 联系人
        const val CONTACT_COMPONENT = "COMPONENT_CONTACT"
        // 联系人 单选
        const val CONTACT_SINGLE_ACTION = "COMPONENT_CONTACT_ACTION_SINGLE"
        // 联系人
        const val CONTACT_MULTI_ACTION = "COMPONENT_CONTACT_ACTION_MULTI"
    }
}
