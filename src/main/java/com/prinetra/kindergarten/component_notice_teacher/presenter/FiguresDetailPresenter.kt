/*
 * Loads the figures for one class and student through getClassFigures and passes the list straight
 * to NoticeFiguresView.onFiguresLoaded. Each request sends the "yid" string from SPUtils, as the
 * other presenters in this package do.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi
import com.prinetra.kindergarten.component_notice_teacher.bean.FiguresBean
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
        RxHttpUtils.createApi(NoticeApi::class.java).getClassFigures(SPUtils.getInstance().getString("yid"), classId, studentId = studentId)
            .compose(Transformer.switchSchedulers(activity as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<FiguresBean>>(activity, true, false){
                override fun onSuccess(t: List<FiguresBean>?) {
                    view.onFiguresLoaded(t)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                }
            })

    }
}
