/*
 * Scan requests: what a scanned personal code stands for, the morning check of that person, whether a
 * scanned code is a device's, and a photo clock-in at a scanned device.
 */
package com.prinetra.kindergarten.component_scan_teacher.api;

import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean;
import com.prinetra.kindergarten.common_work.bean.ScanResultBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ScanApi {

    @GET("/common/Htqrcode_qrcode/checkCode")
    Observable<BaseData<ScanResultBean>> checkNewCode(@Query("code") String code);

    @GET("/ydxtl/teacher_morningcheck/checkCode")
    Observable<BaseData<MCheckQrBean>> checkMorning(@Query("user_guid") String userGuid);

    @GET("/ydxtl/teacher_scan/checkcode")
    Observable<BaseData<String>> checkDevCode(@Query("code") String code);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_scan/addkq")
    Observable<BaseData<String>> addRecord(@Field("devcode") String devCode, @Field("yid") String yid, @Field("hid") String hid,
                                           @Field("img") String img, @Field("type") String type);
}
