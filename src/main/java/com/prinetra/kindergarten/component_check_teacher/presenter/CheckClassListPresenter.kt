/*
 * Fetches the attendance class list for one day and hands it to a CheckClassListView. The request
 * goes through CheckApi with the shared scheduler transformer bound to the activity, and a
 * progress observer reports the result. A successful call delivers a list and a failed call
 * delivers a failure callback, so the view always hears back.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassListBean
import com.prinetra.kindergarten.component_check_teacher.view.CheckClassListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.Date

class CheckClassListPresenter : BasePresenter<CheckClassListView>() {
    /**
     * The same TIME_FORMAT_6 day string fills the first, third and fourth query parameters, with
     * an empty second parameter, so the query covers the single given date.
     */
    fun loadCheckClasses(activity: RxAppCompatActivity, date: Date) {
        RxHttpUtils.createApi(CheckApi::class.java)
            .getCheckClassList(
                TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6),
                "",
                TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6),
                TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6)
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<CheckClassListBean>(activity) {
                override fun onSuccess(data: CheckClassListBean?) {
                    // A missing body or null info becomes an empty list, so the view never
                    // receives null.
                    view.onCheckClassListSuccess(data?.info ?: listOf())
                }

                override fun onError(code: Int, message: String) {
                    view.onCheckClassListFailure()
                }

            })
    }
}
