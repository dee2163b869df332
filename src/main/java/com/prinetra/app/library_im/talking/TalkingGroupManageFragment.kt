/*
 * Shows one discussion group's members and settings, and lets the user rename, pin, toggle member
 * names or exit it. The group is keyed by group_num, read from the arguments in restoreState.
 * initView2 wires row clicks to GroupInfoPresenter requests, and initData asks for members and group
 * info. The presenter answers through the GroupInfoView callbacks, which update the rows and the
 * member list. The host activity, or else the parent fragment, must implement UserInfoView and
 * ChatSettingCallback, and the context must be an RxAppCompatActivity.
 */
package com.prinetra.app.library_im.talking

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.adapter.GroupMemberAdapter
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.MemberBean
import com.prinetra.app.library_im.bean.eventbus.GroupEvent
import com.prinetra.app.library_im.listener.ChatSettingCallback
import com.prinetra.app.library_im.listener.UserInfoView
import com.prinetra.app.library_im.presenter.GroupInfoPresenter
import com.prinetra.app.library_im.view.GroupInfoView
import com.prinetra.app.library_im.ui.activity.TalkingGroupMembersActivity
import com.prinetra.app.library_im.widget.IMCommonLabelItemView
import com.prinetra.kindergarten.common_work.base.BaseActivity
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TalkingGroupManageFragment : BasePresenterFragment<GroupInfoView, GroupInfoPresenter>(), GroupInfoView {

    // Leaves the screen once the group is deleted, otherwise reloads its data
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupEvent(event: GroupEvent){
        // A deletion closes the host through finishPost. Any other GroupEvent triggers a full
        // reload of members and info, including the events this fragment passes to EventBus after a
        // toggle or an empty result.
        if(event.toDel){
            (activity as BaseActivity).finishPost()
        }else{
            initData()
        }

    }

    override fun createPresenter(): GroupInfoPresenter {
        // talkingCall comes from the activity when it implements UserInfoView. Otherwise the
        // parent fragment is cast, which throws ClassCastException if it does not implement it
        // either.
        return GroupInfoPresenter().also {
            it.iTalkingCall = if(activity is UserInfoView){
                activity as UserInfoView
            }else {
                parentFragment as UserInfoView
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_talking_group_manage
    }

    private lateinit var group_num: String
    private lateinit var iGroupManageCall: ChatSettingCallback
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Same lookup as createPresenter, but for ChatSettingCallback. The attach context is tried
        // first and the parent fragment is the fallback.
        iGroupManageCall = if(context is ChatSettingCallback){
            context
        }else{
            parentFragment as ChatSettingCallback
        }
    }

    override fun initData() {
        // Both requests cast context to RxAppCompatActivity and read the lateinit group_num. If
        // restoreState has not set it yet, they throw UninitializedPropertyAccessException.
        present.loadMembers(context as RxAppCompatActivity, group_num, "")
        present.getGroupInfo(context as RxAppCompatActivity, group_num)
    }

    override fun showEmpty() {
        EventBus.getDefault().post(GroupEvent())
    }

    override fun hideLoading() {
        EventBus.getDefault().post(GroupEvent(true))
    }

    override fun showMembers(list: List<MemberBean>) {
        requireView().findViewById<RecyclerView>(R.id.rv_data).let {
            (it.adapter as GroupMemberAdapter).apply {
                groupId = group_num
                loadMembers(list.toMutableList(), true)
            }
        }
    }

    fun addMembers(users: List<String>, customer: List<String>, customParent: List<String>) {
        present.updateGroupMembers(context as RxAppCompatActivity, group_num, users, customer, customParent)
    }

    override fun setLoading(show: Boolean) {
        EventBus.getDefault().post(GroupEvent())
        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_showNick).isSelected = show
    }

    override fun setEditable(checked: Boolean) {
        EventBus.getDefault().post(GroupEvent())
        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_setTop).isSelected = checked

    }

    override fun onInfoSuccess(bean: GroupBean?) {
        if (bean != null) {
            iGroupManageCall.nameUpdate(bean.group_name)
            requireView().findViewById<IMCommonLabelItemView>(R.id.ht_name).applyContentText(bean.group_name)
            // is_top and is_show are string flags. Any value except "0", for example "1", selects
            // the row, and "0" clears it.
            requireView().findViewById<IMCommonLabelItemView>(R.id.ht_setTop).isSelected = bean.is_top != "0"
            requireView().findViewById<IMCommonLabelItemView>(R.id.ht_showNick).isSelected = bean.is_show != "0"
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // Missing arguments leave group_num empty rather than null, and every later presenter call
        // sends that empty value.
        group_num = arguments?.getString("group_num") ?: ""

        // showMembers and initView2 cast this RecyclerView's adapter to GroupMemberAdapter, so an
        // adapter of that type must be present before they run.
        GroupMemberAdapter.attach(requireView().findViewById<RecyclerView>(R.id.rv_data))

        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_name).setEditable(false).applyContentText("").applyIntroText("讨论组名称").setLineVisible(false).setArrowVisible(true)

        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_setTop).setEditable(false).applyContentText("").applyIntroText("置顶聊天").setLineVisible(false).applyRightIcon(R.drawable.im_big_checkbox_selector)

        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_showNick).setEditable(false).applyContentText("").applyIntroText("显示讨论组成员名称").setLineVisible(false).applyRightIcon(R.drawable.im_big_checkbox_selector)
    }

    override fun initView2() {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as GroupMemberAdapter
        // The host receives the same adapter instance. Member edits reported by the adapter go
        // back to the presenter under this group_num.
        iGroupManageCall.adapterSet(adapter)
        adapter.memberCallback = OnAdapterClickListener {
            present.updateGroupMemberBeans(context as RxAppCompatActivity, group_num, it)
        }
        requireView().findViewById<FrameLayout>(R.id.layout_showAll).setOnClickListener {
            // context!! throws if the fragment is detached when the click arrives.
            TalkingGroupMembersActivity.start(context!!, group_num)
        }
        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_name).setThrottledClick {
            iGroupManageCall.nameToSet(group_num, requireView().findViewById<IMCommonLabelItemView>(R.id.ht_name).contentText.toString())
        }
        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_setTop).setThrottledClick {
            // The click sends the opposite of the row's current selection, so a selected row sends
            // false. The row itself changes only when the presenter replies through setTopChecked
            // or setNickShown.
            present.setTopChat(context as RxAppCompatActivity, group_num, !(requireView().findViewById<IMCommonLabelItemView>(R.id.ht_setTop).isSelected))
        }
        requireView().findViewById<IMCommonLabelItemView>(R.id.ht_showNick).setThrottledClick {
            present.setDoNotDisturb(context as RxAppCompatActivity, group_num, !(requireView().findViewById<IMCommonLabelItemView>(R.id.ht_showNick).isSelected))
        }

        requireView().findViewById<FrameLayout>(R.id.layout_delete).setOnClickListener {
            present.exitGroup(context as RxAppCompatActivity, group_num)
        }


    }

    // Registers this fragment for GroupEvent posts
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    companion object {

        /**
         * Returns only the arguments Bundle, holding the "group_num" key that restoreState reads.
         * The caller must set it on the fragment.
         */
        fun newInstance(groupNum: String): Bundle {
            return Bundle().also {
                it.putString("group_num",groupNum)
            }
        }
    }
}
