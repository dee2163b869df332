/*
 * Retrofit endpoints of the growth files (teacher_growupnew): the filtered, paged list and the
 * deletion of a record; GrowthFilePresenter saves records and removes their photos.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.api;

import com.prinetra.kindergarten.component_growthfile_teacher.bean.GrowthFileBean;
import com.pridavio.common_http.bean.BaseData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GrowthFileApi {
    @GET("/ydxtl/teacher_growupnew/showlistnew")
    Observable<BaseData<List<GrowthFileBean>>> listGrowthFiles(@Query("kw") String kw, @Query("ybid") String classIds,
            @Query("hidstr") String hids, @Query("bdate") String bdate, @Query("edate") String edate,
            @Query("timetype") String timetype, @Query("page") int page);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_growupnew/del")
    Observable<BaseData<String>> deleteGrowthFile(@Field("yid") String yid, @Field("id") String id);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_growupnew/gaihw_new")
    Observable<BaseData<String>> saveGrowthFile(@Field("id") String id, @Field("yid") String yid, @Field("hid") String hid,
            @Field("height") String height, @Field("weight") String weight, @Field("tags") String tags,
            @Field("notes") String notes, @Field("imgs") String imgs);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_growupnew/delimg")
    Observable<BaseData<String>> deleteImage(@Field("img") String img, @Field("id") String id);
}
