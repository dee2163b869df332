/*
 * Submits a teacher's leave application and reports only pass or fail to a LeaveApplyView.
 * applyLeave builds one LeaveApi request from the stored "yid", the given type, duration and
 * reason, both times formatted with the pattern "yyyy-MM-dd HH:mm", and the photo file ids merged
 * into one string by joinWithComma. The request is bound to the activity through
 * Transformer.switchSchedulers, and its result goes to the view.
 */
package com.prinetra.kindergarten.component_leave_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_leave_teacher.api.LeaveApi
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveApplyView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import app.config2.AuthUploadHelper
import java.util.Date

class LeaveApplyPresenter : BasePresenter<LeaveApplyView>() {

    fun applyLeave(
        activity: RxAppCompatActivity,
        type: String,
        startTime: Date,
        endTime: Date,
        duration: String,
        reason: String,
        photoFids: List<String>
    ) {
        // "yid" is read from SPUtils each time this runs, so it must be stored before a leave is
        // submitted.
        RxHttpUtils.createApi(LeaveApi::class.java)
            .applyLeave(
                SPUtils.getInstance().getString("yid"), type,
                TimeUtils.date2String(startTime, "yyyy-MM-dd HH:mm"),
                TimeUtils.date2String(endTime, "yyyy-MM-dd HH:mm"), duration, reason,
                AuthUploadHelper.joinWithComma(photoFids)
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<Void?>(activity) {
                override fun onSuccess(data: Void?) {
                    view.onApplySuccess()
                }

                // The error code and message are dropped here, so the view cannot tell one failure
                // from another.
                override fun onError(errorCode: Int, errorMsg: String) {
                    view.onApplyFailure()
                }
            })
    }

}
