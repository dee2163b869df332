/*
 * Searches teachers by name page by page and deletes a teacher from the search results. Both calls
 * use TeacherApi with the "yid" token and report to the attached TeacherSearchView; search uses
 * the same listTeachers request as the list screen.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.presenter

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherSearchActivity
import com.prinetra.gardener.component_teacher_teacher_manager.api.TeacherApi
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaBean
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherSearchView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class TeacherSearchPresenter : BasePresenter<TeacherSearchView>() {
    /**
     * context must be an RxAppCompatActivity, or the cast below throws ClassCastException before
     * any request is made.
     */
    fun searchTeachers(name: String, page: String, context: Context) {
        val api = RxHttpUtils.createApi(TeacherApi::class.java)
        val token = SPUtils.getInstance().getString("yid")

        // Name and page go to the server unchanged, so paging is driven entirely by the caller.
        api.listTeachers(token, name, page)
                .compose(Transformer.switchSchedulers(context as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<TeaBean?>(context) {
                    override fun onSuccess(result: TeaBean?) {
                        // A null result is passed straight through to the view.
                        view!!.success(result)
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.error(message)
                    }
                })
    }

    /**
     * @return void
     * @Description 删除教师的网络请求
     */
    fun deleteTeacherFromSearch(teacher: TeaInfo, activity: TeacherSearchActivity, position: Int) {
        val api = RxHttpUtils.createApi(TeacherApi::class.java)
        val token = SPUtils.getInstance().getString("yid")
        // Deletion is keyed only by teacher_guid.
        api.deleteTeacher(token, teacher.teacher_guid)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String?>(activity) {
                    override fun onSuccess(result: String?) {
                        // The teacher and position are echoed back so the view can drop that row
                        // from the search results.
                        view!!.deleteTeaSuccess(teacher, position)
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.deleteStuError(message)
                    }
                })
    }
}
