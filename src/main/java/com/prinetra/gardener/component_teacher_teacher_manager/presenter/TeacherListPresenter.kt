/*
 * Loads pages of teachers and deletes single teachers for the teacher list screen. Each request
 * creates a TeacherApi, reads the token from the "yid" preference, switches schedulers through the
 * activity and reports to the attached TeacherListView. Deletion passes the removed teacher and
 * its position back, so the view can update that one row.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.presenter

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherListActivity
import com.prinetra.gardener.component_teacher_teacher_manager.api.TeacherApi
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaInfo
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeaBean
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherListView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver

class TeacherListPresenter : BasePresenter<TeacherListView>() {
    fun showTeachers(list: TeaBean, activity: TeacherListActivity, position: Int) {

    }

    /**
     * @return void
     * @Description 删除教师的网络请求
     */
    fun deleteTeacher(teacher: TeaInfo, activity: TeacherListActivity, position: Int) {
        // A fresh API instance and token are taken on every call, so a changed stored token takes
        // effect on the next request.
        val api = RxHttpUtils.createApi(TeacherApi::class.java)
        val token = SPUtils.getInstance().getString("yid")
        // Only teacher_guid identifies the teacher on the server; the rest of TeaInfo is kept
        // for the view callback.
        api.deleteTeacher(token, teacher.teacher_guid)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String?>(activity) {
                    override fun onSuccess(result: String?) {
                        // The same teacher object and list position are returned unchanged so the
                        // view can locate the entry it removed.
                        view!!.deleteTeaSuccess(teacher, position)
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.deleteStuError(message)
                    }
                })
    }

    /**
     * @return void
     * @Description 展示老师
     */
    fun loadTeachers(name: String = "", page: String = "1", activity: TeacherListActivity) {

        // With the defaults, name "" and page "1", the first unfiltered page is requested; because
        // activity comes after defaulted parameters, callers relying on the defaults must pass it
        // by name.
        LogUtils.d("正在加载教师管理第" + page + "页的数据")
        val api = RxHttpUtils.createApi(TeacherApi::class.java)
        val token = SPUtils.getInstance().getString("yid")
        // The page number travels as a string and is sent as given, without parsing.
        api.listTeachers(token, name, page)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<TeaBean?>(activity) {
                    override fun onSuccess(result: TeaBean?) {
                        // The result may be null and is forwarded as is.
                        view!!.success(result)
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.error(message)
                    }
                })
    }
}
