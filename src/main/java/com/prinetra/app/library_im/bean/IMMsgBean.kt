/*
 * Holds one chat message as Gson builds it from JSON, plus helpers that turn its raw string fields
 * into what a chat list shows. The type fields msgType, chatType and cmd are kept as strings and
 * are parsed on every check against the ImCodes constants. The peer data in from_info and
 * to_info is untyped, so getFromInfo and getToInfo re-serialize it and parse it as IMUserInfo on
 * each call. The preview, title and header helpers depend on those two lookups, and on fromSelf to
 * choose which side is the other party.
 */
package com.prinetra.app.library_im.bean

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.constants.ImCodes
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import java.io.Serializable

class IMMsgBean constructor() : Serializable {
    //群组头像
    var group_head: String? = null

    var user_name: String? = null

    //接收的消息，是否是群消息
    var is_group: String? = null
        /**
         * Gson fills this field directly; other code can only change it through set_group.
         */
        private set

    //接收到的群名
    var group_name: String? = null

    //接收到的昵称
    var nickname: String? = null

    //from和to的数据，可以解析成IMUserInfo
    var from_info: Any? = null

    var to_info: Any? = null

    var from_is_gd: String? = null

    var to_is_gd: String? = null

    //是否是老师
    var from_isteacher: String? = null

    var to_isteacher: String? = null

    /**
     * The default applies when JSON omits status, so a parsed message counts as sent.
     */
    var status: STATUS = STATUS.SENT
    var id: String? = null
    var fromId: String? = null
    var fromName: String? = null

    /**
     * Gson reads any of the three keys, but writes only "avatar".
     */
    @SerializedName(value = "avatar", alternate = ["head", "head_pic"])
    var avatar: String? = null

    var content: String? = null

    @SerializedName(value = "to", alternate = ["toId"])
    var to: String? = null
    var chatType: String? = null
    var msgType: String? = null
    var cmd: String? = null
    var clientMsgId: String? = null

    //时间
    var addtime: String? = null
    var insTime: String? = null

    var toName: String? = null

    //消息未读数量
    var unread_count: String? = null

    //消息是否已经读取
    var readed: String? = null

    var duration: String? = null

    //语音文件链接
    var audio_url: String? = null

    /**
     * The int codes are stored as decimal strings, for example msgType 2 becomes "2", which
     * parseInt later reads back.
     */
    constructor(
        id: String?,
        fromId: String?,
        fromName: String?,
        avatar: String?,
        content: String?,
        to: String?,
        chatType: Int,
        msgType: Int,
        cmd: Int,
        clientMsgId: String?
    ) : this() {
        this.id = id
        this.fromId = fromId
        this.fromName = fromName
        this.avatar = avatar
        this.content = content
        this.to = to
        this.chatType = chatType.toString()
        this.msgType = msgType.toString()
        this.cmd = cmd.toString()
        this.clientMsgId = clientMsgId
    }


    /**
     * Either flag is enough, so a message with is_group null but chatType "1" still counts as a
     * group message.
     */
    fun fromGroup(): Boolean {
        return "1" == is_group || "1" == chatType
    }

    fun set_group(is_group: String?) {
        this.is_group = is_group
    }

