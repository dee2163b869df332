/*
 * Fetches the teacher notice-state list for a class and student and forwards it to
 * NoticeFiguresListView.onFiguresSaved. It makes the same request as FiguresPresenter, but sends
 * the result to a view instead of an observer with empty callbacks.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeFiguresListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class FiguresListPresenter:BasePresenter<NoticeFiguresListView>() {

    /**
     * The context must be an RxAppCompatActivity because it is cast for switchSchedulers. The
     * observer uses the same true and false flags as FiguresObserver, and a null list reaches the
     * view as null. onError is empty, so a failure makes no view call.
     */
    fun loadFiguresList(classId: String, studentId: String, context: Context){
        val api = RxHttpUtils.createApi(NoticeApi::class.java)
        api.getTeacherNoticeState(SPUtils.getInstance().getString("yid"), classId, studentId)
            .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<StudentInfo>>(context, true, false){
                override fun onSuccess(t: List<StudentInfo>?) {
                    view.onFiguresSaved(t)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }
            })
    }
}
