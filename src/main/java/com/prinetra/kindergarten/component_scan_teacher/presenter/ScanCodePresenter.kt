/*
 * Resolves a scanned code: checkNewCode asks what a personal code stands for
 * (onScanCodeNewSuccess), checkMorning then loads that person's morning check
 * (onScanCheckSuccess). A code that is no person's is checked as a device code
 * (onScanCodeSuccess with the code). Any other failure ends in onScanCheckFailure.
 */
package com.prinetra.kindergarten.component_scan_teacher.presenter

import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.ScanResultBean
import com.prinetra.kindergarten.component_scan_teacher.api.ScanApi
import com.prinetra.kindergarten.component_scan_teacher.scan.ScanView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * checkNewCode is the entry point. It can lead on to checkDevCode by itself, while checkMorning is
 * a separate call made with a user guid.
 */
class ScanCodePresenter : BasePresenter<ScanView>() {

    fun checkNewCode(activity: RxAppCompatActivity, scanned: String) {
        RxHttpUtils.createApi(ScanApi::class.java)
            .checkNewCode(scanned)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<ScanResultBean>(activity) {
                // Only this request overrides isHideToast, because its error is not final and goes
                // on to the device check.
                override val isHideToast = true

                override fun onSuccess(data: ScanResultBean?) {
                    // A success with no data ends in onScanCheckFailure at once, without trying
                    // the code as a device code.
                    if (data == null) view.onScanCheckFailure() else view.onScanCodeNewSuccess(data)
                }

                override fun onError(code: Int, message: String) {
                    // Every error is handled this way, whatever its code. Even a failed connection
                    // makes the same scanned string go on to the device check.
                    checkDevCode(activity, scanned)
                }
            })
    }

    fun checkDevCode(activity: RxAppCompatActivity, devCode: String) {
        RxHttpUtils.createApi(ScanApi::class.java)
            .checkDevCode(devCode)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity) {
                override fun onSuccess(data: String?) {
                    // The String in the response is ignored. The view gets back the devCode it
                    // scanned.
                    view.onScanCodeSuccess(devCode)
                }

                override fun onError(code: Int, message: String) {
                    // A failed device check ends the chain, so the code is neither a person's nor
                    // a device's.
                    view.onScanCheckFailure()
                }
            })
    }

    fun checkMorning(activity: RxAppCompatActivity, userGuid: String) {
        RxHttpUtils.createApi(ScanApi::class.java)
            .checkMorning(userGuid)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<MCheckQrBean>(activity) {
                override fun onSuccess(data: MCheckQrBean?) {
                    // As in checkNewCode, null data is treated as a failure rather than passed on.
                    if (data == null) view.onScanCheckFailure() else view.onScanCheckSuccess(data)
                }

                override fun onError(code: Int, message: String) {
                    view.onScanCheckFailure()
                }
            })
    }
}
