/*
 * The "聊天" page of the messages tab: the teacher's conversations (one-to-one and groups) as
 * ChatRecordPresenter loads them from the IM friend list. A row shows the other side (or the
 * group), a preview of the last message, its time and the unread count; a tap opens the chat in
 * TalkingActivity. The list reloads when pulled and whenever the page is resumed. As the
 * presenter's UserInfoCallback it gives the logged-in teacher from the profile and the session.
 */
package com.prinetra.kindergarten.component_msg_teacher.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.library_im.bean.IMMsgBean
import com.prinetra.app.library_im.bean.IMMsgRecordBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.app.library_im.listener.UserInfoCallback
import com.prinetra.app.library_im.presenter.ChatRecordPresenter
import com.prinetra.app.library_im.view.ChatMessageView
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.activity.TalkingActivity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

/**
 * As a ChatMessageView the fragment receives the loaded conversations. As a UserInfoCallback the
 * presenter asks it for the current user and the session value.
 */
class ChatContainerFragment : BaseMvpFragment<ChatMessageView, ChatRecordPresenter>(), ChatMessageView, UserInfoCallback {

    /**
     * One adapter lives as long as the fragment. initViews attaches it to the RecyclerView of each
     * newly created view.
     */
    private val adapter = CommonAdapter()

    /**
     * Setting iTalkingListCall to this is what routes the presenter's getUserMsg and getTsid
     * requests to this fragment.
     */
    override fun createPresenter(): ChatRecordPresenter = ChatRecordPresenter().also { it.iTalkingListCall = this }

    override fun getLayoutId(): Int = R.layout.msg_fragment_msg_list

    /**
     * The layout is looked up on every call. requireView throws when no view exists, which is why
     * onResume checks view first.
     */
    private fun refreshLayout() = requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh)

    private fun myGuid() = TeacherSession.login?.teacher_guid ?: ""

    override fun initViews(savedInstanceState: Bundle?) {
        // This sets the picture and text the refresh layout shows when there are no conversations.
        refreshLayout().updateEmpty(R.drawable.null_message, "暂无聊天哦~")
        adapter.resId = R.layout.msg_item_msg_list
        adapter.presenter = object : CommonAdapter.PresenterFactory() {
            override fun createInstance() = ChatHolder()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ChatContainerFragment.adapter
        }
    }

    override fun initListeners() {
        // A pull asks the presenter for the records. The results come back through showRecord or
        // onListFailure.
        refreshLayout().setOnRefreshListener { presenter.loadChatRecords(this) }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The refresh restarts on every resume so unread counts and previews stay current after
        // returning from a chat. The check skips it while no view exists.
        if (view != null) refreshLayout().autoRefresh()
    }

    override fun showRecord(msgRecordBean: IMMsgRecordBean) {
        // The loaded list replaces all rows. finishSuccess is told whether the adapter ended up
        // empty and whether this load returned nothing.
        adapter.commonAdapterBeans = GroupItem.buildListDefault(msgRecordBean.list)
        adapter.notifyDataSetChanged()
        refreshLayout().finishSuccess(requireView().findViewById(R.id.layout_content), requireView().findViewById(R.id.layout_empty),
                adapter.itemCount == 0, msgRecordBean.list.isEmpty(), false)
    }

    /**
     * On failure the previous rows stay. finishFailure learns only whether the adapter is empty.
     */
    override fun onListFailure() {
        refreshLayout().finishFailure(requireView().findViewById(R.id.layout_content), requireView().findViewById(R.id.layout_empty),
                adapter.itemCount == 0, false)
    }

    /**
     * These callbacks are left empty because the conversation list does not react to message
     * status, extras, loading or user info events.
     */
    override fun showMessageStatus(msg: IMMsgBean, code: Int) {
    }

    override fun showExtras(extras: Map<String, Any?>?) {
    }

    override fun showLoading() {
    }

    override fun onUserInfoLoaded(success: Boolean, info: IMUserInfo?) {
    }

    /**
     * If the host is not an RxAppCompatActivity or nobody is logged in, result is never called.
     * Otherwise the profile's head, nickname and is_gd, together with the teacher guid, form the
     * user. A failed profile fetch shows the list failure state.
     */
    override fun getUserMsg(result: OnAdapterClickListener<IMUserInfo>) {
        val activity = activity as? RxAppCompatActivity ?: return
        if (TeacherSession.login == null) return
        TeacherSession.getProfile(activity.supportFragmentManager, activity, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(data: ProfileBean) {
                result.onClick(IMUserInfo(data.head_url, data.nickname, myGuid(), null, null, null, null, "1", data.is_gd))
            }

            override fun error(apiErrorCode: ApiErrorCode) {
                onListFailure()
            }
        })
    }

    override fun getTsid(resultTsid: OnAdapterClickListener<String>) {
        // The session value is handed back synchronously.
        resultTsid.onClick(TeacherSession.sessionValue)
    }

    inner class ChatHolder : CommonAdapter.CommonAdapterHolder() {
        override fun init(view: View) {
            super.init(view)
            // For a group, the chat target is built from the group's head, name and the "to" id.
            // Otherwise the target is the other side: the recipient if the teacher sent the last
            // message, or the sender if not. A null falls back to an empty IMUserInfo. The unread
            // count is cleared and the row redrawn before the chat opens.
            view.setOnClickListener {
                val bean = commonAdapterBean.value as IMMsgBean
                val fromSelf = bean.fromId == myGuid()
                val toUser = if (bean.fromGroup()) IMUserInfo(bean.group_head, bean.group_name, bean.to, null, null, null, null, null, null)
                else (if (fromSelf) bean.getToInfo() else bean.getFromInfo()) ?: IMUserInfo()
                bean.unread_count = "0"
                adapter.notifyItemChanged(position)
                TalkingActivity.start(requireContext(), bean.fromGroup(), toUser)
            }
        }

        override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
            super.handle(list, item, position)
            val bean = item.value as IMMsgBean
            val fromSelf = bean.fromId == myGuid()
            // Group rows use the group head. Other rows pick the head and default icon by whether
            // the teacher sent the message.
            ImageLoader.loadImage(view.findViewById<ImageView>(R.id.iv_header),
                    if (bean.fromGroup()) bean.group_head else bean.getHeader(fromSelf), bean.getDefaultIcon(fromSelf))
            view.findViewById<TextView>(R.id.tv_name).text = bean.getMsgTitle(fromSelf)
            view.findViewById<TextView>(R.id.tv_content).text = bean.getContentForPreview(fromSelf)
            view.findViewById<TextView>(R.id.tv_time).text = bean.getTimeShow()
            // Counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7". A count of 0 or
            // less hides the badge.
            val unread = TimeConverter.parseInt(bean.unread_count)
            view.findViewById<TextView>(R.id.tv_num).apply {
                text = if (unread > 99) "99+" else unread.toString()
                visibility = if (unread > 0) View.VISIBLE else View.GONE
            }
        }
    }
}
