/*
 * Callbacks for two separate outcomes: a qr check that returns an MCheckQrBean, and a code scan
 * that returns either a type string or a ScanResultBean.
 */
package com.prinetra.kindergarten.component_scan_teacher.scan;

import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.ScanResultBean;

import org.jetbrains.annotations.NotNull;

public interface ScanView extends BaseMarker {

	void onScanCheckSuccess(@NotNull MCheckQrBean bean);

	void onScanCheckFailure();

	//以下为扫描码结果反馈
	void onScanCodeSuccess(@NotNull String type);

	/**
	 * Carries the whole ScanResultBean rather than only a type string.
	 */
	void onScanCodeNewSuccess(@NotNull ScanResultBean resultBean);

	void onScanCodeFailure();
}
