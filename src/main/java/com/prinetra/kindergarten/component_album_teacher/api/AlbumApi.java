/*
 * Retrofit declarations for the teacher album endpoints under /ydxtl/teacher_xiangcenew. They
 * cover album lists, details, video status, likes (zan), comments and messages, plus publishing,
 * deleting, commenting, replying and liking. GET methods send their arguments as query parameters,
 * and @FormUrlEncoded POST methods send them as form fields. Every result is BaseData wrapped in a
 * Observable, which callers compose with a scheduler transformer and subscribe to.
 */
package com.prinetra.kindergarten.component_album_teacher.api;

import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailCommentBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailHttpBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailZanBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumListHttpBean;
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumMsgListBean;
import com.prinetra.kindergarten.component_album_teacher.bean.CommentBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlbumApi {

    /**
     * The Java parameter classId goes out as the query key ybid, and isTeacher is sent as a string
     * rather than a boolean.
     */
    @GET("/ydxtl/teacher_xiangcenew/show")
    @NotNull
    Observable<BaseData<AlbumListHttpBean>> getAlbumList(
            @Query("yid") @NotNull String yid,
            @Query("ybid") @NotNull String classId,
            @Query("type") int type,
            @Query("page") int page,
            @Query("is_teacher") @NotNull String isTeacher
    );

    /**
     * Uses the same endpoint as getAlbumDetailById but also sends yid and parses the body as
     * AlbumDetailHttpBean.
     */
    @GET("/ydxtl/teacher_xiangcenew/getdetailnew")
    @NotNull
    Observable<BaseData<AlbumDetailHttpBean>> getAlbumDetail(
            @Query("yid") @NotNull String yid,
            @Query("xid") @NotNull String xid
    );

    /**
     * Sends only xid to getdetailnew and maps the same response onto AlbumDetailBean instead.
     */
    @GET("/ydxtl/teacher_xiangcenew/getdetailnew")
    @NotNull
    Observable<BaseData<AlbumDetailBean>> getAlbumDetailById(
            @Query("xid") @NotNull String xid
    );

    /**
     * All ids travel in one idstr string, and the reply is read as a string-to-string map.
     */
    @GET("/ydxtl/teacher_xiangcenew/getvidstatus")
    @NotNull
    Observable<BaseData<HashMap<String, String>>> getVideoStatus(
            @Query("idstr") @NotNull String ids
    );

    /**
     * Paged by the int page; only the album id xid selects whose likes are listed.
     */
    @GET("/ydxtl/teacher_xiangcenew/getzans")
    @NotNull
    Observable<BaseData<AlbumDetailZanBean>> getZanList(
            @Query("xid") @NotNull String xid,
            @Query("page") int page
    );

    /**
     * Paged the same way as getZanList, keyed by xid.
     */
    @GET("/ydxtl/teacher_xiangcenew/getdetailcomments")
    @NotNull
    Observable<BaseData<AlbumDetailCommentBean>> getCommentList(
            @Query("xid") @NotNull String xid,
            @Query("page") int page
    );

    /**
     * AlbumMsgPresenter passes its albumType as isread, so the mode value filters the messages
     * returned.
     */
    @GET("/ydxtl/teacher_xiangcenew/xiaoxi")
    @NotNull
    Observable<BaseData<AlbumMsgListBean>> getMessageList(
            @Query("yid") @NotNull String yid,
            @Query("isread") int isread,
            @Query("page") int page
    );

    /**
     * fid and vid are both required non-null strings, even when type selects only one kind of
     * media.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/fabu")
    @NotNull
    Observable<BaseData<String>> publishAlbum(
            @Field("yid") @NotNull String yid,
            @Field("type") int type,
            @Field("fid") @NotNull String fid,
            @Field("vid") @NotNull String vid,
            @Field("content") @NotNull String content
    );

    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/delxc")
    @NotNull
    Observable<BaseData<String>> deleteAlbum(
            @Field("yid") @NotNull String yid,
            @Field("xid") @NotNull String xid
    );

    /**
     * Declares no parameters at all, so nothing in the declared request names a user or album.
     */
    @POST("/ydxtl/teacher_xiangcenew/setreadall")
    @NotNull
    Observable<BaseData<String>> markAllRead();

    /**
     * Like markAllRead, this takes no arguments and returns only a string payload.
     */
    @POST("/ydxtl/teacher_xiangcenew/deleteall")
    @NotNull
    Observable<BaseData<String>> deleteAllMessages();

    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/pl")
    @NotNull
    Observable<BaseData<CommentBean>> addComment(
            @Field("yid") @NotNull String yid,
            @Field("xid") @NotNull String xid,
            @Field("content") @NotNull String content
    );

    /**
     * The comment is identified by id together with the owning album xid and the caller yid.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/delpl")
    @NotNull
    Observable<BaseData<String>> deleteComment(
            @Field("yid") @NotNull String yid,
            @Field("xid") @NotNull String xid,
            @Field("id") @NotNull String id
    );

    /**
     * Argument order is yid, content, xid, not the yid, xid order used elsewhere. The Java names
     * also differ from the field keys: plpid maps to pl_id_parent, rpid to reply_pl_id, rpuid to
     * uid and rpname to reply_pl_nickname.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/plreply")
    @NotNull
    Observable<BaseData<CommentBean>> replyComment(
            @Field("yid") @NotNull String yid,
            @Field("content") @NotNull String content,
            @Field("xid") @NotNull String xid,
            @Field("plid") @NotNull String plid,
            @Field("pl_id_parent") @NotNull String plpid,
            @Field("reply_pl_id") @NotNull String rpid,
            @Field("uid") @NotNull String rpuid,
            @Field("reply_pl_nickname") @NotNull String rpname
    );

    /**
     * Sends the same yid and xid pair as deleteZan; only the endpoint differs.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/zan")
    @NotNull
    Observable<BaseData<String>> addZan(
            @Field("yid") @NotNull String yid,
            @Field("xid") @NotNull String xid
    );

    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiangcenew/delzan")
    @NotNull
    Observable<BaseData<String>> deleteZan(
            @Field("yid") @NotNull String yid,
            @Field("xid") @NotNull String xid
    );
}
