/*
 * Lets a teacher choose recipients by whole class or by individual students, on two tabs that
 * share the layout_frame container, and returns the choice to the component call that opened the
 * screen. Intent extras pick the starting tab and configure each picker. showTab records the
 * active tab in currPos and switches in the fragment for that tab, tagged with its class name. On
 * confirm, the toolbar action looks both fragments up by those same tags and packs their
 * selections, or empty lists, plus whether the class tab was active. It sends that as a successful
 * CCResult keyed by the CC_ALL_ID extra and then finishes.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.os.Bundle
import android.view.View

import app.condition.classstudent.ConditionClassFragment
import app.condition.classstudent.ConditionStudentFragment
import app.condition.presenter.ConditionClassStudentPresenter
import app.condition.view.ConditionClassStudentView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

import kotlinx.android.synthetic.main.common_activity_condition_class_student.*

class ConditionClassStudentActivity : TeacherMvpActivity<ConditionClassStudentView, ConditionClassStudentPresenter>(), ConditionClassStudentView {
    // Index of the tab most recently shown by showTab, where 0 is the class tab; confirm reports
    // it back as CONDITION_FROM_CLASS.
    private var currPos = 0;

    override fun getCreateViewLayoutId() = R.layout.common_activity_condition_class_student

    override fun initData() {

    }

    override fun initListener() {
        layout_class.setOnClickListener { showTab(0) }
        layout_student.setOnClickListener { showTab(1) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The class tab is the default when the caller leaves the extra out.
        if (intent.getBooleanExtra(WorkConstants.CONDITION_FROM_CLASS, true)) {
            showTab(0)
        } else {
            showTab(1)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("发送给").addRightText("确定", View.OnClickListener {
            val cc = CCResult.success()
            // The tag is the class's toString, for example "class
            // app.condition.classstudent.ConditionClassFragment", the same string showTab passes
            // to showFragment. The lookup only finds a fragment once that tab has been shown.
            val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, ConditionClassFragment::class.java.toString())
            if (fragment is ConditionClassFragment) {
                cc.addData(WorkConstants.CONDITION_CLASS_LIST, fragment.selectedClasses)
            } else {
                cc.addData(WorkConstants.CONDITION_CLASS_LIST, ArrayList<ClassBean>())
            }

            // Both pickers are read whatever tab is active, so choices made on either tab are
            // returned. The caller can use CONDITION_FROM_CLASS to tell which tab was showing.
            val fragment2 = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, ConditionStudentFragment::class.java.toString())
            if (fragment2 is ConditionStudentFragment) {
                cc.addData(WorkConstants.CONDITION_CLASS, fragment2.getSelectedClasses())
                cc.addData(WorkConstants.CONDITION_STUDENT, fragment2.getSelectedStudents())
            } else {
                cc.addData(WorkConstants.CONDITION_CLASS, ArrayList<ClassBean>())
                cc.addData(WorkConstants.CONDITION_STUDENT, ArrayList<StudentInfo>())
            }

            // For example, a user who opened on the class tab but last tapped layout_student sends
            // false here.
            cc.addData(WorkConstants.CONDITION_FROM_CLASS, currPos == 0)

            // Reply to the component call that opened this screen
            CC.sendCCResult(intent.getStringExtra("CC_ALL_ID"), cc)
            // Finishing comes after the result is sent, so the caller receives its data before
            // this screen closes.
            finishPost()
        })
    }

    override fun initPresenter(): ConditionClassStudentPresenter {
        return ConditionClassStudentPresenter()
    }

    // Tab 0 shows the class picker, any other tab the student picker
    private fun showTab(currentTab: Int) {
        currPos = currentTab
        if (currentTab == 0) {
            tv_class.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            view_class.visibility = View.VISIBLE
            tv_student.setTextColor(ColorUtils.getColor(R.color.color_999999))
            view_student.visibility = View.GONE

            // A new fragment instance is built on every switch to this tab. SHOW_CLASS_LIST_DATA
            // must be present, because casting a missing extra to the non-null ArrayList type
            // throws.
            var a = ConditionClassFragment.newInstance(intent.getSerializableExtra(WorkConstants.SHOW_CLASS_LIST_DATA) as ArrayList<ClassBean>)

            FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, ConditionClassFragment::class.java, a, ConditionClassFragment::class.java.toString())
        } else {
            tv_class.setTextColor(ColorUtils.getColor(R.color.color_999999))
            view_class.visibility = View.GONE
            tv_student.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            view_student.visibility = View.VISIBLE

            // Absent extras fall back to: show-all on for classes and students, single choice off
            // for both, and search off.
            val isClassShowAll = intent.getBooleanExtra(WorkConstants.SHOW_CLASS_SHOWALL, true)
            val isStudentShowAll = intent.getBooleanExtra(WorkConstants.SHOW_STUDENT_SHOWALL, true)
            val isStudentSingle = intent.getBooleanExtra(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE, false)
            val isClassSingle = intent.getBooleanExtra(WorkConstants.SHOW_CLASS_ISSINGLECHOOSE, false)
            val isSearch = intent.getBooleanExtra(WorkConstants.SHOW_STUDENT_SEARCH, false)

            // SHOW_CLASS_DATA and SHOW_STUDENT_DATA must both be present, or the non-null casts
            // throw.
            var fragment = ConditionStudentFragment.newInstance(
                intent.getSerializableExtra(WorkConstants.SHOW_CLASS_DATA) as ArrayList<ClassBean>,
                intent.getSerializableExtra(WorkConstants.SHOW_STUDENT_DATA) as ArrayList<StudentInfo>,
                isClassShowAll, isStudentShowAll, isStudentSingle, isClassSingle, isSearch
            )

            FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, ConditionStudentFragment::class.java, fragment, ConditionStudentFragment::class.java.toString())
        }
    }
}
