/*
 * Declares the Retrofit endpoints for the teacher side of notices: listing, publishing and
 * editing, teacher and student read state, approval status, read marks, and deleting notices and
 * their attachments. Every method returns an RxJava Observable of BaseData wrapping the payload,
 * and the presenters subscribe to it. The nested NoticeApiDefaults holds static helpers that put
 * default values in place of chosen arguments before calling the interface method, so a caller
 * passes a bit mask instead of every value.
 */
package com.prinetra.kindergarten.component_notice_teacher.api;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean;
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

public interface NoticeApi {
    @GET("/ydxtl/teacher_tongzhinew/show")
    @NotNull
    Observable<BaseData<OfficeListBean>> getNoticeList(@Nullable @Query("yid") String yid, @Nullable @Query("bdate") String bdate, @Nullable @Query("edate") String edate, @Nullable @Query("type") String type, @Nullable @Query("bjidstr") String bjidstr, @Nullable @Query("kw") String kw, @Query("page") int page, @Nullable @Query("hidstr") String hidstr, @Nullable @Query("timetype") String timetype);

    /**
     * Creates a notice from form fields. vLen is a primitive int and is always posted, while
     * Retrofit leaves a null string field out of the form body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_tongzhinew/fabu")
    @NotNull
    Observable<BaseData<Void>> publishNotice(@Nullable @Field("yid") String yid, @Nullable @Field("title") String title, @Nullable @Field("content") String content, @Nullable @Field("btime") String btime, @Nullable @Field("stype") String stype, @Nullable @Field("ybid") String ybid, @Nullable @Field("sendto") String sendto, @Nullable @Field("daping") String daping, @Nullable @Field("fid") String fid, @Nullable @Field("type_img") String typeImg, @Field("v_len") int vLen, @Nullable @Field("vid") String vid, @Nullable @Field("send_type") String send_type, @Nullable @Field("smscontent") String smscontent);

    /**
     * Unlike most methods here, all three query values are declared non-null; the defaults helper
     * below passes an empty string for any omitted one.
     */
    @GET("/ydxtl/teacher_tongzhinew/teacher")
    @NotNull
    Observable<BaseData<List<StudentInfo>>> getTeacherNoticeState(@NotNull @Query("yid") String yid, @NotNull @Query("id") String id, @NotNull @Query("status") String status);

    /**
     * NoticeAuditPresenter sends status "2" to pass a notice and "3" to reject it.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_tongzhi/setzt")
    @NotNull
    Observable<BaseData<Void>> setNoticeStatus(@Nullable @Field("yid") String yid, @Nullable @Field("id") String id, @Nullable @Field("status") String status);

    /**
     * Same shape as getTeacherNoticeState plus a non-null ybid value.
     */
    @GET("/ydxtl/teacher_tongzhinew/getreadstu")
    @NotNull
    Observable<BaseData<List<StudentInfo>>> getStudentNoticeState(@NotNull @Query("yid") String yid, @NotNull @Query("id") String id, @NotNull @Query("ybid") String ybid, @NotNull @Query("status") String status);

    /**
     * Takes the attachment fid and a notice id; NoticeEditPresenter.deleteAttachment passes its
     * sid argument as id.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_tongzhinew/deltu")
    @NotNull
    Observable<BaseData<Void>> deleteAttachment(@Nullable @Field("fid") String fid, @Nullable @Field("id") String id);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_tongzhinew/del")
    @NotNull
    Observable<BaseData<Void>> deleteNotice(@Nullable @Field("yid") String yid, @Nullable @Field("id") String id);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/setallread")
    @NotNull
    Observable<BaseData<Void>> noticeSetAllRead(@Nullable @Field("type") String type);

    @GET("/ydxtl/teacher_tongzhinew/detail")
    @NotNull
    Observable<BaseData<OfficeBean>> getNoticeDetail(@Nullable @Query("yid") String yid, @Nullable @Query("id") String id);

    /**
     * Only type has a default in the helpers below; idstr must always be given.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/setread")
    @NotNull
    Observable<BaseData<Void>> noticeSetRead(@Nullable @Field("type") String type, @Nullable @Field("idstr") String idstr);

    /**
     * Fetched by POST rather than GET; NoticeEditPresenter.loadNoticeEdit passes the resulting
     * HwkEditBean to its view.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_tongzhinew/geteditdts")
    @NotNull
    Observable<BaseData<HwkEditBean>> getNoticeEditData(@Nullable @Field("yid") String yid, @Nullable @Field("id") String id);

    /**
     * Same fields as publishNotice plus id, placed between fid and type_img; positional callers
     * must keep that order, as NoticeEditPresenter.sendNotice does.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_tongzhinew/bianji")
    @NotNull
    Observable<BaseData<Void>> editNotice(@Nullable @Field("yid") String yid, @Nullable @Field("title") String title, @Nullable @Field("content") String content, @Nullable @Field("btime") String btime, @Nullable @Field("stype") String stype, @Nullable @Field("ybid") String ybid, @Nullable @Field("sendto") String sendto, @Nullable @Field("daping") String daping, @Nullable @Field("fid") String fid, @Nullable @Field("id") String id, @Nullable @Field("type_img") String typeImg, @Field("v_len") int vLen, @Nullable @Field("vid") String vid, @Nullable @Field("send_type") String send_type, @Nullable @Field("smscontent") String smscontent);

    // Bridges that fill in default argument values; bit n of the mask selects the default for parameter n.
    final class NoticeApiDefaults {
        /**
         * A non-null obj always throws before any default is applied. Example: mask 5 (bits 1 and
         * 4) sets yid and status to "" and keeps the given id.
         */
        public static Observable getTeacherNoticeState(NoticeApi noticeApi, String yid, String id, String status, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTeacherNoticeState");
            }
            if ((i & 1) != 0) {
                yid = "";
            }
            if ((i & 2) != 0) {
                id = "";
            }
            if ((i & 4) != 0) {
                status = "";
            }
            return noticeApi.getTeacherNoticeState(yid, id, status);
        }

        /**
         * The four bits map to yid, id, ybid and status in that order; mask 8 alone sets only
         * status to "".
         */
        public static Observable getStudentNoticeState(NoticeApi noticeApi, String yid, String id, String ybid, String status, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStudentNoticeState");
            }
            if ((i & 1) != 0) {
                yid = "";
            }
            if ((i & 2) != 0) {
                id = "";
            }
            if ((i & 4) != 0) {
                ybid = "";
            }
            if ((i & 8) != 0) {
                status = "";
            }
            return noticeApi.getStudentNoticeState(yid, id, ybid, status);
        }

        /**
         * Only bit 1 is tested, so any odd mask sends type "1" and any even mask keeps the given
         * type.
         */
        public static Observable noticeSetAllRead(NoticeApi noticeApi, String type, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: noticeSetAllRead");
            }
            if ((i & 1) != 0) {
                type = "1";
            }
            return noticeApi.noticeSetAllRead(type);
        }

        /**
         * Only type can take a default ("1" when bit 1 is set); idstr passes through unchanged
         * whatever the mask.
         */
        public static Observable noticeSetRead(NoticeApi noticeApi, String type, String idstr, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: noticeSetRead");
            }
            if ((i & 1) != 0) {
                type = "1";
            }
            return noticeApi.noticeSetRead(type, idstr);
        }
    }
}
