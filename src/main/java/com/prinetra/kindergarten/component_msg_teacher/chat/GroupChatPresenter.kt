/*
 * Builds the participant list for a new chat from the chosen students and teachers. If only one
 * person results, it goes straight to the view as a one-to-one contact. With two or more, it
 * fetches the logged-in teacher's profile, puts that teacher first, and asks the IM service to
 * create a group whose result goes to the view. The lists ids, names, sexs, types and gds get one
 * entry each per selected student or teacher, so a single index describes one person.
 */
package com.prinetra.kindergarten.component_msg_teacher.chat

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.library_im.api.ApiConfig
import com.prinetra.app.library_im.api.ImApi
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.ParentBean
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_msg_teacher.view.ImUserView
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GroupChatPresenter : BasePresenter<ImUserView>() {


    /**
     * @Description 创建一个聊天会话,跟当前登录用户，和传入的已有用户群聊(包括老师和家长)
     * @param fragment 用于获取显示loading等的Activity
     * @param students 学生列表（与其家长聊天）
     * @param teachers 老师列表
     */
    fun createChat(
        fragment: Fragment,
        students: List<StudentInfo>,
        teachers: List<Info>
    ) {
        //创建组聊天
        val ids: java.util.ArrayList<String> = java.util.ArrayList<String>()
        val names: java.util.ArrayList<String> = java.util.ArrayList<String>()
        val sexs: java.util.ArrayList<String> = java.util.ArrayList<String>()
        val types: java.util.ArrayList<String> = java.util.ArrayList<String>()
        var avatar = ""
        val gds: java.util.ArrayList<String> = java.util.ArrayList<String>()
        // Counts people before any filtering: one student plus one teacher gives 2 > 1, a group,
        // while a lone student gives false, a one-to-one chat.
        val isMulti = students.size + teachers.size > 1

        for (studentInfo in students) {
            //不是群聊的人如果聊天没有家长，则不能聊天
            ids.add(studentInfo.hid)
            names.add(studentInfo.name)
            sexs.add(studentInfo.sex)
            // Type "0" marks a student entry and "1" a teacher entry, the same code later used for
            // the logged-in teacher.
            types.add("0")
            // The avatar is the first non-empty head image found, taking students first, then
            // teachers, then the logged-in teacher's profile.
            if (TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(studentInfo.stu_head_url)) {
                avatar = studentInfo.stu_head_url
            }
            val parentBean: ParentBean?
            //判断有无关联家长
            val parentBeans: MutableList<ParentBean>? = studentInfo.parents
            // Only the first linked parent counts; its is_gd value is used, and it falls back to
            // "0" when there is no parent or the value is null.
            parentBean = if (parentBeans != null && parentBeans.size > 0) {
                parentBeans[0]
            } else {
                null
            }
            var is_gd = "0"
            if (parentBean != null) {
                parentBean.is_gd?.let {
                    is_gd = it
                }
            }
            gds.add(is_gd)
            // In a one-to-one chat with a student who has no parent, the method returns here, so
            // neither view callback nor any request happens.
            if (!isMulti && parentBean == null) {
                ToastUtils.showShort("该孩子未绑定家长，无法聊天")
                return
            }
        }
        for (infoBean in teachers) {
            // In a group every teacher is added, but a lone teacher is added only when is_gd() is
            // non-empty; otherwise ids stays empty and nothing further runs.
            if (isMulti || !TextUtils.isEmpty(infoBean.is_gd)) {
                ids.add(infoBean.id)
                names.add(infoBean.name)
                sexs.add("")
                types.add("1")
                if (TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(infoBean.head)) {
                    avatar = infoBean.head
                }
                gds.add(infoBean.is_gd)
            }
        }
        // An empty selection, or a lone teacher filtered out above, ends the method with no
        // callback.
        if (!ids.isEmpty()) {
            // A single participant needs no request: IMUserInfo is built from index 0 of each
            // list, with its three middle fields null.
            if (ids.size == 1) {
                view.onUserInfoLoaded(
                    IMUserInfo(
                        avatar, names.get(0), ids.get(0), sexs.get(0),
                        null, null, null, types.get(0), gds.get(0)
                    ))
            } else {
                //创建一个聊天会话
                val activity = fragment.context as RxAppCompatActivity
                TeacherSession.getProfile(
                    activity.supportFragmentManager,
                    activity,
                    object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                        override fun data(data: ProfileBean) {
                            // The logged-in teacher's guid, or "" with no login, is inserted at
                            // index 0 unless it is already selected. For example, ids [s1, t2]
                            // become [me, s1, t2]. names, types and gds get matching entries.
                            if (!ids.contains(
                                    TeacherSession.getLogin()?.teacher_guid ?: ""
                                )
                            ) {
                                ids.add(0,
                                    TeacherSession.getLogin()?.teacher_guid ?: "")
                                names.add(0, data.nickname)
                                types.add(0, "1")
                                if (TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(data.head)) {
                                    avatar = data.head
                                }
                                gds.add(0, data.is_gd)
                            }
                            // The IM API is built with its own key and base URL, separate from the
                            // teacher session API.
                            val imApi =
                                RxHttpUtils.createApi(ApiConfig.firstKey, ApiConfig.baseUrl, ImApi::class.java)
                            // Each list is sent as one comma-joined string. The server relies on
                            // the same position meaning the same person across ids, names, types
                            // and gds.
                            imApi.createGroup(
                                AuthUploadHelper.instance.joinWithComma(ids),
                                AuthUploadHelper.instance.joinWithComma(names),
                                AuthUploadHelper.instance.joinWithComma(types),
                                avatar,
                                AuthUploadHelper.instance.joinWithComma(gds)
                            )
                                .compose(Transformer.switchSchedulers(activity))
                                .subscribe(object :
                                    ProgressDataObserver<GroupBean?>(activity) {
                                    public override fun onSuccess(data: GroupBean?) {
                                        // The created group, possibly null, is handed to the view.
                                        view.onGroupLoaded(data)
                                    }

                                    override fun onError(
                                        errorCode: Int,
                                        errorMsg: String
                                    ) {
                                    }
                                })
                        }

                        override fun error(error: ApiErrorCode) {}
                    })
            }
        }
    }


}
