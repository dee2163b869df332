/*
 * Loads a day's class list and that day's individual attendance records for a CheckStudentView.
 * Both requests format the given Date with TIME_FORMAT_6, run through the shared scheduler
 * transformer, and report through progress observers bound to the activity. They are independent
 * of each other, so callers may issue them in any order.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import com.blankj.utilcode.util.TimeUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassListBean
import com.prinetra.kindergarten.component_check_teacher.bean.CheckMainBean
import com.prinetra.kindergarten.component_check_teacher.view.CheckStudentView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.Date

class CheckStatPresenter : BasePresenter<CheckStudentView>() {
    /**
     * Sends the same query as the class-list presenter: the day string in the first, third and
     * fourth parameters and an empty second parameter.
     */
    fun loadCheckClassList(activity: RxAppCompatActivity, date: Date) {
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
                    view.onCheckClassListSuccess(data?.info ?: listOf())
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }

    fun loadCheckStudents(
        activity: RxAppCompatActivity,
        date: Date
    ) {
        // Uses the same day as both start and end of the range, leaves every other filter empty
        // and always requests page 1, so only the first page of records arrives.
        RxHttpUtils.createApi(CheckApi::class.java)
            .getCheckRecords(
                TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6),
                TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_6),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                1,
                "",
                ""
            )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<CheckMainBean>(activity) {
                override fun onSuccess(data: CheckMainBean?) {
                    // A null body or null info becomes an empty list.
                    view.onCheckStuListSuccess(data?.info?: listOf())
                }

                override fun onError(code: Int, message: String) {

                }

            })
    }
}
