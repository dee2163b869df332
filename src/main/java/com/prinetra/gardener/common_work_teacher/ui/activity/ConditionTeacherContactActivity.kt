/*
 * Shows a single teacher picker seeded with the already-chosen teachers and the IS_OFFICE flag,
 * then sends its selection back to the calling component on confirm. initViews places the fragment
 * under its class-name tag. The confirm action finds it again by that tag and falls back to an
 * empty list if it is not there. The reply is keyed by the CC_ALL_ID extra and is sent before the
 * screen finishes.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.os.Bundle
import android.view.View

import app.condition.classstudent.SelectTeacherFragment
import app.condition.presenter.ConditionTeacherContactPresenter
import app.condition.view.ConditionTeacherContactView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class ConditionTeacherContactActivity : TeacherMvpActivity<ConditionTeacherContactView, ConditionTeacherContactPresenter>(), ConditionTeacherContactView {
    override fun getCreateViewLayoutId() = R.layout.common_activity_condition_teacher_contact

    override fun initData() {}

    override fun initListener() {}

    override fun initViews(savedInstanceState: Bundle?) {
        // IS_OFFICE defaults to false. CONDITION_TEACHER must be present as an ArrayList of Info,
        // or the non-null cast throws.
        FragmentUtil.showFragment(
            supportFragmentManager, R.id.layout_frame, SelectTeacherFragment::class.java, SelectTeacherFragment.buildArgs(
                intent.getSerializableExtra(WorkConstants.CONDITION_TEACHER) as ArrayList<Info>,
                intent.getBooleanExtra("IS_OFFICE", false)
            ), SelectTeacherFragment::class.java.toString()
        )
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("发送给").addRightText("确定", View.OnClickListener {
            val cc = CCResult.success()
            // This tag must match the one given to showFragment in initViews for the selection
            // to be found.
            val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, SelectTeacherFragment::class.java.toString())
            if (fragment is SelectTeacherFragment) {
                cc.addData(WorkConstants.CONDITION_TEACHER, fragment.selected)
            } else {
                cc.addData(WorkConstants.CONDITION_TEACHER, ArrayList<Info>())
            }
            CC.sendCCResult(intent.getStringExtra("CC_ALL_ID"), cc)
            finishPost()
        })
    }

    override fun initPresenter(): ConditionTeacherContactPresenter {
        return ConditionTeacherContactPresenter()
    }
}
