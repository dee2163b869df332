/*
 * Retrofit service interface for the online video module's backend calls, which presenters build
 * through RxHttpUtils.createApi and subscribe to. Each method returns an RxJava Observable of
 * BaseData wrapping the payload: camera lists, people, plain strings, open times, preview address
 * maps or camera online states. The GET methods put their arguments in the query string, and only
 * setDevTime posts its nine string values as form-encoded fields. Every path starts with "/", so
 * Retrofit resolves it against the host root and drops any path segment of the base URL.
 */
package com.prinetra.kindergarten.component_online_teacher.api;

import com.prinetra.kindergarten.component_online_teacher.bean.HkCameraBean;
import com.prinetra.kindergarten.component_online_teacher.bean.OnlinePeopleBean;
import com.prinetra.kindergarten.component_online_teacher.bean.OnlineTimeBean;
import com.prinetra.kindergarten.component_online_teacher.bean.VideoListBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnlineApi {
    /**
     * 获取摄像头列表
     */
    @GET("/ydxtl/teacher_xiaoyuan/getvideolist")
    @NotNull
    Observable<BaseData<VideoListBean>> getVideoList(@Query("tid") @Nullable String tid, @Query("class_guid") @Nullable String classId);

    /**
     * 查看老师
     */
    @GET("/ydxtl/teacher_xiaoyuan/showpeople")
    @NotNull
    Observable<BaseData<OnlinePeopleBean>> getShowPeople(@Query("id") @Nullable String guid);

    /**
     * 查看视频
     */
    @GET("/ydxtl/teacher_xiaoyuan/kan")
    @NotNull
    Observable<BaseData<String>> getKan(@Query("id") @Nullable String account);


    /**
     * 获取设备开放时间
     */
    @GET("/ydxtl/teacher_xiaoyuan/getdevopentime")
    @NotNull
    Observable<BaseData<OnlineTimeBean>> getDevOpenTime(@Query("sch_guid") @NotNull String sch_guid,
                                                        @Query("id") @NotNull String id);

    /**
     * 修改可以看视频的时间
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_xiaoyuan/setdevtime_new")
    @NotNull
    Observable<BaseData<String>> setDevTime(@Field("id") @NotNull String id,
                                            @Field("sch_guid") @NotNull String sch_guid,
                                            @Field("week") @NotNull String week,
                                            @Field("p_open") @NotNull String p_open,
                                            @Field("parent_btime") @NotNull String parent_btime,
                                            @Field("parent_etime") @NotNull String parent_etime,
                                            @Field("open") @NotNull String open,
                                            @Field("teacher_btime") @NotNull String teacher_btime,
                                            @Field("teacher_etime") @NotNull String teacher_etime);

    /**
     * 获取预览地址
     */
    @GET("/ydxtl/parent_hkws/getpreviewurl")
    @NotNull
    Observable<BaseData<Map<String, String>>> getPreviewUrl(@Query("cameraIndexCode") @Nullable String token, @Query("type") @Nullable String stauscode);


    /**
     * 获取监控状态
     */
    @GET("/ydxtl/parent_hkws/getonline")
    @NotNull
    Observable<BaseData<List<HkCameraBean>>> getOnlineCameras(@Query("indexCodes") @Nullable String guids);

}
