/*
 * Lets the user rename a group chat. The host passes group_num and group_name through buildArgs,
 * and restoreState reads them and prefills the name field. The confirm button sends the edited
 * name to the presenter. On success, a GroupEvent is broadcast and the host screen closes.
 */
package com.prinetra.app.library_im.talking

import android.os.Bundle
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.eventbus.GroupEvent
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.presenter.ContactApplyPresenter
import com.prinetra.app.library_im.view.OperationView
import com.prinetra.kindergarten.common_work.base.BaseActivity
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.im_fragment_imgroup_name_edit.*
import org.greenrobot.eventbus.EventBus

class GroupNameEditFragment : BasePresenterFragment<OperationView, ContactApplyPresenter>(), OperationView {
    private var groupNum = ""
    private var groupName = ""

    companion object ArgsFactory {
        fun buildArgs(group_num: String, group_name: String): Bundle {
            val bundle = Bundle()
            bundle.putString("group_num", group_num)
            bundle.putString("group_name", group_name)
            return bundle
        }
    }

    /**
     * The presenter's talkingCall comes from the host activity if it implements UserInfoView.
     * Otherwise it comes from the parent fragment, which must then implement UserInfoView or the
     * cast throws.
     */
    override fun createPresenter(): ContactApplyPresenter {
        return ContactApplyPresenter().also {
            if (activity is UserInfoView)
                it.iTalkingCall = activity as UserInfoView
            else
                it.iTalkingCall = parentFragment as UserInfoView
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_imgroup_name_edit
    }

    /**
     * GroupEvent goes to the default EventBus first. Then the host activity, which must be a
     * BaseActivity, finishes through finishPost.
     */
    override fun onSuccess() {
        EventBus.getDefault().post(GroupEvent())
        (activity as BaseActivity).finishPost()
    }

    override fun onError(message: String) {

    }

    override fun initView2() {
        tv_confirm.setOnClickListener {
            val contentText = ht_name.contentText
            // Only null or empty input is rejected. A name of just spaces, such as "  ", has
            // length 2 and is sent.
            if (contentText == null || contentText.isEmpty()) {
                toast("请输入你想修改的讨论组名称")
                return@setOnClickListener
            }
            present.applyFriend(context as RxAppCompatActivity, groupNum, ht_name.contentText.toString())
        }
    }

    override fun initData() {

    }

    override fun restoreState(savedInstanceState: Bundle?) {
        arguments?.let {
            // Missing arguments fall back to empty strings, so the field then shows no name.
            groupNum = it.getString("group_num") ?: ""
            groupName = it.getString("group_name") ?: ""
        }
        ht_name.setEditable(true)
                .applyHintText("请输入你想修改的讨论组名称")
                .applyContentText(groupName)
                .applyIntroText("讨论组名称")
                .setLineVisible(true)
                .setArrowVisible(true)
    }

}
