/*
 * Adds a teacher by optionally uploading a chosen avatar first and then submitting the teacher
 * form to the server. addTeacher decides whether an upload is needed and always ends in
 * submitTeacher, passing the uploaded file id or an empty portrait. selectSubjects fetches the
 * subject names through TeacherSession and hands them to the view as an array. All results come
 * back to the attached TeacherAddView, so a view must be attached before these calls complete.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.presenter

import androidx.fragment.app.FragmentManager
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.config2.UploadCallback
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherAddActivity
import com.prinetra.gardener.component_teacher_teacher_manager.api.TeacherApi
import com.prinetra.gardener.component_teacher_teacher_manager.model.TeacherFormState
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherAddView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia

class TeacherAddPresenter : BasePresenter<TeacherAddView>() {
    fun addTeacher(activity: TeacherAddActivity, form: TeacherFormState, media: LocalMedia?) {
        LogUtils.d("添加教师信息：：表单数据$form")
        // With no media selected, the teacher is submitted at once with an empty portrait.
        if (media == null) {
            // 头像为空（无头像）的情况
            submitTeacher(activity, form, "")
        } else {
            // The upload runs asynchronously, so submission happens only inside one of these
            // callbacks.
            AuthUploadHelper.instance.uploadMedia(activity, listOf(media), "teaadd", object : UploadCallback {
                override fun onError(e: String) {
                    LogUtils.d("学生添加::头像上传失败:$e")
                    view!!.upload_image_failed(e)
                    // An avatar upload failure does not stop the add: the view is told first, then
                    // the teacher is submitted without a portrait.
                    submitTeacher(activity, form, "")
                }

                override fun onUploadSuccess(list: List<UploadResultBean>) {
                    LogUtils.d("教师添加::头像上传成功")
                    // If the upload succeeds with an empty list, nothing is submitted and the view
                    // gets no further callback.
                    if (list.isNotEmpty()) {
                        // Only the first upload result's fid is used as the portrait; any further
                        // results are ignored.
                        val fid = list[0].fid
                        submitTeacher(activity, form, fid)
                    }
                }
            })
        }
    }

    fun selectSubjects(manager: FragmentManager, activity: TeacherAddActivity) {
        TeacherSession.getSubjects(manager, activity, object : TeacherSession.TeacherApi.Callback<ArrayList<String>> {
            override fun data(list: ArrayList<String>) {
                // Copies the list in order into a nullable String array, so a list of two names
                // yields an array of size 2 with no null slots.
                val subjects = arrayOfNulls<String>(list.size)
                var index = 0
                for (s in list) {
                    subjects[index] = s
                    ++index
                }
                view!!.returnSubjects(subjects)
            }

            // Subject lookup errors are dropped, so the view gets no callback in that case.
            override fun error(apiError: ApiErrorCode) {}
        })
    }

    /**
     * 添加教师
     */
    fun submitTeacher(activity: TeacherAddActivity, form: TeacherFormState, portrait: String) {
        // The token is read on every call from the "yid" preference; blankj SPUtils returns an
        // empty string when the key is missing.
        val api = RxHttpUtils.createApi(TeacherApi::class.java)
        val token = SPUtils.getInstance().getString("yid")

        // The third argument is always sent as an empty string, and portrait is either "" or the
        // uploaded fid.
        api.addTeacher(token, form.name, "", form.classGuids, form.teacherGuid, form.subject, portrait)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String?>(activity) {
                    // The response body is not used; success only notifies the view.
                    override fun onSuccess(result: String?) {
                        view!!.addTeaSuccess()
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.addTeaError(message)
                    }
                })

    }
}
