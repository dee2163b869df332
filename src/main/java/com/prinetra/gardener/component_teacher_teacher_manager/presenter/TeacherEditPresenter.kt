/*
 * Edits an existing teacher, optionally uploading a new avatar before sending the changed fields.
 * editTeacher logs the inputs, then either calls callEditTeacherApi directly with an empty
 * portrait or uploads the media and calls it from the upload callback. selectSubjects loads
 * subject names for the picker and passes them to the view as an array. Every outcome is reported
 * to the attached TeacherEditView.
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
import com.prinetra.gardener.component_teacher_teacher_manager.activity.TeacherEditActivity
import com.prinetra.gardener.component_teacher_teacher_manager.api.TeacherApi
import com.prinetra.gardener.component_teacher_teacher_manager.view.TeacherEditView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia

class TeacherEditPresenter : BasePresenter<TeacherEditView>() {
    /**
     * All fields are forwarded unchanged to callEditTeacherApi; only the portrait value is decided
     * here.
     */
    fun editTeacher(activity: TeacherEditActivity, teacher_guid: String, teacher_name: String,
                    age: String, class_guids: String, plate_account: String, subject_name: String, media: LocalMedia?) {
        LogUtils.d("编辑教师信息::teacher_guid: $teacher_guid")
        LogUtils.d("编辑教师信息::teacher_name: $teacher_name")
        LogUtils.d("编辑教师信息::class_guids: $class_guids")
        LogUtils.d("编辑教师信息::plate_account: $plate_account")
        LogUtils.d("编辑教师信息::subject_name: $subject_name")

        // A null media means the avatar is left out of the update and an empty portrait is sent.
        if (media == null) {
            // 不需要修改头像
            callEditTeacherApi(activity, teacher_guid, teacher_name, age, class_guids, plate_account, subject_name, "")
        } else {//需要修改头像
            // The upload is asynchronous, so the edit request is sent only from one of the
            // callbacks below.
            AuthUploadHelper.instance.uploadMedia(activity, listOf(media), "teaedit", object : UploadCallback {
                override fun onError(e: String) {
                    view!!.upload_image_failed(e)
                    // On upload failure the view is told first, and the edit still goes ahead with
                    // an empty portrait.
                    callEditTeacherApi(activity, teacher_guid, teacher_name, age, class_guids, plate_account, subject_name, "")
                }

                override fun onUploadSuccess(list: List<UploadResultBean>) {
                    // An empty success list sends no edit request and leaves the view without a
                    // success or error callback.
                    if (list.isNotEmpty()) {
                        val fid = list[0].fid
                        callEditTeacherApi(activity, teacher_guid, teacher_name, age, class_guids, plate_account, subject_name, fid)
                    }
                }
            })
        }
    }

    fun selectSubjects(manager: FragmentManager, activity: TeacherEditActivity) {
        TeacherSession.getSubjects(manager, activity, object : TeacherSession.TeacherApi.Callback<ArrayList<String>> {
            override fun data(list: ArrayList<String>) {
                // The array has exactly list.size slots filled in list order, so none stay null.
                val subjects = arrayOfNulls<String>(list.size)
                var index = 0
                for (s in list) {
                    subjects[index] = s
                    ++index
                }
                view!!.returnSubjects(subjects)
            }

            // Subject lookup errors are ignored and produce no view callback.
            override fun error(apiError: ApiErrorCode) {
            }
        })
    }

    /**
     * Builds and sends the edit request with the values editTeacher passes on.
     */
    private fun callEditTeacherApi(activity: TeacherEditActivity, teacher_guid: String, teacher_name: String,
                                   age: String, class_guids: String, plate_account: String, subject_name: String, portrait: String) {
        val api = RxHttpUtils.createApi(TeacherApi::class.java)
        // The token is fetched from the "yid" preference each time, giving an empty string if it
        // was never stored.
        val token = SPUtils.getInstance().getString("yid")

        // Arguments must stay in this order, since TeacherApi.editTeacher takes them positionally.
        api.editTeacher(token, teacher_guid, teacher_name, age, class_guids, plate_account, subject_name, portrait)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String?>(activity) {
                    // The result string is ignored; only completion is reported.
                    override fun onSuccess(result: String?) {
                        view!!.editTeaSuccess()
                    }

                    override fun onError(code: Int, message: String) {
                        view!!.editTeaError(message)
                    }
                })
    }
}
