/*
 * Hosts the group-chat settings screen: it shows a TalkingGroupManageFragment and implements the
 * GroupChatView, UserInfoView and ChatSettingCallback methods that supply it with data. The group
 * number comes in as the "group_num" extra and is handed to the fragment in initViews. To add
 * members, the adapter's id callback runs a student/teacher selection component and turns its
 * result into three index-aligned lists: ids, names and roles. It then finds the fragment by its
 * class-name tag and passes those lists to it. Profile data, the session id and uploaded file ids
 * all go back through OnAdapterClickListener callbacks.
 */
package com.prinetra.kindergarten.component_msg_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.adapter.GroupMemberAdapter
import com.prinetra.app.library_im.listener.ChatSettingCallback
import com.prinetra.app.library_im.listener.ItemFilter
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.talking.TalkingGroupManageFragment
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.chat.TalkingGroupManagePresenter
import com.prinetra.kindergarten.component_msg_teacher.view.GroupChatView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import app.ui.condition.ConditionBundles
import app.account.security.PermissionController
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.luck.picture.lib.entity.LocalMedia

/**
 * 功能：群聊设置
 */
class TalkingGroupManageActivity : BaseMvpActivity<GroupChatView, TalkingGroupManagePresenter>(),
        GroupChatView, UserInfoView, ChatSettingCallback {

    companion object {

        /**
         * Stores the group number under "group_num", the key initViews reads; a missing extra
         * becomes an empty string there.
         */
        fun start(context: Context, group_num: String) {
            val intent = Intent(context, TalkingGroupManageActivity::class.java)
            intent.putExtra("group_num", group_num)
            context.startActivity(intent)
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.msg_activity_talking_group_manage
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

    override fun adapterSet(adapter: GroupMemberAdapter) {
        // The permission is checked each time the filter runs, not once, so selection follows the
        // current permission state.
        adapter.selectionChecker = ItemFilter { PermissionController.qxMessageGroupMemberManage() }
        // The ids in t are copied into the bundle's third list, and the first two lists are left
        // empty.
        adapter.idCallback = OnAdapterClickListener<MutableList<String>> { t ->
            val assignIdList = ArrayList<String>()
            assignIdList.addAll(t)
            ComponentRunner.execute(ConditionBundles.StudentTeacherConditionBundle(ArrayList(), ArrayList(), assignIdList), this,
                    object : IComponentCallback {
                        override fun onResult(cc: CC, result: CCResult) {
                            // These are unchecked casts of the component result; if a key's value
                            // is not the expected list type, the cast throws.
                            val student = result.getDataItem(WorkConstants.CONDITION_STUDENT) as List<StudentInfo>
                            val teacher = result.getDataItem(WorkConstants.CONDITION_TEACHER) as List<Info>
                            val ids = ArrayList<String>()
                            val names = ArrayList<String>()
                            // "0": parent of a student, "1": teacher
                            val roles = ArrayList<String>()
                            // Only students with at least one parent are added, each under the
                            // student's hid and name with role "0". For example, students A (with
                            // parents) and B (without) plus teacher T give ids [A.hid, T.id] and
                            // roles ["0","1"].
                            for (item in student) {
                                if (item.parents != null && item.parents?.isNotEmpty()!!) {
                                    val parent = item.parents!![0]
                                    ids.add(item.hid)
                                    names.add(item.name)
                                    roles.add("0")
                                }
                            }
                            for (item in teacher) {
                                ids.add(item.id)
                                names.add(item.name)
                                roles.add("1")
                            }
                            // Uses the same tag as initViews; if the fragment isn't found, the
                            // selection is silently dropped.
                            val fragmentByTag = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, TalkingGroupManageFragment::class.java.toString())
                            if (fragmentByTag is TalkingGroupManageFragment)
                                fragmentByTag.addMembers(ids, names, roles)
                        }

                    })
        }
    }

    override fun nameToSet(group_num: String, group_name: String) {
        // The name editor opens only with member-management permission and a non-empty current
        // name.
        val hasPerm = PermissionController.qxMessageGroupMemberManage()
        if (hasPerm && !TextUtils.isEmpty(group_name)) {
            GroupNameEditActivity.start(this@TalkingGroupManageActivity, group_num, group_name)
        }
    }

    override fun getTsid(listener: OnAdapterClickListener<String>) {
        // The session value is handed back synchronously, without a network call.
        listener.onClick(TeacherSession.sessionValue)
    }

    override fun getUserMsg(listener: OnAdapterClickListener<IMUserInfo>) {
        // When there is no login, the listener is never called; a profile error is also ignored.
        if (TeacherSession.login != null) {
            TeacherSession.getProfile(supportFragmentManager, this, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(data: ProfileBean) {
                    // The "1" role value matches the teacher role used for selected members above.
                    listener.onClick(IMUserInfo(data.head_url, data.nickname, TeacherSession.login?.teacher_guid, null, null, null, null, "1", data.is_gd))
                }

                override fun error(apiErrorCode: ApiErrorCode) {
                }

            })
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The tag is the class's toString, which is the key the member-adding lookup depends on.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, TalkingGroupManageFragment::class.java,
                TalkingGroupManageFragment.newInstance(intent.getStringExtra("group_num") ?: ""), TalkingGroupManageFragment::class.java.toString())
    }

    override fun nameUpdate(group_name: String) {
        // Keeps the toolbar title in step with the group name.
        mBaseToolbar.setTitle(group_name)
    }

    override fun updateImg(pathList: List<LocalMedia>, listener: OnAdapterClickListener<MutableList<String>>) {
        // Media is uploaded under the "talking" category; on success, the fids are passed on in
        // the order of the returned results.
        AuthUploadHelper.uploadMediaBatch(this, pathList, "talking", object : UploadCallback {
            override fun onUploadSuccess(list: List<UploadResultBean>) {
                val fids = ArrayList<String>()
                for (item in list) {
                    fids.add(item.fid)
                }
                listener.onClick(fids)
            }

            override fun onError(desc: String) {
                // On failure, only the error text is passed to ToastUtils.showShort, and the listener is not
                // called.
                ToastUtils.showShort("错误：" + desc)
            }
        })
    }

    override fun initPresenter(): TalkingGroupManagePresenter {
        return TalkingGroupManagePresenter()
    }

    override fun initListener() {
    }

    override fun initData() {
    }
}
