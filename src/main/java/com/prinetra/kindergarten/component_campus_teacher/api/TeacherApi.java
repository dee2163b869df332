/*
 * Retrofit interface of the school tab (campus home, function editor, baby courses): banners,
 * ads, the home page's courses, the attendance summary, baby courses of a class, and the default
 * and chosen function modules. Paths are the ApiConfig constants; every result is a BaseData
 * envelope.
 */
package com.prinetra.kindergarten.component_campus_teacher.api;

import com.prinetra.kindergarten.common_work.bean.Ads;
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean;
import com.prinetra.kindergarten.common_work.bean.CampusCheckBean;
import com.prinetra.kindergarten.common_work.bean.HomePageBabyBean;
import com.prinetra.kindergarten.common_work.bean.Op;
import com.pridavio.common_http.bean.BaseData;

import java.util.List;

import app.config2.ApiConfig;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TeacherApi {
    @GET(ApiConfig.PATH_shouyeGetAd)
    Observable<BaseData<List<Ads>>> getAd();

    @GET(ApiConfig.PATH_shouyeGetBanner)
    Observable<BaseData<List<Ads>>> getBanner();

    @GET(ApiConfig.PATH_shouyeHomepageCourse)
    Observable<BaseData<HomePageBabyBean>> getHomePageCourse(@Query("sch_guid") String schoolId);

    @GET(ApiConfig.PATH_shouyeKaoqinMsg)
    Observable<BaseData<List<CampusCheckBean>>> getAttendanceMessage();

    @GET(ApiConfig.PATH_shouyeGetBabyClass)
    Observable<BaseData<List<BabyCourseBean>>> getBabyClass(@Query("ybid") String classId);

    @GET(ApiConfig.PATH_mokuaiGetDefaultModule)
    Observable<BaseData<List<Op>>> getDefaultModule();

    /** ids: the chosen op ids joined with commas. */
    @FormUrlEncoded
    @POST(ApiConfig.PATH_mokuaiSetModule)
    Observable<BaseData<Void>> setModule(@Field("idstr") String ids);
}
