/*
 * Declares the Retrofit endpoints under /ydxtl/teacher_morningcheck for morning health checks.
 * They cover lists of unchecked and checked children, saving a check, tag lookup, thermometer
 * registration, record search and daily statistics. Every method returns an Observable that wraps BaseData.
 * Callers get an implementation from RxHttpUtils.createApi, as SaveCheckPresenter does.
 */
package com.prinetra.kindergarten.morningcheck.api;

import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTagBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MorningCheckApi {
    /**
     * Unlike getCheckedList, this takes no page number, so it is the only list call here with no
     * paging argument.
     */
    @GET("/ydxtl/teacher_morningcheck/notchecked")
    @NotNull
    Observable<BaseData<InfoWithCountBean<MCheckListBean>>> getNotCheckedList(@Query("yid") @NotNull String yid, @Query("ybid") @NotNull String ybid, @Query("today") @NotNull String today);
    /**
     * Submits one check result. All eight values go out as strings under the names in the
     * annotations, with tags and health each packed into a single string by the caller.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/ydxtl/teacher_morningcheck/setdata_new")
    @NotNull
    Observable<BaseData<String>> saveCheck(@Field("id") @NotNull String id, @Field("yid") @NotNull String yid, @Field("ybid") @NotNull String ybid, @Field("hid") @NotNull String hid, @Field("tp") @NotNull String tp,
                           @Field("notes") @NotNull String notes, @Field("tags") @NotNull String tags, @Field("health") @NotNull String health);


    @GET("/ydxtl/teacher_morningcheck/tags")
    @NotNull
    Observable<BaseData<List<MCheckTagBean>>> getTags(@Query("yid") @NotNull String yid);


    /**
     * Paged version of getNotCheckedList. Because page is a primitive int, it is always sent and
     * cannot be left out.
     */
    @GET("/ydxtl/teacher_morningcheck/done_new")
    @NotNull
    Observable<BaseData<InfoWithCountBean<MCheckListBean>>> getCheckedList(@Query("yid") @NotNull String yid, @Query("ybid") @NotNull String ybid, @Query("today") @NotNull String today, @Query("page") int page);



    /**
     * Registers a thermometer by its name and MAC address, together with the connection time as a
     * string.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/ydxtl/teacher_morningcheck/addgun")
    @NotNull
    Observable<BaseData<String>> addGun(@Field("yid") @NotNull String yid, @Field("gun_name") @NotNull String gun_name, @Field("gun_mac") @NotNull String gun_mac, @Field("connect_time") @NotNull String connect_time);
    /**
     * Takes the most filters of any call here. bjidstr and hidstr each carry their selection as
     * one string, and page is always sent.
     */
    @GET("/ydxtl/teacher_morningcheck/show_new")
    @NotNull
    Observable<BaseData<InfoWithCountBean<MCheckListBean>>> getCheckRecords(@Query("yid") @NotNull String yid, @Query("kw") @NotNull String kw, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate,
                                                      @Query("usedate") @NotNull String usedate, @Query("timetype") @NotNull String timetype, @Query("type") @NotNull String type, @Query("bjidstr") @NotNull String bjidstr, @Query("hidstr") @NotNull String hidstr, @Query("page") int page);

    @GET("/ydxtl/teacher_morningcheck/tongji")
    @NotNull
    Observable<BaseData<MCheckTableBean>> getStatistics(@Query("yid") @NotNull String yid, @Query("today") @NotNull String today);

}
