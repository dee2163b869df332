/*
 * Callbacks for a screen that loads a CcBean, saves edits and receives upload results as a list of
 * UploadResultBean.
 */
package com.prinetra.kindergarten.component_teacher_cc.view;

import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_cc.bean.CcBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CcUploadView extends BaseMarker{
	void onSuccess(@NotNull CcBean bean);
	/**
	 * This one error callback serves loading, saving and uploading alike.
	 */
	void onError(@NotNull String msg);
	/**
	 * 保存成功
	 */
	void onSaveSuccess();
	/**
	 * 上传成功
	 */
	void onUploadSuccess(@NotNull List<UploadResultBean> list);
}
