/*
 * Sends a photo clock-in at a device; the server's answer (the clock-in time) goes to
 * onCheckSuccess, a refusal to onCheckFailure.
 */
package com.prinetra.kindergarten.component_scan_teacher.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_scan_teacher.api.ScanApi
import com.prinetra.kindergarten.component_scan_teacher.scan.CheckView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ScanRecordPresenter : BasePresenter<CheckView>() {

    /**
     * The five arguments are sent as the form fields devcode, yid, hid, img and type. The caller
     * supplies yid here instead of it being read from SPUtils.
     */
    fun addRecord(activity: RxAppCompatActivity, devCode: String, yid: String, hid: String, img: String, type: String) {
        RxHttpUtils.createApi(ScanApi::class.java)
            .addRecord(devCode, yid, hid, img, type)
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity) {
                override fun onSuccess(data: String?) {
                    // A null answer becomes "", so onCheckSuccess always gets a non-null String,
                    // which may be empty.
                    view.onCheckSuccess(data ?: "")
                }

                override fun onError(code: Int, message: String) {
                    // The error code and message are dropped, so the view only learns that the
                    // clock-in failed.
                    view.onCheckFailure()
                }
            })
    }
}
