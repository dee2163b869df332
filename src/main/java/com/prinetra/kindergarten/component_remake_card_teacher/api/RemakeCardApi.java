/*
 * Retrofit interface for the card-remake endpoints. Each method returns a b0 that wraps a BaseData
 * body. The presenters in this package build it through RemakeApiProvider and subscribe to it with
 * their own observers.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.api;

import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakeCardRecordBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePreviewBean;
import com.pridavio.common_http.bean.BaseData;

import d.a.b0;

import g.e.b.e_2;

import retrofit2.s.c_2;
import retrofit2.s.f_2;
import retrofit2.s.o;
import retrofit2.s.t;

public interface RemakeCardApi {
	/**
	 * Paged record list, queried by page, yid and keyword; RemakeCardListPresenter numbers pages
	 * from 1.
	 */
	@f_2("/ydxtl/teacher_patchcard/patchcardlists")
	@e_2
	b0<BaseData<InfoWithCountBean<RemakeCardRecordBean>>> listCards(@t("page") int page, @t("yid") @e_2 String yid, @t("keyword") @e_2 String keyword);
	/**
	 * typeID goes out as the "stu_type_guid" query parameter and is annotated f_2, unlike yid.
	 */
	@f_2("/ydxtl/teacher_patchcard/previewcard")
	@e_2
	b0<BaseData<RemakePreviewBean>> getPreviewCard(@t("yid") @e_2 String yid, @t("stu_type_guid") @g.e.b.f_2 String typeID);
	/**
	 * The Java parameter names differ from the field names: yid is sent as "hid" and typeID as
	 * "fid". Callers pass their hid and fid in that order.
	 */
	@o("/ydxtl/teacher_patchcard/submitcardinfo")
	@retrofit2.s.e_2
	@e_2
	b0<BaseData<RemakePostInfoSuccessBean>> submitCardInfo(@c_2("hid") @e_2 String yid, @c_2("fid") @e_2 String typeID);
	
}
