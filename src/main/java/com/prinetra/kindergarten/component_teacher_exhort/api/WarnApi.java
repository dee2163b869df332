/*
 * Retrofit interface for the warnings list, replies and deletion. Each method is a form-encoded
 * POST whose @Field names become the form keys.
 */
package com.prinetra.kindergarten.component_teacher_exhort.api;

import com.prinetra.kindergarten.component_teacher_exhort.bean.WarnBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WarnApi {
    /**
     * The leading slash makes Retrofit resolve this path against the host of the base URL and drop
     * any base path. The int page is sent as its decimal text.
     */
    @POST("/ydxtl/teacher_exhort/exhortlist")
    @FormUrlEncoded
    Observable<BaseData<List<WarnBean>>> getWarnList(@Field("ybid") String ybid, @Field("keyword") String keyword
            , @Field("page") int page);

    @POST("/ydxtl/teacher_exhort/reply")
    @FormUrlEncoded
    Observable<BaseData<String>> replyWarn(@Field("id") String id, @Field("tid") String tid, @Field("content") String content);

    @POST("/ydxtl/teacher_exhort/del")
    @FormUrlEncoded
    Observable<BaseData<String>> deleteWarn(@Field("id") String id);
}
