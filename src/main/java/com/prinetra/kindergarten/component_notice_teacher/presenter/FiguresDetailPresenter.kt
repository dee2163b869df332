/*
 * Loads the students of one notice by read state through getStudentNoticeState and passes the list straight
 * to NoticeFiguresView.onFiguresLoaded. Each request sends the "yid" string from SPUtils, as the
 * other presenters in this package do.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeFiguresView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class FiguresDetailPresenter: BasePresenter<NoticeFiguresView>() {
    fun loadFiguresSummary(classId: String, studentId: String, context: Context){

    }

    /**
     * The activity is cast to RxAppCompatActivity for scheduler switching, so any other Activity
     * throws ClassCastException before the request starts. A null list is handed to the view
     * unchanged. onError is empty, so a failure makes no view call.
     */
    fun loadFiguresByClass(classId: String, studentId: String, activity: Activity){
        RxHttpUtils.createApi(NoticeApi::class.java).getStudentNoticeState(SPUtils.getInstance().getString("yid"), classId, "", studentId)
            .compose(Transformer.switchSchedulers(activity as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<StudentInfo>>(activity, true, false){
                override fun onSuccess(t: List<StudentInfo>?) {
                    view.onFiguresLoaded(t)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }
            })

    }
}
