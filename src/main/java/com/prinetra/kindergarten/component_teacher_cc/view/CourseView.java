/*
 * Callbacks for a course screen: the loaded CourseDataBean, save completion, and deletion at a
 * list position.
 */
package com.prinetra.kindergarten.component_teacher_cc.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_cc.bean.CourseDataBean;

import org.jetbrains.annotations.NotNull;

public interface CourseView extends BaseMarker {
	/**
	 * 获取课程成功
	 */
	void getCourseSuccess(@NotNull CourseDataBean data);
	/**
	 * 保存课程成功
	 */
	void onSaveSuccess();
	/**
	 * 删除成功
	 */
	void onDeleteSuccess(int position);

	/**
	 * The single error path for all three requests.
	 */
	void onError(@NotNull String msg);
}
