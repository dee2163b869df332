/*
 * Declares the teacher profile HTTP endpoints as a Retrofit interface, each returning an RxJava
 * Observable of a BaseData envelope. Callers create it through RxHttpUtils.createApi and subscribe
 * on their own schedulers, so no request is made until subscription. Paths begin with a slash, so
 * each resolves against the host root of the configured base URL.
 */
package com.prinetra.kindergarten.component_teacher_personal.api;

import com.prinetra.kindergarten.common_work.bean.CancelAccount;
import com.prinetra.kindergarten.common_work.bean.CancelAgreement;
import com.prinetra.kindergarten.common_work.bean.QrBean;
import com.prinetra.kindergarten.component_teacher_personal.bean.CollectBean;
import com.prinetra.kindergarten.component_teacher_personal.bean.OpenBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PersonalApi {
    @GET("/ydxtl/teacher_common/getopen")
    @NotNull
    Observable<BaseData<OpenBean>> getOpenInfo();

    @FormUrlEncoded
    @POST("/ydxtl/teacher_wode/gaiPwdV2")
    @NotNull
    Observable<BaseData<String>> changePassword(
            @Field("old") @NotNull String oldPassword,
            @Field("new") @NotNull String newPassword,
            @Field("apptype") @NotNull String appType,
            @Field("appver") @NotNull String appVersion);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_wode/gaitx")
    @NotNull
    Observable<BaseData<String>> uploadAvatar(
            @Field("head_fid") @NotNull String headFileId,
            @Field("type") @NotNull String type);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_wode/gaisex")
    @NotNull
    Observable<BaseData<String>> updateGender(
            @Field("sex") int sex);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_wode/gainc")
    @NotNull
    Observable<BaseData<String>> updateNickname(
            @Field("nickname") @NotNull String nickname);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_wode/gaizw")
    @NotNull
    Observable<BaseData<String>> updateJob(
            @Field("zhiwu") @NotNull String job);

    /**
     * The code argument is sent under the form name tpcode, and dev is passed through as given.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_zhuxiao/dxyzm")
    @NotNull
    Observable<BaseData<String>> sendSmsCode(
            @Field("phone") @NotNull String phone,
            @Field("tpcode") @NotNull String code,
            @Field("dev") @NotNull String dev);

    @GET("/ydxtl/teacher_zhuxiao/getnotice")
    @NotNull
    Observable<BaseData<List<CancelAccount>>> getCancelNotices();

    /**
     * The app value travels as a query string, e.g. getdelurl?app=1.
     */
    @GET("/ydxtl/teacher_zhuxiao/getdelurl")
    @NotNull
    Observable<BaseData<CancelAgreement>> getCancelAgreement(@Query("app") int app);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_zhuxiao/delaccount")
    @NotNull
    Observable<BaseData<String>> deleteAccount(@Field("vcode") @NotNull String verifyCode);

    /**
     * menu_type and page go into the query, so a page request looks like
     * baby_enshrine?menu_type=0&page=1.
     */
    @GET("/ydxtl/teacher_babycourse/baby_enshrine")
    @NotNull
    Observable<BaseData<CollectBean>> getCollectList(
            @Query("menu_type") int menuType,
            @Query("page") int page);

    /**
     * The payload type is Void, so callers learn only whether the envelope reports success.
     */
    @GET("/ydxtl/teacher_wode/showQrcode")
    @NotNull
    Observable<BaseData<Void>> getQrCode();

    @GET("/common/Htqrcode_qrcode/flushSec")
    @NotNull
    Observable<BaseData<QrBean>> getQrRefreshInfo();
}
