/*
 * Retrofit interface for the teacher remark endpoints: students of a class over a date range,
 * sending a remark, fetching the remark config, paging through records, and deleting one. Each
 * method returns an RxJava Observable of the BaseData wrapper, and a caller gets an implementation
 * from RxHttpUtils.createApi, as RemarkStuPresenter does.
 */
package com.prinetra.gardener.component_remark_teacher.api;

import com.prinetra.gardener.component_remark_teacher.bean.RemarkBean;
import com.prinetra.gardener.component_remark_teacher.bean.RemarkConfig;
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RemarkApi {

    /**
     * classId goes out as yid and subjectId as ybid; RemarkStuPresenter passes an empty kw.
     */
    @GET("/ydxtl/teacher_pingyunew/getstudents")
    @NotNull
    Observable<BaseData<List<RemarkStu>>> fetchStudents(@Query("yid") @NotNull String classId, @Query("ybid") @NotNull String subjectId, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate, @Query("kw") @NotNull String kw);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_pingyunew/send")
    @NotNull
    Observable<BaseData<String>> sendRemark(@Field("yid") @NotNull String classId, @Field("bdate") @NotNull String bdate, @Field("edate") @NotNull String edate, @Field("info") @NotNull String info, @Field("fz") @NotNull String fz, @Field("hidstr") @NotNull String hidStr);
    @GET("/ydxtl/teacher_pingyunew/getfz")
    @NotNull
    Observable<BaseData<RemarkConfig>> fetchRemarkConfig();

    /**
     * Every parameter, including page, is sent as a string query value, so the caller formats
     * numbers itself.
     */
    @GET("/ydxtl/teacher_pingyunew/records")
    @NotNull
    Observable<BaseData<RemarkBean>> fetchRecords(@Query("yid") @NotNull String classid, @Query("ybid") @NotNull String subjectId, @Query("hidstr") @NotNull String hidStr,  @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate, @Query("page") @NotNull String page,@Query("timetype") @NotNull String timeType, @Query("is_hp") @NotNull String is_hp);

    /**
     * Posts id and type as form fields and returns a BaseData carrying a string.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_pingyunew/delpingyu")
    @NotNull
    Observable<BaseData<String>> deleteRemark(@Field("id") @NotNull String id,@Field("type") @NotNull String type);

}
