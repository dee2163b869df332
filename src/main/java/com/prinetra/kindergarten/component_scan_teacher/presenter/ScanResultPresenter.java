/*
 * Binds BasePresenter to ScanStateView; the clock-in success screen makes no requests.
 */
package com.prinetra.kindergarten.component_scan_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_scan_teacher.scan.ScanStateView;

public final class ScanResultPresenter extends BasePresenter<ScanStateView> {
}
