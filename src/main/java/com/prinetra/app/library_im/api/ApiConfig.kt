/*
 * Holds the server base URL, a key value and the relative endpoint paths used by the messaging
 * module. They sit in a companion object, so they are read as ApiConfig.friendList without an
 * instance. Endpoint paths are compile-time constants built from teacherPrefix.
 */
package com.prinetra.app.library_im.api

open class ApiConfig {

    companion object {

        /**
         * Both vars are global mutable state: reassigning one changes the value for every later
         * reader.
         */
        var baseUrl = "https://app.campus.example"
        var firstKey = "FIRST_KEY"

        /**
         * The concatenation runs at compile time. The prefix ends in an underscore, so friendList
         * becomes /ydxtl/teacher_im/friendlist, with no slash between teacher_ and im.
         */
        const val teacherPrefix = "/ydxtl/teacher_"
        const val parentPrefix = "/ydxtl/parent_"

        //好友列表
        const val friendList = "$teacherPrefix" +"im/friendlist"
        const val getCode = "$teacherPrefix" +"im/getCode"
        //消息列表
        const val messageList = "$teacherPrefix" +"im/messagelist"
        const val messageListGroup = "$teacherPrefix" +"im/messagelist_group"
        //添加好友
        const val addFriend = "$teacherPrefix" +"im/addfriend"
        //撤消单条消息
        const val revokeMsg = "$teacherPrefix" +"im/revokeMsg"
        const val checkNr = "$teacherPrefix" +"im/checknr"
        //标记消息为已读
        const val isReadAll = "$teacherPrefix" +"im/is_readAll"
        const val getUrl = "$teacherPrefix" +"im/geturl"
        //创建群聊
        const val createGroup = "$teacherPrefix" +"im/create_group"
        //获取群聊成员
        const val getGroupUser = "$teacherPrefix" +"im/getgroupuser"
        //删除群成员
        const val delUser = "$teacherPrefix" +"im/deluser"
        //获取群信息
        const val getGroupInfo = "$teacherPrefix" +"im/get_groupinfo"
        //设置群名称
        const val setGroupName = "$teacherPrefix" +"im/setgroup_name"
        //设置会话置顶状态
        const val setTop = "$teacherPrefix" +"im/settop"
        const val showName = "$teacherPrefix" +"im/showname"
        //删除群聊
        const val delGroup = "$teacherPrefix" +"im/delgroup"
        //检查是否有禁用词
        const val checkForbidden = "$teacherPrefix" +"im/checkforbidden"
        //敏感词列表
        const val forbiddenWords = "$teacherPrefix" +"im/forbiddenWords"
        //标记消息为已读
        const val isRead = "$teacherPrefix" +"im/is_read"
    }
}
