/*
 * Declares the HTTP endpoints for teacher attendance. Most are GET queries (mark lists, monthly
 * personal totals, paged check records, unchecked dates, class summaries, abnormal students,
 * status types), and two are form-encoded POSTs that set or cancel a check. Each method returns Observable
 * wrapping a BaseData of the response bean. Presenters get an instance from RxHttpUtils.createApi,
 * then call compose and subscribe on the result. The nested CheckApiDefaults takes an instance,
 * the argument values, a bitmask and a handler, blanks the flagged arguments, and forwards to the
 * interface method.
 */
package com.prinetra.kindergarten.component_check_teacher.api;

import com.prinetra.kindergarten.component_check_teacher.adapter.PMonthAttendance;
import com.prinetra.kindergarten.component_check_teacher.bean.AttendanceBean;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassListBean;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckMainBean;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckStatusBean;
import com.prinetra.kindergarten.component_check_teacher.bean.ExcStuBean;
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean;
import com.prinetra.kindergarten.component_check_teacher.bean.UncheckBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CheckApi {

    @NotNull
    @GET("/ydxtl/teacher_kaoqin/qdStatus")
    Observable<BaseData<List<MarkBean>>> getMarkList(@Nullable @Query("bdate") String bdate,
                                             @Nullable @Query("edate") String edate,
                                             @Nullable @Query("ybid") String ybid,
                                             @Nullable @Query("kw") String keyname,
                                             @Nullable @Query("day") String day,
                                             @Nullable @Query("kq_mode") String mode,
                                             @Nullable @Query("kaoqin_type") String type,
                                             @Nullable @Query("hid") String kid,
                                             @Nullable @Query("timetype") String timetype);

    /**
     * The yearmonth argument is sent under the key day, not a month-specific key.
     */
    @NotNull
    @GET("/ydxtl/teacher_kaoqin/gerentj")
    Observable<BaseData<PMonthAttendance>> getMonthAttendance(@Nullable @Query("day") String yearmonth,
                                                      @Nullable @Query("hid") String hid);

    /**
     * All four arguments are required. The last one is sent under the key kaqin_type, which is
     * spelled differently from the kaoqin_type key in getMarkList and getCheckRecords.
     */
    @NotNull
    @GET("/ydxtl/teacher_kaoqin/getKaoqinNum_new")
    Observable<BaseData<List<AttendanceBean>>> getKaoQingList_new(@NotNull @Query("swipecard_time") String swipecard_time,
                                                  @NotNull @Query("ybid") String ybid,
                                                  @NotNull @Query("yid") String yid,
                                                  @NotNull @Query("kaqin_type") String kaqin_type);

    /**
     * The page argument is a primitive int, so it is always sent, even when the other filters are
     * null and omitted.
     */
    @NotNull
    @GET("/ydxtl/teacher_kaoqin/newrecords_new")
    Observable<BaseData<CheckMainBean>> getCheckRecords(@Nullable @Query("bdate") String bdate,
                                                @Nullable @Query("edate") String edate,
                                                @Nullable @Query("ybid") String ybid,
                                                @Nullable @Query("hid") String hid,
                                                @Nullable @Query("qd_type") String qd_type,
                                                @Nullable @Query("busid") String busid,
                                                @Nullable @Query("kw") String kw,
                                                @Nullable @Query("timetype") String type,
                                                @Nullable @Query("kqtime_id") String kqtime_id,
                                                @Nullable @Query("l_type") String l_type,
                                                @Nullable @Query("swipe_status") String swipe_status,
                                                @Query("page") int page,
                                                @Nullable @Query("kaoqin_type") String kaoqin_type,
                                                @Nullable @Query("type_define_name") String type_define_name);

    /**
     * Takes only a date range, with no class or person filter.
     */
    @NotNull
    @GET("/ydxtl/teacher_kaoqin/nokaoqin")
    Observable<BaseData<List<UncheckBean>>> getUncheckList(@Nullable @Query("bdate") String bdate,
                                                   @Nullable @Query("edate") String edate);

    /**
     * Uses the same three form fields as checkMark. The Void body means callers learn only whether
     * the request succeeded or failed.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_kaoqin/cancelqd")
    @NotNull
    Observable<BaseData<Void>> cancelCheck(@NotNull @Field("hid") String hid,
                                   @NotNull @Field("apm") String apm,
                                   @Nullable @Field("ybid") String ybid);

    @NotNull
    @GET("/ydxtl/teacher_kaoqin/banjitj")
    Observable<BaseData<CheckClassListBean>> getCheckClassList(@NotNull @Query("today") String today,
                                                       @NotNull @Query("timetype") String timetype,
                                                       @NotNull @Query("bdate") String bdate,
                                                       @NotNull @Query("edate") String edate);

    /**
     * The apm key is the same one sent by checkMark and cancelCheck.
     */
    @NotNull
    @GET("/ydxtl/teacher_kaoqin/getyichang")
    Observable<BaseData<ExcStuBean>> getExcStudents(@Nullable @Query("day") String day,
                                            @Nullable @Query("ybid") String ybid,
                                            @Nullable @Query("apm") String apm);

    /**
     * Declared as ArrayList, not List, and CheckStatusPresenter's observer is typed to match.
     */
    @GET("/ydxtl/teacher_kaoqin/getStatusType")
    @NotNull
    Observable<BaseData<ArrayList<CheckStatusBean>>> getStatusTypes(@Nullable @Query("yid") String yid);


    /**
     * hid and apm are required form fields; a null ybid field is left out of the body.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_kaoqin/setqd")
    @NotNull
    Observable<BaseData<Void>> checkMark(@NotNull @Field("hid") String hid,
                                 @NotNull @Field("apm") String apm,
                                 @Nullable @Field("ybid") String ybid);

    /**
     * Default-argument helpers: each set bit in the mask replaces the matching argument with an empty string.
     */
    final class CheckApiDefaults {
        /**
         * Forwards to cancelCheck, not checkMark. Bit 1 blanks hid and bit 2 blanks apm, while
         * ybid is passed through unchanged whatever the mask holds.
         */
        public static Observable checkMarkDel(CheckApi testApi,
                                      String hid,
                                      String apm,
                                      String ybid,
                                      int mask, Object handler) {
            // A non-null handler throws before any argument is touched or any request is built, so
            // callers must pass null.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkMarkDel");
            } else {
                if ((mask & 1) != 0) {
                    hid = "";
                }

                if ((mask & 2) != 0) {
                    apm = "";
                }

                return testApi.cancelCheck(hid, apm, ybid);
            }
        }

        /**
         * Bits 1, 2, 4 and 8 map to today, timetype, bdate and edate. For example, mask 5 blanks
         * today and bdate and leaves timetype and edate as given.
         */
        public static Observable getCheckClassList(CheckApi testApi, String today, String timetype, String bdate, String edate, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCheckClassList");
            } else {
                if ((mask & 1) != 0) {
                    today = "";
                }

                if ((mask & 2) != 0) {
                    timetype = "";
                }

                if ((mask & 4) != 0) {
                    bdate = "";
                }

                if ((mask & 8) != 0) {
                    edate = "";
                }

                return testApi.getCheckClassList(today, timetype, bdate, edate);
            }
        }

        /**
         * Same masking as checkMarkDel: bit 1 blanks hid, bit 2 blanks apm, and ybid is never
         * altered. The result goes to checkMark, which sets the check.
         */
        public static Observable checkMark(CheckApi testApi,
                                   String hid,
                                   String apm,
                                   String ybid,
                                   int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkMark");
            } else {
                if ((mask & 1) != 0) {
                    hid = "";
                }

                if ((mask & 2) != 0) {
                    apm = "";
                }

                return testApi.checkMark(hid, apm, ybid);
            }
        }

        /**
         * Bits 1, 2, 4 and 8 map to swipecardTime, ybid, yid and kaqinType. For example, mask 3
         * blanks swipecardTime and ybid before calling getKaoQingList_new.
         */
        public static Observable getKaoqinListNew(CheckApi testApi,
                                             String swipecardTime,
                                             String ybid,
                                             String yid,
                                             String kaqinType,
                                             int mask,
                                             Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKaoQingList_new");
            } else {
                if ((mask & 1) != 0) {
                    swipecardTime = "";
                }
                if ((mask & 2) != 0) {
                    ybid = "";
                }
                if ((mask & 4) != 0) {
                    yid = "";
                }
                if ((mask & 8) != 0) {
                    kaqinType = "";
                }
                return testApi.getKaoQingList_new(swipecardTime, ybid, yid, kaqinType);
            }
        }
    }
}
