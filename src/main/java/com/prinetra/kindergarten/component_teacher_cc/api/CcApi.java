/*
 * Declares the HTTP endpoints for course and cookbook data as Retrofit annotations, and each
 * method returns an Observable of BaseData that wraps the decoded payload. GET methods put their
 * arguments into the query string. @FormUrlEncoded POST methods send their @Field values as a form
 * body, and int arguments such as xq or saveType are written as decimal text. Every path begins
 * with a slash, so it replaces any path part of the configured base URL and is resolved against
 * that URL's host.
 */
package com.prinetra.kindergarten.component_teacher_cc.api;

import com.prinetra.kindergarten.component_teacher_cc.bean.CcBean;
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookBean;
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookTypeBean;
import com.prinetra.kindergarten.component_teacher_cc.bean.CourseDataBean;
import com.prinetra.kindergarten.component_teacher_cc.bean.ImageBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * kcid in setCourseNew and spid in saveCookbookNew are the only nullable arguments, and when
 * either is null Retrofit leaves that field out of the form. The plain course and cookbook
 * endpoints take xq with a single cday or a date range. The New endpoints take a bdate to edate
 * range, a saveType, and add_fid and del_fid strings instead.
 */
public interface CcApi {

	/**
	 * This reads the teacher_shipunew path and returns one CcBean for the yid and the bdate to
	 * edate range. getCookbooks, by contrast, returns a list from teacher_shipu.
	 */
	@GET("/ydxtl/teacher_shipunew/show")
	@NotNull
	Observable<BaseData<CcBean>> getCc(@Query("yid") @NotNull String yid, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate);

	/**
	 * 获取照片列表
	 */
	@GET("/ydxtl/teacher_common/imgs_sp")
	@NotNull
	Observable<BaseData<List<ImageBean>>> getImages(@Query("type") @NotNull String type, @Query("idstr") @NotNull String idstr);

	/**
	 * 获取开展课程
	 */
	@GET("/ydxtl/teacher_kechengnew/show")
	@NotNull
	Observable<BaseData<CcBean>> getCourseNew(@Query("yid") @NotNull String yid, @Query("ybid") @NotNull String ybid, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate);

	/**
	 * 获取食谱
	 */
	@GET("/ydxtl/teacher_shipu/show")
	@NotNull
	Observable<BaseData<List<CookbookBean>>> getCookbooks(@Query("yid") @NotNull String yid, @Query("xq") int xq, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate);

	/**
	 * 保存食谱
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_shipu/save")
	@NotNull
	Observable<BaseData<String>> saveCookbook(@Field("yid") @NotNull String yid, @Field("xq") int xq, @Field("cday") @NotNull String cday, @Field("str") @NotNull String str);

	/**
	 * 获取开展课程
	 */
	@GET("/ydxtl/teacher_kecheng/show")
	@NotNull
	Observable<BaseData<CourseDataBean>> getCourse(@Query("yid") @NotNull String yid, @Query("ybid") @NotNull String ybid, @Query("xq") int xq, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate);

	/**
	 * 获取食谱类别
	 */
	@GET("/ydxtl/teacher_shipu/types")
	@NotNull
	Observable<BaseData<List<CookbookTypeBean>>> getCookbookTypes(@Query("yid") @NotNull String yid);

	/**
	 * 设置课程样式
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_kcsp/setkcstyle")
	@NotNull
	Observable<BaseData<Object>> setKcStyle(@Field("yid") @NotNull String yid, @Field("style") @NotNull String style);

	/**
	 * 设置食谱样式
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_kcsp/setspstyle")
	@NotNull
	Observable<BaseData<Object>> setSpStyle(@Field("yid") @NotNull String yid, @Field("style") @NotNull String style);

	/**
	 * 设置课程
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_kechengnew/setkc")
	@NotNull
	Observable<BaseData<String>> setCourseNew(@Field("yid") @NotNull String yid, @Field("ybid") @NotNull String ybid, @Field("bdate") @NotNull String bdate,
																					 @Field("edate") @NotNull String edate, @Field("save_type") int saveType, @Field("content") @NotNull String content,
																					 @Field("kcid") @Nullable String kcid, @Field("add_fid") @NotNull String addFids, @Field("del_fid") @NotNull String delFids);

	/**
	 * 设置食谱
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_shipunew/save")
	@NotNull
	Observable<BaseData<String>> saveCookbookNew(@Field("yid") @NotNull String yid, @Field("bdate") @NotNull String bdate, @Field("edate") @NotNull String edate,
																							@Field("save_type") int saveType, @Field("content") @NotNull String content,
																							@Field("spid") @Nullable String spid, @Field("add_fid") @NotNull String addFids, @Field("del_fid") @NotNull String delFids);

	/**
	 * 删除食谱
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_shipu/del")
	@NotNull
	Observable<BaseData<String>> deleteCookbook(@Field("yid") @NotNull String yid, @Field("spid") @NotNull String spid);

	/**
	 * 删除课程图片
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_kecheng/delimg")
	@NotNull
	Observable<BaseData<Void>> deleteCourseImage(@Field("yid") @NotNull String yid, @Field("kcid") @NotNull String kcid, @Field("id") @NotNull String id);

	/**
	 * 删除食谱图片
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_shipu/delimg")
	@NotNull
	Observable<BaseData<Void>> deleteCookbookImage(@Field("spid") @NotNull String spid, @Field("imgstr") @NotNull String imgStr);

	/**
	 * 保存课程
	 */
	@FormUrlEncoded
	@POST("/ydxtl/teacher_kecheng/setkc")
	@NotNull
	Observable<BaseData<String>> setCourse(@Field("yid") @NotNull String yid, @Field("ybid") @NotNull String ybid, @Field("xq") int xq, @Field("cday") @NotNull String cday, @Field("str") @NotNull String str);
}
