/*
 * Callbacks for a cookbook screen. Loaded types, cookbooks and images arrive as lists. Save and
 * delete only report completion, and delete also passes the list position it applies to.
 */
package com.prinetra.kindergarten.component_teacher_cc.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookBean;
import com.prinetra.kindergarten.component_teacher_cc.bean.CookbookTypeBean;
import com.prinetra.kindergarten.component_teacher_cc.bean.ImageBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CookbookView extends BaseMarker {
	/**
	 * 获取类别成功
	 */
	void getFoodTypeSuccess(@NotNull List<CookbookTypeBean> list);

	/**
	 * 获取食谱成功
	 */
	void getFoodSuccess(@NotNull List<CookbookBean> list);
	/**
	 * 保存食谱成功
	 */
	void onSaveSuccess();
	/**
	 * 删除成功
	 */
	void onDeleteSuccess(int position);

	/**
	 * 获取组图成功
	 */
	void getImgSuccess(@NotNull List<ImageBean> list);

	/**
	 * Shared by every request of this view; only a message string is passed.
	 */
	void onError(@NotNull String msg);
}
