/*
 * Fetches student records for a set of ids and an optional keyword from TeacherApiService and
 * hands them to a StudentListView. The request is subscribed off the main thread and observed on
 * the main thread. A null body is reported through onError with the localized json_error string,
 * and request failures pass the server message to the same onError.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter

import android.content.Context
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.kindergarten.component_check_teacher.view.StudentListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.observer.ProgressDataObserver
import app.config2.TeacherApiService
import io.reactivex.android.schedulers.AndroidSchedulers

class StudentListPresenter : BasePresenter<StudentListView>() {

    /**
     * studentsStr and keyword are sent as received, and the first API argument is always an empty
     * string.
     */
    fun loadStudents(studentsStr: String, keyword: String = "", context: Context) {
        RxHttpUtils.createApi(TeacherApiService::class.java)
                .getStudentsByIds("", studentsStr,keyword)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressDataObserver<List<StudentInfo>>(context, false, false) {
                    override fun onSuccess(bean: List<StudentInfo>?) {
                        if(bean!=null)
                            view.onSuccess(bean)
                        else
                            view.onError(context.getString(R.string.json_error))

                    }
                    override fun onError(i: Int, msg: String) {
                        view.onError(msg)
                    }
                })
    }
}
