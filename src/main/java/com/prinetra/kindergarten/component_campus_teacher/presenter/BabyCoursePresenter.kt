/*
 * Fetches one class's baby course list via TeacherApi.getBabyClass and reports it to the attached
 * BabyCourseListView, as onListSuccess with the raw list or onListFailure on any error.
 */
package com.prinetra.kindergarten.component_campus_teacher.presenter

import androidx.fragment.app.Fragment
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean
import com.prinetra.kindergarten.component_campus_teacher.api.TeacherApi
import com.prinetra.kindergarten.component_campus_teacher.view.BabyCourseListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class BabyCoursePresenter : BasePresenter<BabyCourseListView>() {
    fun loadCourses(fragment: Fragment, classId: String) {
        // Needs the fragment attached to an RxAppCompatActivity, because its context is cast and
        // asserted non-null here.
        RxHttpUtils.createApi(TeacherApi::class.java)
            .getBabyClass(classId)
            .compose(Transformer.switchSchedulers(fragment.context as RxAppCompatActivity))
            .subscribe(object : ProgressDataObserver<List<BabyCourseBean?>?>(
                fragment.context!!) {
                override fun onSuccess(list: List<BabyCourseBean?>?) {
                    // The list is passed on unchanged, so the view must cope with a null list or
                    // null items.
                    view!!.onListSuccess(list)
                }

                override fun onError(code: Int, message: String) {
                    view!!.onListFailure()
                }
            })
    }
}
