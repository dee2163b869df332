/*
 * Retrofit endpoints for teacher student management: a filtered, paged student list, and adding,
 * deleting and editing a student. Each returns an RxJava Observable of the BaseData wrapper. Add
 * and edit post form fields, while list and delete pass query parameters.
 */
package com.prinetra.gardener.component_teacher_student_manager.api;

import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StuApi {

    /**
     * The class, student type, kt_status, page and keyword filters are all sent as strings.
     */
    @GET("/ydxtl/teacher_stumanage/getstulists")
    @NotNull
    Observable<BaseData<StuBean>> fetchStudents(@Query("class_guid") @NotNull String classGuid, @Query("stu_type_guid") @NotNull String stuTypeGuid, @Query("kt_status") @NotNull String status, @Query("page") @NotNull String pageNumber, @Query("kw") @NotNull String keyword);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_stumanage/addstu")
    @NotNull
    Observable<BaseData<String>> addStudent(@Field("stu_name") @NotNull String stuName, @Field("class_guid") @NotNull String classGuid, @Field("class_name") @NotNull String className, @Field("stu_number") @NotNull String stuNumber, @Field("stu_sex") @NotNull String stuSex, @Field("stu_type_guid") @NotNull String stuTypeGuid, @Field("stu_type_name") @NotNull String stuTypeName, @Field("birthday") @NotNull String birthday, @Field("height") @NotNull String height, @Field("weight") @NotNull String weight, @Field("fid") @Nullable String fid);

    /**
     * Deletion is a GET that carries only stu_guid as a query parameter, so no form encoding is
     * needed.
     */
    @GET("/ydxtl/teacher_stumanage/delstu")
    @NotNull
    Observable<BaseData<String>> deleteStudent(@Query("stu_guid") @NotNull String stuId);

    /**
     * Takes the same fields as addStudent plus stu_guid, which picks the student to change, and
     * parent, which carries parentTel.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_stumanage/editStu")
    @NotNull
    Observable<BaseData<String>> editStudent(@Field("stu_guid") @NotNull String stuId, @Field("stu_name") @NotNull String stuName, @Field("class_guid") @NotNull String classGuid, @Field("class_name") @NotNull String className, @Field("stu_number") @NotNull String stuNumber, @Field("stu_sex") @NotNull String stuSex, @Field("stu_type_guid") @NotNull String stuTypeGuid, @Field("stu_type_name") @NotNull String stuTypeName, @Field("birthday") @NotNull String birthday, @Field("height") @NotNull String height, @Field("weight") @NotNull String weight, @Field("parent") @NotNull String parentTel, @Field("fid") @Nullable String fid);

}
