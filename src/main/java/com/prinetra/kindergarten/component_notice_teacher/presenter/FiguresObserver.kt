/*
 * Subscribes to a List<StudentInfo> request with a progress indicator. Both callbacks are empty,
 * so only ProgressDataObserver's own handling runs, and only context1 reaches it.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.content.Context
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.pridavio.common_http.observer.ProgressDataObserver

class FiguresObserver(context: Context, context1: Context, progress:Boolean, cancel:Boolean): ProgressDataObserver<List<StudentInfo>>(context1, progress, cancel) {
    override fun onSuccess(t: List<StudentInfo>?) {
    }

    override fun onError(errorCode: Int, errorMsg: String) {
    }
}
