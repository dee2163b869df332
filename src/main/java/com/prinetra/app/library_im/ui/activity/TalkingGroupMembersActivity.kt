/*
 * Shows the members of one discussion group and lets the user search them. The group number comes
 * from the intent, or is empty when it is missing. initData asks the presenter to load members for
 * that group, filtered by the current search text. The presenter answers through onMembersSuccess,
 * which fills the list adapter and, for unfiltered loads only, puts the total in the title.
 * start() sets the group number under the same extra key that initViews reads.
 */
package com.prinetra.app.library_im.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.adapter.GroupMemberAdapter
import com.prinetra.app.library_im.bean.MemberBean
import com.prinetra.app.library_im.presenter.GroupMembersPresenter
import com.prinetra.app.library_im.view.MembersView
import com.prinetra.app.library_im.widget.IMSearchView
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.msg_activity_talking_group_members.*

class TalkingGroupMembersActivity : BaseMvpActivity<MembersView, GroupMembersPresenter>(), MembersView {
    private lateinit var group_num: String
    override fun getCreateViewLayoutId(): Int {
        return R.layout.msg_activity_talking_group_members
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val extra: String? = intent.getStringExtra("group_num")
        group_num = if (extra == null) "" else extra
        search_view.setCustomLayout(R.layout.im_layout_search_grey)
        search_view.setSearchListener(object : IMSearchView.SearchListener {
            override fun onSearch(key: CharSequence) {
                LogUtils.d("c===" + key.toString())
                // An empty search does not reload, and onCancel does nothing, so the list keeps
                // its last results.
                if (!TextUtils.isEmpty(key.toString())) {
                    initData()
                }
            }

            override fun onCancel() {}
        })
        // onMembersSuccess casts rv_data.adapter to GroupMemberAdapter, so this call has to come
        // before any result arrives.
        GroupMemberAdapter.attach(rv_data)
    }

    override fun initListener() {

    }

    override fun onMembersSuccess(data: List<MemberBean>, keyword: String) {
        val memberAdapter: GroupMemberAdapter = rv_data.adapter as GroupMemberAdapter
        // The list is copied into a mutable list before it reaches the adapter.
        memberAdapter.loadMembers(data.toMutableList(), false)
        // Only an unfiltered load sets the count: 12 members give a count of 12 in the title, and
        // later search results leave it unchanged.
        if (TextUtils.isEmpty(keyword)) {
            toolbar.setTitle("全部讨论组成员(" + data.size + ")")
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

    override fun initPresenter(): GroupMembersPresenter {
        return GroupMembersPresenter()
    }

    override fun initData() {
        // Called at first load and for each non-empty search; the current search text becomes the
        // keyword passed back to onMembersSuccess.
        present.loadMembers(this, group_num, search_view.getSearchText())
    }

    companion object {
        fun start(context: Context, groupNum: String) {
            val starter = Intent(context, TalkingGroupMembersActivity::class.java)
            starter.putExtra("group_num", groupNum)
            context.startActivity(starter)
        }
    }
}
