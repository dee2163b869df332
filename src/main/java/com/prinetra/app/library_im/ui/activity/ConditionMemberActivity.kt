/*
 * Lets the user pick discussion-group members and hands the choice back to the CC component that
 * started this screen. MemberSelectFragment gets the group id and the already-chosen members from
 * the intent. Pressing the toolbar's right-hand text sends a success result holding the fragment's
 * selection, or an empty list if the fragment is missing, to the caller named by the "CC_ALL_ID"
 * extra, then finishes the activity.
 */
package com.prinetra.app.library_im.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.prinetra.app.library_im.R
import com.prinetra.app.library_im.bean.MemberBean
import com.prinetra.app.library_im.presenter.GroupPresenter
import com.prinetra.app.library_im.talking.MemberSelectFragment
import com.prinetra.app.library_im.view.ContactView
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class ConditionMemberActivity : BaseMvpActivity<ContactView, GroupPresenter>(), ContactView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.common_activity_condition_member
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The CONDITION_MEMBER extra must be present, because a missing one fails the non-null
        // cast. The class name is used as the tag, and setToolbar looks the fragment up by the
        // same tag.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame,
                MemberSelectFragment::class.java, MemberSelectFragment.buildArguments(intent.getStringExtra(WorkConstants.ID)
                ?: "", intent.getSerializableExtra(WorkConstants.CONDITION_MEMBER) as ArrayList<MemberBean>),
                MemberSelectFragment::class.java.toString())
    }

    override fun initListener() {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("讨论组成员").addRightText("确定", View.OnClickListener {
            val cc = CCResult.success()
            val fr: Fragment? = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, MemberSelectFragment::class.java.toString())
            if (fr is MemberSelectFragment) {
                val result: ArrayList<MemberBean> = fr.selectedMembers
                cc.addData(WorkConstants.CONDITION_MEMBER, result)
            } else {
                // An empty list still counts as success, so the caller always gets a result with
                // this key.
                cc.addData(WorkConstants.CONDITION_MEMBER, arrayListOf<MemberBean>())
            }
            // The result goes to the call id passed in the intent; without it, the caller's
            // request is not answered by this screen.
            CC.sendCCResult(intent.getStringExtra("CC_ALL_ID"), cc)
            finishPost()
        })
    }

    override fun initPresenter(): GroupPresenter {
        return GroupPresenter()
    }

    override fun initData() {}
}
