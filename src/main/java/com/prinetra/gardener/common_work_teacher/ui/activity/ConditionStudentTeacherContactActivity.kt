/*
 * Lets a teacher pick students and teachers on two pager tabs shown in the toolbar, then returns
 * both selections to the calling component. initViews reads the pre-selected lists from the intent
 * and seeds one fragment per tab with them. It also restyles the toolbar's tab layout and binds
 * the pager. The fragments are lateinit fields, so the confirm action, which reads their students
 * and selected lists, depends on initViews having run first. getHideIds supplies the HideIdsView
 * contract from the CONDITION_IDS extra.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import app.condition.presenter.ConditionStudentTeacherContactPresenter
import app.condition.classstudent.StudentSelectFragment
import app.condition.classstudent.SelectTeacherFragment
import app.condition.view.HideIdsView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R

import kotlinx.android.synthetic.main.common_activity_condition_student_teacher_contact.*

class ConditionStudentTeacherContactActivity : TeacherMvpActivity<HideIdsView, ConditionStudentTeacherContactPresenter>(), HideIdsView {
    // Assigned only in initViews and read by the confirm action in setToolbar.
    private lateinit var studentSelectFragment: StudentSelectFragment
    private lateinit var teacherSelectFragment: SelectTeacherFragment

    override fun getCreateViewLayoutId() = R.layout.common_activity_condition_student_teacher_contact

    override fun initData() {}

    override fun initListener() {}
    // The extra must hold an ArrayList of strings, because a missing value fails the non-null
    // cast.
    override fun getHideIds(): MutableList<String> {
        return intent.getSerializableExtra(WorkConstants.CONDITION_IDS) as ArrayList<String>
    }


    override fun initViews(savedInstanceState: Bundle?) {
        var data1 = intent.getSerializableExtra(WorkConstants.CONDITION_STUDENT) as ArrayList<StudentInfo>
        var data2 = intent.getSerializableExtra(WorkConstants.CONDITION_TEACHER) as ArrayList<Info>

        studentSelectFragment = StudentSelectFragment()
        // createArguments here yields the argument Bundle, not a fragment, since its result is
        // assigned to arguments of an instance built one line above.
        studentSelectFragment.arguments = StudentSelectFragment.createArguments(data1)
        teacherSelectFragment = SelectTeacherFragment()
        teacherSelectFragment.arguments = SelectTeacherFragment.buildArgs(data2)
        toolbar_title.tabLayout.setHasAnimate(false)
        toolbar_title.setBackgroundColor(ColorUtils.getColor(R.color.white))
        toolbar_title.setTitle("")
        toolbar_title.isShowTabLayout = true
        toolbar_title.tabLayout.setBackgroundColor(ColorUtils.getColor(R.color.white))
        toolbar_title.tabLayout.mTabLayout?.setBackgroundColor(ColorUtils.getColor(R.color.white))
        // Zero side margins with width -1 (MATCH_PARENT) make the tab strip span the whole
        // toolbar. Reassigning layoutParams applies the changed values.
        var lp = toolbar_title.tabLayout.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.width = -1
        toolbar_title.tabLayout.layoutParams = lp
        toolbar_title.tabLayout.setmSelectColor(ColorUtils.getColor(R.color.colorPrimary))
        toolbar_title.tabLayout.setmUnSelectColor(ColorUtils.getColor(R.color.color_999999))
        toolbar_title.tabLayout.mTabLayout?.setIndicatorColor(ColorUtils.getColor(R.color.colorPrimary))

        // Opens on the teacher tab when teachers were passed in
        toolbar_title.setViewPager(layout_vp, arrayOf("学生", "老师"), this, arrayListOf(studentSelectFragment, teacherSelectFragment), if (data2.isNotEmpty()) 1 else 0
        )
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("联系人列表").addRightText("确定", View.OnClickListener {
            val cc = CCResult.success()
            // Both lists are returned regardless of which tab is visible when confirm is tapped.
            cc.addData(WorkConstants.CONDITION_STUDENT, studentSelectFragment.students)
            cc.addData(WorkConstants.CONDITION_TEACHER, teacherSelectFragment.selected)
            CC.sendCCResult(intent.getStringExtra("CC_ALL_ID"), cc)
            finishPost()
        })
    }


    override fun initPresenter(): ConditionStudentTeacherContactPresenter {
        return ConditionStudentTeacherContactPresenter()
    }
}
