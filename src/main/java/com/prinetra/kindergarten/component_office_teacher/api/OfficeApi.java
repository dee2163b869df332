/*
 * Retrofit description of the office inbox and outbox endpoints: each method maps to one GET with
 * query parameters or one form-encoded POST, and returns an Observable wrapping BaseData whose payload is a
 * list, detail, edit or figures bean, or Void for commands. Most calls carry yid; the list calls
 * add date range, type, keyword, page and timetype filters, and the per-item calls take an id.
 * DefaultImpls supplies default-argument forms of three methods, replacing each parameter whose
 * bit is set in a mask with a fixed value.
 */
package com.prinetra.kindergarten.component_office_teacher.api;

import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeEditBean;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OfficeApi {
    /**
     * 发件箱
     */
    @GET("/ydxtl/teacher_bangongnew/outbox")
    @NotNull
    Observable<BaseData<OfficeListBean>> getOutbox(@Nullable @Query("yid") String yid,
                                        @Nullable @Query("bdate") String bdate,
                                           @Nullable @Query("edate") String edate,
                                           @Nullable @Query("type") String type,
                                           @Nullable @Query("kw") String kw,
                                           @Query("page") int page, @Nullable @Query("timetype") String timeType);


    /**
     * 检查本条信息
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_bangong/check")
    @NotNull
    Observable<BaseData<Void>> checkOffice(@Nullable @Field("yid") String yid,
                             @Nullable @Field("id") String fid);

    /**
     * 在发件箱中的编辑
     */
    @GET("/ydxtl/teacher_bangongnew/geteditdts")
    @NotNull
    Observable<BaseData<OfficeBean>> getOfficeEdit(@Nullable @Query("yid") String yid,
                                              @Nullable @Query("id") String id);

    /**
     * 在发件箱中的编辑
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_bangongnew/editsend")
    @NotNull
    Observable<BaseData<Void>> sendEdit(@Nullable @Field("yid") String yid,
                                   @Nullable @Field("title") String title,
                                   @Nullable @Field("content") String content,
                                   @Nullable @Field("btime") String btime,
                                   @Nullable @Field("jieshou") String jieshou,
                                   @Nullable @Field("fid") String fids,
                                   @Nullable @Field("id") String id,
                                   @Field("v_len") int v_len,
                                   @Nullable @Field("vid") String vids);


    /**
     * 发送
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_bangongnew/sendinform")
    @NotNull
    Observable<BaseData<Void>> sendInform(@Nullable @Field("yid") String yid,
                            @Nullable @Field("title") String title,
                            @Nullable @Field("content") String content,
                            @Nullable @Field("btime") String btime,
                            @Nullable @Field("jieshou") String jieshou,
                            @Nullable @Field("fid") String fids,
                            @Field("v_len") int v_len,
                            @Nullable @Field("vid") String vids
    );

    /**
     * 详情
     */
    @GET("/ydxtl/teacher_bangongnew/detail")
    @NotNull
    Observable<BaseData<OfficeEditBean>> getOfficeDetail(@Nullable @Query("yid") String yid,
                                              @Nullable @Query("id") String id
    );


    /**
     * 阅读情况、未接收情况
     */
    @GET("/ydxtl/teacher_bangongnew/getread")
    @NotNull
    Observable<BaseData<List<OfficeFiguresBean>>> getTeachers(@NotNull @Query("yid")String yid,
                                                      @NotNull @Query("id")String id,
                                                      @NotNull @Query("type")String type);

    /**
     * 收件箱
     */
    @GET("/ydxtl/teacher_bangongnew/inbox")
    @NotNull
    Observable<BaseData<OfficeListBean>> getInbox(@Nullable @Query("yid") String yid,
                                       @Nullable @Query("bdate") String bdate,
                                          @Nullable @Query("edate") String edate,
                                          @Nullable @Query("type") String type,
                                          @Nullable @Query("kw") String kw,
                                          @Query("page") int page,
                                          @Nullable @Query("timetype") String timeType);

    /**
     * 删除文件
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_bangongnew/deltu")
    @NotNull
    Observable<BaseData<Void>> deleteFile(@Nullable @Field("fid") String fid,
                             @Nullable @Field("id") String id
    );

    /**
     * 删除本条文件
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_bangong/del")
    @NotNull
    Observable<BaseData<Void>> deleteOffice(@Nullable @Field("yid") String fid,
                           @Nullable @Field("id") String id
    );

    /**
     * 已读状态
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/setread")
    @NotNull
    Observable<BaseData<Void>> officeSetRead(@Nullable @Field("type") String type,
                               @Nullable @Field("idstr") String id
    );

    /**
     * 全部已读
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/setallread")
    @NotNull
    Observable<BaseData<Void>> officeSetAllRead(@Nullable @Field("type") String type
    );

    /**
     * 默认参数：mask 中置位的参数取默认值
     */
    final class DefaultImpls {
        /**
         * Default-argument form of getTeachers: bit 1 of mask defaults yid, bit 2 defaults id and
         * bit 4 defaults type, each to the empty string.
         */
        public static Observable getTeachers$default(OfficeApi api, String yid, String id, String type, int mask, Object superCall) {
            // A non-null superCall marks a call through a super reference, which these default
            // forms cannot serve, so the call fails at once.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTeachers");
            }
            // Example: mask 5 (bits 1 and 4) calls getTeachers("", id, ""); these empty strings
            // are still sent as parameters, unlike nulls, which Retrofit would leave out.
            return api.getTeachers((mask & 1) != 0 ? "" : yid, (mask & 2) != 0 ? "" : id, (mask & 4) != 0 ? "" : type);
        }

        /**
         * Default-argument form of officeSetAllRead: bit 1 of mask makes type the literal "5";
         * mask 0 keeps the caller's type.
         */
        public static Observable officeSetAllRead$default(OfficeApi api, String type, int mask, Object superCall) {
            // Same guard as in getTeachers$default: any superCall object aborts with
            // UnsupportedOperationException before the request is built.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: officeSetAllRead");
            }
            // With mask 1 the request sends type=5 whatever type argument was given, so callers
            // wanting another type must pass mask 0.
            return api.officeSetAllRead((mask & 1) != 0 ? "5" : type);
        }

        /**
         * Default-argument form of officeSetRead: only type has a default, also "5"; id always
         * passes through unchanged.
         */
        public static Observable officeSetRead$default(OfficeApi api, String type, String id, int mask, Object superCall) {
            // Rejects super calls exactly as the other two default forms do.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: officeSetRead");
            }
            // Example: mask 1 with id "9" calls officeSetRead("5", "9"); mask 0 with type "3" and
            // id "9" calls officeSetRead("3", "9").
            return api.officeSetRead((mask & 1) != 0 ? "5" : type, id);
        }
    }

}
