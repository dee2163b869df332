/*
 * Declares the calls to the /ydxtl/teacher_im server paths, each returning a b0 of the reply. Each
 * parameter goes out under the name in its annotation, not its Java name, and every value, flags
 * included, is a nullable String. getUrl and getCode mark their parameters with t, while the other
 * calls use c_2 on methods marked e_2. Most replies wrap their payload in BaseData, with Void
 * where no data comes back.
 */
package com.prinetra.app.library_im.api;

import com.prinetra.app.library_im.bean.GroupBean;
import com.prinetra.app.library_im.bean.IMMsgRecordBean;
import com.prinetra.app.library_im.bean.IMWarnBean;
import com.prinetra.app.library_im.bean.MemberBean;
import com.pridavio.common_http.bean.BaseData;

import d.a.b0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

import retrofit2.s.c_2;
import retrofit2.s.e_2;
import retrofit2.s.o;
import retrofit2.s.t;

/**
 * desc : api
 */
public interface ImApi {
    /**
     * id is sent as "fid", and the reply data is a String-to-String map.
     */
    @retrofit2.s.f_2("/ydxtl/teacher_im/geturl")
    @NotNull
    b0<BaseData<Map<String, String>>> getUrl(@t("fid") @Nullable String id);

    /**
     * Returns a plain Map rather than BaseData; id is sent as "toid" and tid as "ts_id".
     */
    @retrofit2.s.f_2("/ydxtl/teacher_im/getCode")
    @NotNull
    b0<Map<String, Object>> getCode(@t("uid") @Nullable String uid, @t("toid") @Nullable String id, @t("ts_id") @Nullable String tid, @t("type") @Nullable String type);

    /**
     * messagelist takes both fromId and toId, whereas messagelist_group below takes only
     * group_num; both also send key.
     */
    @o("/ydxtl/teacher_im/messagelist")
    @e_2
    @NotNull
    b0<BaseData<IMMsgRecordBean>> getMessageList(@c_2("fromId") @Nullable String from, @c_2("toId") @Nullable String to, @c_2("key") @Nullable String key);

    @o("/ydxtl/teacher_im/messagelist_group")
    @e_2
    @NotNull
    b0<BaseData<IMMsgRecordBean>> getGroupMessageList(@c_2("group_num") @Nullable String groupId, @c_2("key") @Nullable String key);

    @o("/ydxtl/teacher_im/friendlist")
    @e_2
    @NotNull
    b0<BaseData<IMMsgRecordBean>> getFriendList(@c_2("fromId") @Nullable String id);

    @o("/ydxtl/teacher_im/get_groupinfo")
    @e_2
    @NotNull
    b0<BaseData<GroupBean>> getGroupInfo(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid);

    /**
     * setShowName and setGroupTop send the isOpen string under "is_show" and "is_top"
     * respectively.
     */
    @o("/ydxtl/teacher_im/showname")
    @e_2
    @NotNull
    b0<BaseData<Void>> setShowName(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid, @c_2("is_show") @Nullable String isOpen);

    @o("/ydxtl/teacher_im/settop")
    @e_2
    @NotNull
    b0<BaseData<Void>> setGroupTop(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid, @c_2("is_top") @Nullable String isOpen);

    @o("/ydxtl/teacher_im/getgroupuser")
    @e_2
    @NotNull
    b0<BaseData<List<MemberBean>>> getGroupMembers(@c_2("group_num") @Nullable String groupId, @c_2("kw") @Nullable String kw);

    /**
     * isGroup is sent as a String under "is_group", alongside fromId and toId.
     */
    @o("/ydxtl/teacher_im/is_read")
    @e_2
    @NotNull
    b0<BaseData<Void>> markRead(@c_2("fromId") @Nullable String from, @c_2("toId") @Nullable String to, @c_2("is_group") @Nullable String isGroup);

    @o("/ydxtl/teacher_im/is_readAll")
    @e_2
    @NotNull
    b0<BaseData<Void>> markAllRead(@c_2("id") @Nullable String id);

    @o("/ydxtl/teacher_im/revokeMsg")
    @e_2
    @NotNull
    b0<BaseData<Void>> revokeMessage(@c_2("id") @Nullable String id);

    /**
     * Sends guid, name and head with the isteacher and is_gd strings, and returns a GroupBean.
     */
    @o("/ydxtl/teacher_im/create_group")
    @e_2
    @NotNull
    b0<BaseData<GroupBean>> createGroup(@c_2("guid") @Nullable String guid, @c_2("name") @Nullable String name, @c_2("isteacher") @Nullable String isTeacher, @c_2("head") @Nullable String head, @c_2("is_gd") @Nullable String isGd);

    @o("/ydxtl/teacher_im/setgroup_name")
    @e_2
    @NotNull
    b0<BaseData<Void>> setGroupName(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid, @c_2("group_name") @Nullable String name);

    @o("/ydxtl/teacher_im/delgroup")
    @e_2
    @NotNull
    b0<BaseData<Void>> deleteGroup(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid);

    /**
     * Sends type together with guid, name and isteacher for the group in group_num.
     */
    @o("/ydxtl/teacher_im/deluser")
    @e_2
    @NotNull
    b0<BaseData<Void>> deleteUser(@c_2("group_num") @Nullable String groupId, @c_2("type") @Nullable String type, @c_2("guid") @Nullable String uid, @c_2("name") @Nullable String name, @c_2("isteacher") @Nullable String isTeacher);

    /**
     * Sends ten fields. Five describe the from side (fromId, user_name, head_pic, from_isteacher,
     * from_is_gd). The other five describe the to side with a to_ prefix, except its id, which is
     * sent as plain "to".
     */
    @o("/ydxtl/teacher_im/addfriend")
    @e_2
    @NotNull
    b0<BaseData<Void>> addFriend(@c_2("fromId") @Nullable String from, @c_2("user_name") @Nullable String fromName, @c_2("head_pic") @Nullable String fromHead, @c_2("from_isteacher") @Nullable String fromIsTeacher, @c_2("from_is_gd") @Nullable String fromIsGd, @c_2("to") @Nullable String to, @c_2("to_user_name") @Nullable String toName, @c_2("to_head_pic") @Nullable String toHead, @c_2("to_isteacher") @Nullable String toIsTeacher, @c_2("to_is_gd") @Nullable String toIsGd);

    /**
     * Sends only the content string and returns an IMWarnBean.
     */
    @o("/ydxtl/teacher_im/checknr")
    @e_2
    @NotNull
    b0<BaseData<IMWarnBean>> checkContent(@c_2("content") @Nullable String content);

    /**
     * Besides group_num and guid, sends mguid as "m_guid" and a type string.
     */
    @o("/ydxtl/teacher_im/forbiddenWords")
    @e_2
    @NotNull
    b0<BaseData<Void>> forbidWords(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid, @c_2("m_guid") @Nullable String mguid, @c_2("type") @Nullable String type);

    /**
     * Returns a String-to-String map instead of a bean.
     */
    @o("/ydxtl/teacher_im/checkforbidden")
    @e_2
    @NotNull
    b0<BaseData<Map<String, String>>> checkForbidden(@c_2("group_num") @Nullable String groupId, @c_2("guid") @Nullable String uid);
}
