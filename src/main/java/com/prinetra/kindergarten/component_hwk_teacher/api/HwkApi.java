/*
 * Declares the teacher-side homework HTTP endpoints as a Retrofit interface. GET methods carry
 * their arguments as @Query parameters, and POST methods carry them as @FormUrlEncoded @Field
 * pairs. Each call returns an Observable of BaseData, and no request is made until a caller
 * subscribes to it. Calls whose reply has no payload use BaseData<Void>. Most calls send yid
 * alongside an item id, and the nested DefaultImpls helpers put a fixed type into the two
 * read-marking calls.
 */
package com.prinetra.kindergarten.component_hwk_teacher.api;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkBean;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneBean;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneDetailBean;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkListBean;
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

public interface HwkApi {

    /**
     * 作业 列表
     */
    @GET("/ydxtl/teacher_homework/showNew")
    @NotNull
    Observable<BaseData<HwkListBean>> getHwkList(@Nullable @Query("yid") String yid, @Nullable @Query("bdate") String from, @Nullable @Query("edate") String to, @Nullable @Query("type") String type, @Nullable @Query("bjidstr") String classId, @Nullable @Query("kw") String teacher, @Query("page") int page, @Nullable @Query("hidstr") String hidstr, @Nullable @Query("timetype") String timetype);

    /**
     * 作业 删除作业
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/del")
    @NotNull
    Observable<BaseData<Void>> deleteHwk(@Nullable @Field("yid") String yid, @Nullable @Field("id") String id);

    /**
     * 作业 设置已读
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/setread")
    @NotNull
    Observable<BaseData<Void>> hwkSetRead(@Nullable @Field("type") String type, @Nullable @Field("idstr") String id);

    /**
     * 作业 删除评论
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/delHwComment")
    @NotNull
    Observable<BaseData<Void>> deleteComment(@Nullable @Field("pl_id") String id);

    /**
     * 作业 编辑作业
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/edit")
    @NotNull
    Observable<BaseData<Void>> editHwk(@Nullable @Field("yid") String yid, @Nullable @Field("title") String title, @Nullable @Field("content") String content, @Nullable @Field("type") String category, @Nullable @Field("btime") String time, @Nullable @Field("stype") String targetType, @Nullable @Field("ybid") String classId, @Nullable @Field("sendto") String targetList, @Nullable @Field("imgstr") String imgStrId, @Nullable @Field("id") String hid, @Field("vlen") int videoLength, @Nullable @Field("vid") String videoId, @Nullable @Field("send_type") String sendType, @Nullable @Field("smscontent") String message);

    /**
     * 作业 删除编辑的图片
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/editDelImg")
    @NotNull
    Observable<BaseData<Void>> deleteEditImage(@Nullable @Field("fid") String imgId, @Nullable @Field("id") String hid);

    /**
     * 作业 已完成列表
     */
    @GET("/ydxtl/teacher_homework/finishedHw")
    @NotNull
    Observable<BaseData<List<HwkDoneBean>>> getFinishedList(@Nullable @Query("yid") String yid, @Nullable @Query("id") String id);

    /**
     * 作业 获取编辑信息
     */
    @GET("/ydxtl/teacher_homework/geteditinfo")
    @NotNull
    Observable<BaseData<HwkEditBean>> getEditInfo(@Nullable @Query("yid") String yid, @Nullable @Query("id") String id);

    /**
     * 作业 发布作业
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/publish")
    @NotNull
    Observable<BaseData<Void>> publishHwk(@Nullable @Field("yid") String yid, @Nullable @Field("title") String title, @Nullable @Field("content") String content, @Nullable @Field("type") String category, @Nullable @Field("btime") String time, @Nullable @Field("stype") String targetType, @Nullable @Field("ybid") String classId, @Nullable @Field("sendto") String targetList, @Nullable @Field("imgstr") String imgStrId, @Field("vlen") int videoLength, @Nullable @Field("vid") String videoId, @Nullable @Field("send_type") String sendType, @Nullable @Field("smscontent") String message);

    /**
     * 作业 通过/驳回
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/newsetzt")
    @NotNull
    Observable<BaseData<Void>> setHwkStatus(@Nullable @Field("yid") String yid, @Nullable @Field("id") String stuId, @Nullable @Field("status") String status);

    /**
     * 作业 作业详情
     */
    @GET("/ydxtl/teacher_homework/hwdetail")
    @NotNull
    Observable<BaseData<HwkBean>> getHwkDetail(@Nullable @Query("yid") String yid, @Nullable @Query("id") String id);

    /**
     * 作业 未提交记录列表
     */
    @GET("/ydxtl/teacher_homework/getNotFinishStuList")
    @NotNull
    Observable<BaseData<List<StudentInfo>>> getNotFinishStuList(@Nullable @Query("yid") String yid, @Nullable @Query("id") String id);

    /**
     * 获取已经提交作业的详情
     */
    @GET("/ydxtl/teacher_homework/shouHwDetail")
    @NotNull
    Observable<BaseData<HwkDoneDetailBean>> getDoneDetail(@Nullable @Query("yid") String yid, @Nullable @Query("id") String id);

    /**
     * 作业 添加评论
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_homework/plstu")
    @NotNull
    Observable<BaseData<Void>> addComment(@Nullable @Field("id") String id, @Nullable @Field("content") String content, @Nullable @Field("yid") String yid);

    /**
     * 作业 全部已读
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/setallread")
    @NotNull
    Observable<BaseData<Void>> hwkSetAllRead(@Nullable @Field("type") String type);

    // Default arguments: bit 0 of the mask selects type "3"
    final class DefaultImpls {
        /**
         * Calls hwkSetAllRead on the given api with either the passed type or the fixed value,
         * depending on mask. It makes no request itself and only returns the Observable.
         */
        public static Observable hwkSetAllRead$default(HwkApi api, String type, int mask, Object handler) {
            // A non-null handler is refused before api is touched, so no Observable is built in
            // that case.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hwkSetAllRead");
            }
            // Only bit 0 is tested. A mask of 1 or 3 sends "3" whatever type holds, while 0 or 2
            // forwards type unchanged, including null, which then leaves the field out of the
            // form.
            return api.hwkSetAllRead((mask & 1) != 0 ? "3" : type);
        }

        /**
         * Uses the same mask scheme as hwkSetAllRead$default and forwards id untouched, so no mask
         * bit affects it.
         */
        public static Observable hwkSetRead$default(HwkApi api, String type, String id, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hwkSetRead");
            }
            // For example, mask 1 with type "x" and id "7" becomes hwkSetRead("3", "7"), and mask
            // 0 becomes hwkSetRead("x", "7").
            return api.hwkSetRead((mask & 1) != 0 ? "3" : type, id);
        }
    }
}
