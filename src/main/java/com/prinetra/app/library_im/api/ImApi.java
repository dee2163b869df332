/*
 * Declares the calls to the /ydxtl/teacher_im server paths, each returning an Observable of the reply. Each
 * parameter goes out under the name in its annotation, not its Java name, and every value, flags
 * included, is a nullable String. getUrl and getCode mark their parameters with Query, while the other
 * calls use Field on methods marked FormUrlEncoded. Most replies wrap their payload in BaseData, with Void
 * where no data comes back.
 */
package com.prinetra.app.library_im.api;

import com.prinetra.app.library_im.bean.GroupBean;
import com.prinetra.app.library_im.bean.IMMsgRecordBean;
import com.prinetra.app.library_im.bean.IMWarnBean;
import com.prinetra.app.library_im.bean.MemberBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * desc : api
 */
public interface ImApi {
    /**
     * id is sent as "fid", and the reply data is a String-to-String map.
     */
    @retrofit2.http.GET("/ydxtl/teacher_im/geturl")
    @NotNull
    Observable<BaseData<Map<String, String>>> getUrl(@Query("fid") @Nullable String id);

    /**
     * Returns a plain Map rather than BaseData; id is sent as "toid" and tid as "ts_id".
     */
    @retrofit2.http.GET("/ydxtl/teacher_im/getCode")
    @NotNull
    Observable<Map<String, Object>> getCode(@Query("uid") @Nullable String uid, @Query("toid") @Nullable String id, @Query("ts_id") @Nullable String tid, @Query("type") @Nullable String type);

    /**
     * messagelist takes both fromId and toId, whereas messagelist_group below takes only
     * group_num; both also send key.
     */
    @POST("/ydxtl/teacher_im/messagelist")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<IMMsgRecordBean>> getMessageList(@Field("fromId") @Nullable String from, @Field("toId") @Nullable String to, @Field("key") @Nullable String key);

    @POST("/ydxtl/teacher_im/messagelist_group")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<IMMsgRecordBean>> getGroupMessageList(@Field("group_num") @Nullable String groupId, @Field("key") @Nullable String key);

    @POST("/ydxtl/teacher_im/friendlist")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<IMMsgRecordBean>> getFriendList(@Field("fromId") @Nullable String id);

    @POST("/ydxtl/teacher_im/get_groupinfo")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<GroupBean>> getGroupInfo(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid);

    /**
     * setShowName and setGroupTop send the isOpen string under "is_show" and "is_top"
     * respectively.
     */
    @POST("/ydxtl/teacher_im/showname")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> setShowName(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid, @Field("is_show") @Nullable String isOpen);

    @POST("/ydxtl/teacher_im/settop")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> setGroupTop(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid, @Field("is_top") @Nullable String isOpen);

    @POST("/ydxtl/teacher_im/getgroupuser")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<List<MemberBean>>> getGroupMembers(@Field("group_num") @Nullable String groupId, @Field("kw") @Nullable String kw);

    /**
     * isGroup is sent as a String under "is_group", alongside fromId and toId.
     */
    @POST("/ydxtl/teacher_im/is_read")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> markRead(@Field("fromId") @Nullable String from, @Field("toId") @Nullable String to, @Field("is_group") @Nullable String isGroup);

    @POST("/ydxtl/teacher_im/is_readAll")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> markAllRead(@Field("id") @Nullable String id);

    @POST("/ydxtl/teacher_im/revokeMsg")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> revokeMessage(@Field("id") @Nullable String id);

    /**
     * Sends guid, name and head with the isteacher and is_gd strings, and returns a GroupBean.
     */
    @POST("/ydxtl/teacher_im/create_group")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<GroupBean>> createGroup(@Field("guid") @Nullable String guid, @Field("name") @Nullable String name, @Field("isteacher") @Nullable String isTeacher, @Field("head") @Nullable String head, @Field("is_gd") @Nullable String isGd);

    @POST("/ydxtl/teacher_im/setgroup_name")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> setGroupName(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid, @Field("group_name") @Nullable String name);

    @POST("/ydxtl/teacher_im/delgroup")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> deleteGroup(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid);

    /**
     * Sends type together with guid, name and isteacher for the group in group_num.
     */
    @POST("/ydxtl/teacher_im/deluser")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> deleteUser(@Field("group_num") @Nullable String groupId, @Field("type") @Nullable String type, @Field("guid") @Nullable String uid, @Field("name") @Nullable String name, @Field("isteacher") @Nullable String isTeacher);

    /**
     * Sends ten fields. Five describe the from side (fromId, user_name, head_pic, from_isteacher,
     * from_is_gd). The other five describe the to side with a to_ prefix, except its id, which is
     * sent as plain "to".
     */
    @POST("/ydxtl/teacher_im/addfriend")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> addFriend(@Field("fromId") @Nullable String from, @Field("user_name") @Nullable String fromName, @Field("head_pic") @Nullable String fromHead, @Field("from_isteacher") @Nullable String fromIsTeacher, @Field("from_is_gd") @Nullable String fromIsGd, @Field("to") @Nullable String to, @Field("to_user_name") @Nullable String toName, @Field("to_head_pic") @Nullable String toHead, @Field("to_isteacher") @Nullable String toIsTeacher, @Field("to_is_gd") @Nullable String toIsGd);

    /**
     * Sends only the content string and returns an IMWarnBean.
     */
    @POST("/ydxtl/teacher_im/checknr")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<IMWarnBean>> checkContent(@Field("content") @Nullable String content);

    /**
     * Besides group_num and guid, sends mguid as "m_guid" and a type string.
     */
    @POST("/ydxtl/teacher_im/forbiddenWords")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Void>> forbidWords(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid, @Field("m_guid") @Nullable String mguid, @Field("type") @Nullable String type);

    /**
     * Returns a String-to-String map instead of a bean.
     */
    @POST("/ydxtl/teacher_im/checkforbidden")
    @FormUrlEncoded
    @NotNull
    Observable<BaseData<Map<String, String>>> checkForbidden(@Field("group_num") @Nullable String groupId, @Field("guid") @Nullable String uid);
}
