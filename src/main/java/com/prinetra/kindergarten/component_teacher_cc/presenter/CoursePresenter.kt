/*
 * Handles course-screen requests for CourseView: loading one course record, updating it, deleting
 * an entry and sending an image change. Each request goes through the api client with
 * activity-bound thread switching and a progress observer. Failures always reach view.onError as
 * the server's message string.
 */
package com.prinetra.kindergarten.component_teacher_cc.presenter

import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.api.CcApi
import com.prinetra.kindergarten.component_teacher_cc.bean.CourseDataBean
import com.prinetra.kindergarten.component_teacher_cc.view.CourseView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CoursePresenter : BasePresenter<CourseView>() {

    /**
     * Calls the deleteCookbook endpoint with the id. The position only travels back through
     * onDeleteSuccess so the view can remove that row.
     */
    fun deleteCourse(activity: RxAppCompatActivity, token: String, position: Int, id: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .deleteCookbook(token, id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                    override fun onSuccess(bean: String?) {
                        view.onDeleteSuccess(position)
                    }

                })
    }

    /**
     * Sends guid and image to deleteCourseImage. Success calls nothing on the view, so only
     * failures are visible.
     */
    fun saveCourseStatus(activity: RxAppCompatActivity, token: String, guid: String, image: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .deleteCourseImage(token, guid, image)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<Void>(activity, true, false) {
                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                    override fun onSuccess(bean: Void?) {

                    }

                })
    }

    /**
     * Loads course data for the guid, week number, class id and grade id.
     */
    fun loadCourse(activity: RxAppCompatActivity, token: String, guid: String, week: Int, classId: String, gradeId: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .getCourse(token, guid, week, classId, gradeId)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<CourseDataBean>(activity, true, false) {
                    override fun onSuccess(bean: CourseDataBean?) {
                        // Only a null body is treated as failure; any non-null bean, whatever it
                        // contains, goes to getCourseSuccess, and a null one is reported as
                        // json_error.
                        if (bean != null) {
                            view.getCourseSuccess(bean)
                        } else {
                            view.onError(activity.getString(R.string.json_error))
                        }
                    }

                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                })
    }

    /**
     * Writes content and time for the guid and week. The response body is ignored, and any success
     * calls onSaveSuccess.
     */
    fun updateCourse(activity: RxAppCompatActivity, token: String, guid: String, week: Int, content: String, time: String) {
        RxHttpUtils.createApi(CcApi::class.java)
                .setCourse(token, guid, week, content, time)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                    override fun onError(code: Int, error: String) {
                        view.onError(error)
                    }

                    override fun onSuccess(bean: String?) {
                        view.onSaveSuccess()
                    }

                })
    }

}
