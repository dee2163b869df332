/*
 * Binds BasePresenter to ScanBaseView; the scan-failed screen makes no requests.
 */
package com.prinetra.kindergarten.component_scan_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_scan_teacher.scan.ScanBaseView;

public final class ScanPresenter extends BasePresenter<ScanBaseView> {
}
