/*
 * Leave requests: students' absences (list, approve, delete) and teachers' own leave (list, apply,
 * cancel, approve). Both kinds are approved through the same absence endpoint.
 */
package com.prinetra.kindergarten.component_leave_teacher.api;

import com.prinetra.kindergarten.component_leave_teacher.bean.LeaveBean;
import com.pridavio.common_http.bean.BaseData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method is a Retrofit call that returns an Observable of BaseData. The POST methods send
 * their arguments as form fields.
 */
public interface LeaveApi {

    /**
     * One page of student absences. bdate and edate bound the dates, timetype, status, yid and kw
     * filter the results, and classGuids is sent as "ybid".
     */
    @GET("/ydxtl/teacher_absence/getlist")
    Observable<BaseData<List<LeaveBean>>> listAbsences(@Query("hids") String hids, @Query("page") int page,
                                                       @Query("bdate") String bdate, @Query("edate") String edate,
                                                       @Query("timetype") String timetype, @Query("status") String status,
                                                       @Query("yid") String yid, @Query("kw") String kw,
                                                       @Query("ybid") String classGuids);

    /**
     * This posts the same path and fields as approveAbsence, so the two calls are interchangeable.
     * check_remarks carries the reason.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_absence/approve")
    Observable<BaseData<Void>> reviewAbsence(@Field("abs_guid") String absGuid, @Field("status") String status,
                                             @Field("check_remarks") String reason);

    /**
     * An absence is deleted by its abs_guid alone.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_absence/del")
    Observable<BaseData<Void>> deleteAbsence(@Field("abs_guid") String absGuid);

    /**
     * One page of teachers' leave for yid. usedate, the bdate–edate range, timetype, kw and the
     * integer flag are all sent as query parameters.
     */
    @GET("/ydxtl/teacher_teacherleave/seachtealeavelists")
    Observable<BaseData<List<LeaveBean>>> listTeacherLeaves(@Query("yid") String yid, @Query("page") int page,
                                                            @Query("usedate") String usedate, @Query("bdate") String bdate,
                                                            @Query("edate") String edate, @Query("timetype") String timetype,
                                                            @Query("kw") String kw, @Query("flag") int flag);

    /**
     * The start, end and duration all go out as strings. The uploaded file ids are sent under
     * "pic".
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_teacherleave/applyleave")
    Observable<BaseData<Void>> applyLeave(@Field("yid") String yid, @Field("abs_type") String type,
                                          @Field("abs_btime") String start, @Field("abs_etime") String end,
                                          @Field("abs_times") String duration, @Field("abs_reason") String reason,
                                          @Field("pic") String fids);

    /**
     * A teacher's leave is cancelled by its abs_guid.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_teacherleave/delleaveinfo")
    Observable<BaseData<Void>> cancelLeave(@Field("abs_guid") String absGuid);

    /**
     * Despite the teacher-leave context, this posts to the absence approve path with the same
     * fields as reviewAbsence.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_absence/approve")
    Observable<BaseData<Void>> approveAbsence(@Field("abs_guid") String absGuid, @Field("status") String status,
                                              @Field("check_remarks") String reason);
}
