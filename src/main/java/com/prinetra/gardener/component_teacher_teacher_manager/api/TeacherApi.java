/*
 * Retrofit interface for teacher management requests, plus one student deletion call. Every method
 * returns an RxJava Observable of BaseData, and nothing is sent until that Observable is
 * subscribed.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.api;

import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TeacherApi {

    //教师管理详情
    @GET("/ydxtl/teacher_teachermanage/gettealists")
    @NotNull
    Observable<BaseData<TeaBean>> listTeachers(@Query("yid") @NotNull String yid,
                                                       @Query("keyword") @NotNull String keyword,
                                                       @Query("page") @NotNull String page);

    //删除教师详情
    @GET("/ydxtl/teacher_teachermanage/delteainfo")
    @NotNull
    Observable<BaseData<String>> deleteTeacher(@Query("yid") @NotNull String yid,
                                               @Query("teacher_guid") @NotNull String teacher_guid);

    //添加教师列表详情
    @FormUrlEncoded
    @POST("/ydxtl/teacher_teachermanage/addteainfo")
    @NotNull
    Observable<BaseData<String>> addTeacher(@Field("yid") @NotNull String yid,
                                            @Field("teacher_name") @NotNull String teacher_name,
                                            @Field("duty") @NotNull String duty,
                                            @Field("class_guids") @NotNull String class_guids,
                                            @Field("plate_account") @NotNull String plate_account,
                                            @Field("subject_name") @NotNull String subject_name,
                                            @Field("fid") @NotNull String fid);

    //编辑教师列表详情
    @FormUrlEncoded
    @POST("/ydxtl/teacher_teachermanage/editteainfo")
    @NotNull
    Observable<BaseData<String>> editTeacher(@Field("yid") @NotNull String yid,
                                             @Field("teacher_guid") @NotNull String teacher_guid,
                                             @Field("teacher_name") @NotNull String teacher_name,
                                             @Field("duty") @NotNull String duty,
                                             @Field("class_guids") @NotNull String class_guids,
                                             @Field("plate_account") @NotNull String plate_account,
                                             @Field("subject_name") @NotNull String subject_name,
                                             @Field("fid") @NotNull String fid);


    //删除学生
    @GET("/ydxtl/teacher_stumanage/delstu")
    @NotNull
    Observable<BaseData<String>> deleteStu(@Query("stu_guid") @NotNull String stuGuid);
}
