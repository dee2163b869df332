/*
 * Drives the edit-student screen: it loads the student types for a picker and saves changed
 * student details, uploading an optional new avatar first. Saving enters through
 * uploadAvatarAndEdit, which either posts at once or waits for the upload callback before posting.
 * Every path ends in requestEditStu, whose outcome reaches the view as editStuSuccess or
 * editStuError. Besides the fields used when adding, the edit request also carries stu_no and
 * class_guid.
 */
package com.prinetra.gardener.component_teacher_student_manager.presenter

import androidx.fragment.app.FragmentManager
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.config2.UploadCallback
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.bean.StuType
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.gardener.component_teacher_student_manager.activity.StuEditActivity
import com.prinetra.gardener.component_teacher_student_manager.api.StuApi
import com.prinetra.gardener.component_teacher_student_manager.view.EditStuView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class StuEditPresenter : BasePresenter<EditStuView>() {

    /**
     * Sends the fields to StuApi.editStudent in the order that method takes them, with stu_no and
     * class_guid placed after other_msg. The activity is cast to RxAppCompatActivity for the
     * scheduler transformer, and it also hosts the ProgressDataObserver.
     */
    private fun requestEditStu(activity: StuEditActivity?, stu_name: String, stu_sex: String, stu_birthday: String, stu_type_guid: String, class_id: String, parent_name: String,
                      parent_mobile: String, idcard_no: String, address: String, other_msg: String, stu_no: String, class_guid: String, image_file_fid: String){
        RxHttpUtils
                .createApi(StuApi::class.java)
                .editStudent(
                        stu_name,stu_sex,stu_birthday,stu_type_guid,class_id,parent_name,parent_mobile,idcard_no,address,other_msg, stu_no, class_guid, image_file_fid
                )
                .compose(Transformer.switchSchedulers(activity as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<String>(activity){
                    // The reply body is ignored: any success tells the view that the edit was
                    // saved.
                    override fun onSuccess(data: String?) {
                        view.editStuSuccess()
                    }

                    // The errorCode is dropped, so only the message reaches the view.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        view.editStuError(errorMsg)
                    }
                })
    }

    /**
     * Fetches student types through TeacherSession and gives the view two parallel collections,
     * names and ids, where position i in both refers to the same type.
     */
    fun loadStuTypes(fm: FragmentManager, activity: StuEditActivity){
        TeacherSession.getStuTypes(fm, activity, object :TeacherSession.TeacherApi.Callback<StuType>{
            override fun error(error: ApiErrorCode) {

            }

            override fun data(data: StuType) {
                // The names array is sized to the list and filled by index, while ids grows with
                // add, so both end with the same length and order. For example, two types give
                // names of size 2, ids of size 2, and an index that finishes at 2.
                var names = arrayOfNulls<String>(data.info_list.size)
                var ids = arrayListOf<String>()
                var index = 0
                val iterator = data.info_list.iterator()
                iterator.forEach {
                    LogUtils.d("学生类型::$it")
                    names[index] = it.type_name
                    ids.add(it.type_id)
                    index ++
                }

                view.stuTypeListSuccess(names, ids)

            }

        })
    }

    // image_file_fid is not sent: the uploaded avatar's fid is used, or "" without an avatar
    fun uploadAvatarAndEdit(activity: StuEditActivity, stu_name: String, stu_sex: String, stu_birthday: String, stu_type_guid: String, class_id: String, parent_name: String,
                            parent_mobile: String, idcard_no: String, address: String, other_msg: String, stu_no: String, class_guid: String, image_file_fid: String, avatar: LocalMedia?){
        // With no new avatar, the edit is posted at once with an empty file id.
        if (avatar == null){
            requestEditStu(activity, stu_name, stu_sex, stu_birthday, stu_type_guid, class_id, parent_name, parent_mobile, idcard_no, address, other_msg, stu_no, class_guid, "")
        } else {
            // The avatar alone is uploaded with the string "stuedit". The edit request is then
            // sent only from a callback, after the upload has finished.
            AuthUploadHelper.uploadMedia(activity, listOf(avatar), "stuedit", object : UploadCallback{
                // A failed upload is reported to the view, but the edit is still saved, with an
                // empty file id.
                override fun onError(errorMsg: String) {
                    view.upload_image_failed(errorMsg)
                    requestEditStu(
                            activity,
                            stu_name,
                            stu_sex,
                            stu_birthday,
                            stu_type_guid,
                            class_id,
                            parent_name,
                            parent_mobile,
                            idcard_no,
                            address,
                            other_msg,
                            stu_no,
                            class_guid,
                            ""
                    )
                }

                override fun onUploadSuccess(data: MutableList<UploadResultBean>) {
                    // Only the first result's fid is used, because one file was uploaded. An empty
                    // result list sends no edit request.
                    if (data.isNotEmpty()){
                        requestEditStu(
                                activity,
                                stu_name,
                                stu_sex,
                                stu_birthday,
                                stu_type_guid,
                                class_id,
                                parent_name,
                                parent_mobile,
                                idcard_no,
                                address,
                                other_msg,
                                stu_no,
                                class_guid,
                                data[0].fid
                        )
                    }

                }
            })
        }
    }
}
