/*
 * Hosts the message home screen: a toolbar whose tabs drive a ViewPager holding a message list
 * and, when allowed, a chat container. The fragment is also the view for GroupChatPresenter. The
 * group-chat button on the second tab collects students and teachers through a condition component
 * and hands them to the presenter. The presenter then answers through onGroupLoaded or
 * onUserInfoLoaded, which open TalkingActivity. Callers outside switch tabs through changePos, and
 * showing the fragment again refreshes the message list.
 */
package com.prinetra.kindergarten.component_msg_teacher.fragment

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.config2.TeacherSession
import app.account.security.PermissionChecker
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.blankj.utilcode.util.BarUtils
import com.prinetra.app.library_im.bean.GroupBean
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.IHomeChildCall
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.activity.TalkingActivity
import com.prinetra.kindergarten.component_msg_teacher.chat.GroupChatPresenter
import com.prinetra.kindergarten.component_msg_teacher.view.ImUserView

class MainMsgFragment : BaseMvpFragment<ImUserView, GroupChatPresenter>(), ImUserView, IHomeChildCall {
    /**
     * Both child fragments are created once with this fragment and reused. initViews puts them in
     * the pager, and onHiddenChanged refreshes the list fragment.
     */
    private val messageFragment = MsgListFragment()
    private val chatFragment = ChatContainerFragment()

    override fun createPresenter(): GroupChatPresenter {
        return GroupChatPresenter()
    }

    /**
     * Presenter callback for a single user: it opens a one-to-one chat, so isGroup is false.
     */
    override fun onUserInfoLoaded(user: IMUserInfo) {
        //开始聊天
        TalkingActivity.start(requireContext(), false, user)
    }


    override fun changePos(position: Int) {
        // Out-of-range positions are ignored. If the tab layout is null, the count is 0, so every
        // position returns early. Example: with only the message tab, tabCount is 1 and
        // changePos(1) does nothing.
        if (position < 0 || position >= requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.mTabLayout?.tabCount ?: 0)
            return
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.mTabLayout?.currentTab = position
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            messageFragment.refreshList()
        }
    }

    override fun onGroupLoaded(group: GroupBean?) {
        group?.let {
            // Only the group name and number are filled in. The number is passed as a string in
            // the third argument, and isGroup is true.
            TalkingActivity.start(requireContext(), true, IMUserInfo(null, it.group_name, it.group_num.toString(), null, null, null, null, null, null))
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the toolbar root is padded down by the status bar height.
            val height: Int = BarUtils.getStatusBarHeight()
            requireView().findViewById<HtToolbar>(R.id.toolbar_title).getmRootView().setPadding(0, height, 0, 0)
        }
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).hideBottomDivider()
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setBackgroundColor(ColorUtils.getColor(R.color.color_F5F6F5))
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).title = ""
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setTabMargin(SizeUtils.dp2px(15f))
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setNewTab(true, true)
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setTabListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab 0 has no right-side action. Any other tab adds the group-chat icon, and
                // returning to tab 0 removes it again.
                if (position == 0) {
                    requireView().findViewById<HtToolbar>(R.id.toolbar_title).removeAllRightView()
                } else {

                    requireView().findViewById<HtToolbar>(R.id.toolbar_title).addRightImage(R.drawable.msg_icon_groupchat
                    ) {
                        // The condition component starts with the current teacher's guid
                        // preselected, or an empty string when there is no login bean. Its result
                        // must carry a student list and a teacher list, which are cast unchecked
                        // before createChat.
                        ComponentRunner.execute(
                                ConditionBundles.StudentTeacherConditionBundle(arrayListOf(), arrayListOf(), arrayListOf(TeacherSession.getLoginBean()?.teacher_guid ?: "")), context
                                ?: throw NullPointerException(), object : IComponentCallback {
                            override fun onResult(cc: CC, result: CCResult) {
                                presenter.createChat(this@MainMsgFragment, result.getDataItem<Any>(WorkConstants.CONDITION_STUDENT) as List<StudentInfo>, result.getDataItem<Any>(WorkConstants.CONDITION_TEACHER) as List<Info>)
                            }

                        })

                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // Titles and fragments are added in matching order, so tab i shows fragment i.
        val strings = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // 有任一权限且不是该账号时才显示聊天页
        if (!PermissionChecker.canCheckPerm120201Optional(false) && !PermissionChecker.canPlayVideoOptional(false) || TeacherSession.phone == "13000000000") {
            strings.add("消息")
            fragments.add(messageFragment)
        } else {
            strings.add("消息")
            strings.add("聊天")
            fragments.add(messageFragment)
            fragments.add(chatFragment)
        }


        // CHILD_POSITION is required, and a missing arguments bundle throws. An out-of-range value
        // falls back to the first tab; for example, 1 with only the message tab gives 0.
        val position = arguments?.getInt("CHILD_POSITION") ?: throw NullPointerException()
        val pos = if (position < 0 || position >= fragments.size) 0 else position
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setViewPager(requireView().findViewById<ViewPager>(R.id.layout_vp), strings.toTypedArray(),
                requireActivity(), fragments, pos)
    }

    /**
     * No data is loaded here; all setup happens in initViews.
     */
    override fun initData() {

    }

    override fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.msg_fragment_main_msg
}
