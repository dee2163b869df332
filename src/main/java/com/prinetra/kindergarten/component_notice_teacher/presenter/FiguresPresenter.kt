/*
 * Requests the teacher notice-state list for one class and student and passes the result to
 * FiguresObserver. Every call also sends the "yid" string read from SPUtils.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeAuditView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class FiguresPresenter: BasePresenter<NoticeAuditView>() {

    /**
     * The context is cast to RxAppCompatActivity for scheduler switching, so any other Context
     * throws ClassCastException before the request starts. The same context fills both context
     * arguments of the observer.
     */
    fun loadFigures(classId: String, studentId: String, context: Context){
        RxHttpUtils.createApi(NoticeApi::class.java)
            .getTeacherNoticeState(SPUtils.getInstance().getString("yid"), classId, studentId)
            .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
            .subscribe(FiguresObserver(context, context, true, false))
    }
}
