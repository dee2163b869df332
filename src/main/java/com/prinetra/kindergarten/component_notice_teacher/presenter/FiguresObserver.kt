/*
 * Subscribes to a List<FiguresBean> request with a progress indicator. Both callbacks are empty,
 * so only ProgressDataObserver's own handling runs, and only context1 reaches it.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.content.Context
import com.prinetra.kindergarten.component_notice_teacher.bean.FiguresBean
import com.pridavio.common_http.observer.ProgressDataObserver

class FiguresObserver(context: Context, context1: Context, progress:Boolean, cancel:Boolean): ProgressDataObserver<List<FiguresBean>>(context1, progress, cancel) {
    override fun onSuccess(t: List<FiguresBean>?) {
    }

    override fun onError(errorCode: Int, errorMsg: String) {
    }
}
