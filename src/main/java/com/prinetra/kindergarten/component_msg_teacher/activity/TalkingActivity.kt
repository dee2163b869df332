/*
 * Hosts an IM conversation by embedding TalkingFragment and serving as its UserInfoView: it
 * supplies the session value, the logged-in teacher's profile and media uploads. start checks the
 * group or one-to-one permission, then passes isGroup and the target IMUserInfo as extras.
 * onCreate reads the target before super.onCreate, ahead of any base-class setup that uses it. For
 * group chats, the activity loads group info to retitle the toolbar and offers a member-management
 * button. GroupEvents arriving on EventBus either close the screen or reload the group info.
 */
package com.prinetra.kindergarten.component_msg_teacher.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.bean.eventbus.GroupEvent
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.talking.TalkingFragment
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.chat.GroupInfoPresenter
import com.prinetra.kindergarten.component_msg_teacher.view.GroupInfoView
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

import app.account.security.PermissionController
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.config2.UploadCallback

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TalkingActivity : TeacherMvpActivity<GroupInfoView, GroupInfoPresenter>(), GroupInfoView,
    UserInfoView {

    /**
     * Null before onCreate; initViews adds no fragment while it is null.
     */
    private var toUser: IMUserInfo? = null

    companion object {
        /**
         * Returns without starting anything when the matching permission check fails, so callers
         * get no signal that the chat did not open.
         */
        fun start(context: Context, isGroup: Boolean, info: IMUserInfo) {
            if (isGroup && !PermissionController.qxMessageStartGroupChat()) {
                return
            }

            if (!isGroup && !PermissionController.qxMessageStartConversation()) {
                return
            }


            val intent = Intent(context, TalkingActivity::class.java)
            intent.putExtra("isGroup", isGroup)
            intent.putExtra("toUser", info)


            // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a
            // non-Activity context, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Delivered only because shouldRegisterEventBus returns true. It runs on the main thread since
     * both branches touch the UI. A delete event closes the screen; any other event reloads group
     * info, using an empty guid if there is no target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbus(groupEvent: GroupEvent) {
        if (groupEvent.toDel) {
            finishPost()
        } else {
            val guid = toUser?.guid ?: ""
            present.loadGroupInfo(this, guid)
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.msg_activity_talking
    }

    override fun getTsid(callBack: OnAdapterClickListener<String>) {
        // Answers synchronously with the current TeacherSession.sessionValue.
        callBack.onClick(TeacherSession.sessionValue)
    }

    override fun getUserMsg(callBack: OnAdapterClickListener<IMUserInfo>) {
        // With no login the callback is never invoked, and the same holds when the profile request
        // reports an error.
        if (TeacherSession.login != null) {
            TeacherSession.getProfile(supportFragmentManager, this,
                object :
                    TeacherSession.TeacherApi.Callback<ProfileBean> {
                    override fun data(bean: ProfileBean) {
                        // Built from the fetched profile plus the teacher_guid from the login,
                        // with four null slots, the constant "1" and the profile's is_gd() value
                        // in that positional order.
                        val info = IMUserInfo(
                            bean.head_url,
                            bean.nickname,
                            TeacherSession.login?.teacher_guid,
                            null,
                            null,
                            null,
                            null,
                            "1",
                            bean.is_gd
                        )

                        callBack.onClick(info)
                    }

                    override fun error(apiError: ApiErrorCode) {
                    }
                })
        }
    }

    override fun shouldRegisterEventBus(): Boolean = true

    override fun shouldListenKeyboard(): Boolean = true

    override fun initData() {
        // Only group chats need group info; the result comes back through onInfoSuccess.
        if (intent.getBooleanExtra("isGroup", false)) {
            val guid = toUser?.guid ?: ""
            present.loadGroupInfo(this, guid)
        }
    }

    override fun initListener() {

    }

    override fun initViews(savedInstanceState: Bundle?) {

        // The fragment receives the chat type and the target user through newArgs; the non-null
        // assertion is covered by the check just before it.
        if (toUser != null) FragmentUtil.showFragment(
            supportFragmentManager,
            R.id.layout_frame,
            TalkingFragment::class.java,
            TalkingFragment.newArgs(
                intent.getBooleanExtra("isGroup", false),
                toUser!!
            ),
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        toUser = intent.getSerializableExtra("toUser") as IMUserInfo
        super.onCreate(savedInstanceState)
    }

    override fun onInfoSuccess(groupBean: GroupBean?) {
        if (groupBean != null) {
            // Replaces the title that setToolbar first took from the target's name; a null bean
            // leaves that title unchanged.
            mBaseToolbar.setTitle(groupBean.group_name)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Falls back to an empty title when there is no target or it has no name.
        builder.setTitle(toUser?.name ?: "")

        if (intent.getBooleanExtra("isGroup", false)) {
            // The member-management button exists only for group chats and passes the group guid,
            // or an empty string if there is none.
            builder.addRightImage(R.drawable.groupchat_icon_member, View.OnClickListener {
                TalkingGroupManageActivity.start(this@TalkingActivity, toUser?.guid ?: "")
            })
        }
        return builder
    }

    override fun initPresenter(): GroupInfoPresenter {
        return GroupInfoPresenter()
    }

    override fun updateImg(
        list: List<LocalMedia>,
        callBack: OnAdapterClickListener<List<String>>
    ) {
        // Uploads the picked media under the "talking" category, then returns each result's fid in
        // the order the results arrive. On error the callback is not called, so the caller
        // receives no list.
        AuthUploadHelper
            .uploadMedia(this, list, "talking", object : UploadCallback {
                override fun onUploadSuccess(results: List<UploadResultBean>) {
                    val resultList = ArrayList<String>()
                    results.forEach {

                        resultList.add(it.fid)
                    }


                    callBack.onClick(resultList)
                }

                override fun onError(message: String) {
                    ToastUtils.showShort("错误：$message")
                }


            })
    }
}
