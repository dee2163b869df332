/*
 * Retrofit interface for the card-remake endpoints. Each method returns an Observable that wraps a BaseData
 * body. The presenters in this package build it through RemakeApiProvider and subscribe to it with
 * their own observers.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.api;

import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakeCardRecordBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePreviewBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RemakeCardApi {
	/**
	 * Paged record list, queried by page, yid and keyword; RemakeCardListPresenter numbers pages
	 * from 1.
	 */
	@GET("/ydxtl/teacher_patchcard/patchcardlists")
	@NotNull
	Observable<BaseData<InfoWithCountBean<RemakeCardRecordBean>>> listCards(@Query("page") int page, @Query("yid") @NotNull String yid, @Query("keyword") @NotNull String keyword);
	/**
	 * typeID goes out as the "stu_type_guid" query parameter and is annotated Nullable, unlike yid.
	 */
	@GET("/ydxtl/teacher_patchcard/previewcard")
	@NotNull
	Observable<BaseData<RemakePreviewBean>> getPreviewCard(@Query("yid") @NotNull String yid, @Query("stu_type_guid") @org.jetbrains.annotations.Nullable String typeID);
	/**
	 * The Java parameter names differ from the field names: yid is sent as "hid" and typeID as
	 * "fid". Callers pass their hid and fid in that order.
	 */
	@POST("/ydxtl/teacher_patchcard/submitcardinfo")
	@retrofit2.http.FormUrlEncoded
	@NotNull
	Observable<BaseData<RemakePostInfoSuccessBean>> submitCardInfo(@Field("hid") @NotNull String yid, @Field("fid") @NotNull String typeID);
	
}
