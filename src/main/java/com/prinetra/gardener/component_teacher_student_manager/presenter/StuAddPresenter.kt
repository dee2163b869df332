/*
 * Drives the add-student screen: it loads the student types for a picker and submits a new
 * student, uploading an optional avatar first. Submission enters through uploadAvatarAndAdd, which
 * either posts at once or waits for the upload callback before posting. Every path ends in
 * requestAddStu, whose outcome reaches the view as addStuSuccess or addStuError. Student types
 * reach the view separately, through stuTypeListSuccess.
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
import com.prinetra.gardener.component_teacher_student_manager.activity.StuAddActivity
import com.prinetra.gardener.component_teacher_student_manager.api.StuApi
import com.prinetra.gardener.component_teacher_student_manager.view.AddStuView
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class StuAddPresenter : BasePresenter<AddStuView>() {

    /**
     * Sends the fields to StuApi.addStudent in the order that method takes them. The activity is
     * cast to RxAppCompatActivity for the scheduler transformer, and it also hosts the
     * ProgressDataObserver.
     */
    private fun requestAddStu(activity: StuAddActivity?, stu_name: String, stu_sex: String, stu_birthday: String, stu_type_guid: String, class_id: String, parent_name: String,
                      parent_mobile: String, idcard_no: String, address: String, other_msg: String, image_file_fid: String){
        RxHttpUtils
                .createApi(StuApi::class.java)
                .addStudent(
                        stu_name,stu_sex,stu_birthday,stu_type_guid,class_id,parent_name,parent_mobile,idcard_no,address,other_msg,image_file_fid
                )
                .compose(Transformer.switchSchedulers(activity as RxAppCompatActivity))
                .subscribe(object : ProgressDataObserver<String>(activity){
                    // The reply body is ignored: any success tells the view that the student was
                    // added.
                    override fun onSuccess(data: String?) {
                        view.addStuSuccess()
                    }

                    // The errorCode is dropped, so only the message reaches the view.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        view.addStuError(errorMsg)
                    }
                })
    }

    /**
     * Fetches student types through TeacherSession and gives the view two parallel collections,
     * names and ids, where position i in both refers to the same type.
     */
    fun loadStuTypes(fm: FragmentManager, activity: StuAddActivity){
        TeacherSession.getStuTypes(fm, activity, object :TeacherSession.TeacherApi.Callback<StuType>{
            override fun error(error: ApiErrorCode) {

            }

            override fun data(data: StuType) {
                // The names array is sized to the list and filled by index, while ids grows with
                // add, so both end with the same length and order. For example, three types give
                // names of size 3, ids of size 3, and an index that finishes at 3.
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
    fun uploadAvatarAndAdd(activity: StuAddActivity, stu_name: String, stu_sex: String, stu_birthday: String, stu_type_guid: String, class_id: String, parent_name: String,
                           parent_mobile: String, idcard_no: String, address: String, other_msg: String, image_file_fid: String, avatar: LocalMedia?){
        // With no avatar, the student is posted at once with an empty file id.
        if (avatar == null){
            requestAddStu(activity, stu_name, stu_sex, stu_birthday, stu_type_guid, class_id, parent_name, parent_mobile, idcard_no, address, other_msg, "")
        } else {
            // The avatar alone is uploaded with the string "stuadd". The student request is then
            // sent only from a callback, after the upload has finished.
            AuthUploadHelper.uploadMedia(activity, listOf(avatar), "stuadd", object : UploadCallback{
                // A failed upload is reported to the view, but the student is still added, with an
                // empty file id.
                override fun onError(errorMsg: String) {
                    LogUtils.d("学生添加::头像上传失败:" + errorMsg)
                    view.upload_image_failed(errorMsg)
                    requestAddStu(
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
                            ""
                    )
                }

                override fun onUploadSuccess(data: MutableList<UploadResultBean>) {
                    LogUtils.d("学生添加::头像上传成功")
                    // Only the first result's fid is used, because one file was uploaded. An empty
                    // result list sends no request.
                    if (data.isNotEmpty()){
                        requestAddStu(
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
                                data[0].fid
                        )
                    }

                }
            })
        }
    }
}