    //消息列表中显示的预览文字，解析失败时返回null
    fun getContentForPreview(fromSelf: Boolean): String? {

        // A msgType that matches none of these branches falls through to the final null.
        if (TimeConverter.parseInt(msgType) == ImCodes.code0) {

            return content
        } else if (TimeConverter.parseInt(msgType) == ImCodes.code1) {


            return "[图片]"
        } else if (TimeConverter.parseInt(msgType) == ImCodes.code2) {

            return "[语音]"
        } else if (TimeConverter.parseInt(msgType) == ImCodes.code3) {

            return "[视频]"
        } else if (TimeConverter.parseInt(msgType) == ImCodes.code99) {

            try {
                // Malformed content throws here, and the catch below turns that into a null
                // preview.
                val customBean = Gson().fromJson<IMCustomBean>(content, object : TypeToken<IMCustomBean>() {}.type)


                if (customBean.code == ImCodes.code9003) {


                    // For your own message the name comes from from_info, otherwise from to_info.
                    var name = ""
                    if (fromSelf) {
                        name = getFromInfo()?.name?:""
                    } else {
                        name = getToInfo()?.name?:""
                    }
                    // With name "A" and content "A recalled…", the preview becomes "you recalled".
                    // In a group the raw text is kept, and otherwise it reads "the other side
                    // recalled". An empty name or empty content skips this step.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(customBean.content)) {
                        return if (customBean.content?.startsWith(name) == true) {
                            "你撤回了一条消息"
                        } else if (this.fromGroup()) {
                            customBean.content
                        } else {
                            "对方撤回了一条消息"
                        }
                    }
                    return customBean.content
                } else if (customBean.code == ImCodes.code9005) {
                    return "[加群提示]"
                } else if (customBean.code == ImCodes.code9004) {
                    return "[警告提示]"
                } else {
                    return customBean.content
                }
            } catch (e: Exception) {
                // After logging, control reaches the final return null.
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * The same drawable is returned whatever fromSelf is.
     */
    fun getDefaultIcon(fromSelf: Boolean): Int {
        return R.drawable.head_default

    }

    fun getFromInfo(): IMUserInfo? {
        return try {
            // The JSON round trip turns a map or other untyped value into IMUserInfo. Any parse
            // failure, or a null result failing the cast, yields null.
            GsonUtils.fromJson<IMUserInfo>(GsonUtils.toJson(from_info), object : TypeToken<IMUserInfo>() {}.type) as IMUserInfo
        } catch (e: Exception) {
            null
        }

    }

    /**
     * For your own message the avatar shown is the receiver's head, otherwise the sender's.
     */
    fun getHeader(fromSelf: Boolean): String? {
        val header: String?
        if (fromSelf) {
            val toInfo = getToInfo()
            header = toInfo?.head
            return header
        } else {
            val fromInfo = getFromInfo()
            header = fromInfo?.head
            return header
        }
    }

    /**
     * Outside groups the title is the other party's name. Group messages use group_name.
     */
    fun getMsgTitle(fromSelf: Boolean): String? {
        if (!fromGroup()) {
            if (fromSelf) {
                return getToInfo()?.name
            } else {
                return getFromInfo()?.name
            }
        } else {
            return group_name
        }

    }

    /**
     * An empty fromName falls back to nickname.
     */
    fun getSendName(): String? {
        return if (!TextUtils.isEmpty(fromName)) {
            fromName
        } else {
            nickname
        }
    }

    fun getTimeShow(): String {
        return if (!TextUtils.isEmpty(addtime)) {
            // addtime holds seconds, so 100 becomes 100000 ms; insTime below is already in
            // milliseconds.
            DateUtil.formatRelativeDate(TimeConverter.parseLong(addtime) * 1000L)
        } else if (!TextUtils.isEmpty(insTime)) {
            DateUtil.formatRelativeDate(TimeConverter.parseLong(insTime))
        } else {
            ""
        }
    }

    fun getToInfo(): IMUserInfo? {
        return try {
            GsonUtils.fromJson<IMUserInfo>(GsonUtils.toJson(to_info), object : TypeToken<IMUserInfo>() {}.type) as IMUserInfo
        } catch (e: Exception) {
            null
        }

    }

    fun isRead(): Boolean {
        // Only the exact string "3" counts as read, and setRead writes that value.
        return TextUtils.equals(readed, "3")
    }

    fun isShowUnRead(): Boolean {
        // The unread marker applies only to voice and video messages that are not yet read.
        return !isRead() && (TimeConverter.parseInt(msgType) == ImCodes.code2 || TimeConverter.parseInt(
            msgType
        ) == ImCodes.code3)
    }

    fun setRead() {
        readed = "3"
    }

    enum class STATUS {
        SENDING, SENT, FAIL
    }
}
