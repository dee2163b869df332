/*
 * Hosts GroupNameEditFragment for editing a group's name and answers the UserInfoView and ChatView
 * requests made of it. start passes the group number and name as extras, and initViews forwards
 * them into the fragment's arguments. getTsid and getUserMsg return session data and a
 * profile-based IMUserInfo through listener callbacks, and updateImg uploads picked media and
 * returns their file ids. A ChatPresenter is created, but this class makes no presenter call.
 */
package com.prinetra.kindergarten.component_msg_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.config2.UploadCallback
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.talking.GroupNameEditFragment
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.chat.ChatPresenter
import com.prinetra.kindergarten.component_msg_teacher.view.ChatView
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

class GroupNameEditActivity : TeacherMvpActivity<ChatView, ChatPresenter>(), ChatView, UserInfoView {
    override fun getTsid(listener: OnAdapterClickListener<String>) {
        // Answers synchronously with the current session value.
        listener.onClick(TeacherSession.sessionValue)
    }

    override fun getUserMsg(listener: OnAdapterClickListener<IMUserInfo>) {
        // When no teacher is logged in, the listener is never called, and the profile error branch
        // below also leaves it uncalled, so callers get no reply in either case.
        val teacher = TeacherSession.login
        if (teacher != null) {
            TeacherSession.getProfile(
                supportFragmentManager,
                this,
                object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                    override fun data(data: ProfileBean) {
                        // The guid is read again from login rather than from teacher, so it is
                        // null if the session ended while the profile was loading.
                        val userInfo = IMUserInfo(
                            data.head_url, data.nickname,
                            TeacherSession.login?.teacher_guid, null, null,
                            null, null, "1",
                            data.is_gd
                        )
                        listener.onClick(userInfo)
                    }

                    override fun error(code: ApiErrorCode) {

                    }

                })
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Missing extras become empty strings; the fragment is tagged with its class's toString(),
        // which is "class " followed by the full class name.
        FragmentUtil.showFragment(
            supportFragmentManager,
            R.id.layout_frame,
            GroupNameEditFragment::class.java,
            GroupNameEditFragment.buildArgs(
                intent.getStringExtra("group_num") ?: "",
                intent.getStringExtra("group_name") ?: ""
            ),
            GroupNameEditFragment::class.java.toString()
        )
    }

    override fun updateImg(list: List<LocalMedia>, listener: OnAdapterClickListener<List<String>>) {
        // Uploads the picked media under the "talking" category. On success, the fids are
        // collected in the order the results are listed. On error, the listener is not called, and
        // the message, prefixed with 错误：, goes to ToastUtils.showShort.
        AuthUploadHelper.uploadMediaBatch(this, list, "talking",
            object : UploadCallback {
                override fun onError(msg: String) {
                    ToastUtils.showShort("错误：$msg")
                }

                override fun onUploadSuccess(list: List<UploadResultBean>) {
                    listener.onClick(ArrayList<String>().also { fids ->
                        list.forEach {
                            fids.add(it.fid)
                        }
                    })
                }

            })
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.msg_activity_group_name_edit
    }

    override fun initPresenter(): ChatPresenter = ChatPresenter()

    override fun initData() {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("修改讨论组名称")
    }

    override fun initListener() {

    }

    companion object {
        /**
         * These extra keys must match the ones initViews reads.
         */
        fun start(activity: Context, groupNum: String, groupName: String) {
            val intent = Intent(activity, GroupNameEditActivity::class.java)
            intent.putExtra("group_num", groupNum)
            intent.putExtra("group_name", groupName)
            activity.startActivity(intent)
        }
    }
}
