/*
 * Builds a condition-picking screen from the launching intent's extras. Up to three sections
 * (time, type, and class with student) are shown or hidden, and each shown section gets its
 * fragment with arguments read from the same extras. The toolbar's confirm button reads each
 * container back by id and keeps only fragments of the expected type. It gathers their selections
 * into one callback object under WorkConstants keys. That object goes to CC.sendCCResult with the intent's
 * "CC_ALL_ID" string before the screen finishes, so the container ids tie fragment creation to
 * result collection.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.os.Bundle
import android.view.View

import app.condition.classstudent.ConditionStudentFragment
import app.condition.presenter.ConditionTimeTypeStudentPresenter
import app.condition.view.ConditionTimeTypeStudentView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.CONDITION_CLASS
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.CONDITION_STUDENT
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.CONDITION_TIME
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.CONDITION_TYPE
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.CONDITION_TYPES
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_CLASS_DATA
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_CLASS_ISSINGLECHOOSE
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_CLASS_SHOWALL
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_STUDENT
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_STUDENT_DATA
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_STUDENT_ISSINGLECHOOSE
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_STUDENT_SEARCH
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_STUDENT_SHOWALL
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_STUDENT_TITLE
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_TIME
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_TIME_DATA
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_TIME_TITLE
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_TYPE_DATA
import com.prinetra.kindergarten.common_work.constants.WorkConstants.Companion.SHOW_WEEK
import com.prinetra.kindergarten.common_work.fragment.TimeSelectFragment
import com.prinetra.kindergarten.common_work.fragment.TypeListFragment
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

import kotlinx.android.synthetic.main.common_activity_condition_time_type_student.*

class ConditionTimeTypeStudentActivity : TeacherMvpActivity<ConditionTimeTypeStudentView, ConditionTimeTypeStudentPresenter>(), ConditionTimeTypeStudentView {

    override fun getCreateViewLayoutId() = R.layout.common_activity_condition_time_type_student

    override fun initPresenter() = ConditionTimeTypeStudentPresenter()

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The time section is hidden unless SHOW_TIME is true, and its title shows unless
        // SHOW_TIME_TITLE is explicitly false.
        if (intent.getBooleanExtra(SHOW_TIME, false)) {
            layout_time_main.visibility = View.VISIBLE
            val showTitle = intent.getBooleanExtra(SHOW_TIME_TITLE, true)
            tv_title_time.visibility = if (showTitle) View.VISIBLE else View.GONE
            // The fragment's arguments combine the SHOW_WEEK flag (default false) with the
            // DateRangeConfig from SHOW_TIME_DATA. The cast expects that extra to be a DateRangeConfig
            // whenever SHOW_TIME is set.
            FragmentUtil.showFragment(supportFragmentManager,
                    R.id.layout_time,
                    TimeSelectFragment::class.java,
                    TimeSelectFragment.newArguments(intent.getBooleanExtra(SHOW_WEEK, false),intent.getSerializableExtra(SHOW_TIME_DATA) as DateRangeConfig),
                    null
            )
        } else {
            layout_time_main.visibility = View.GONE
        }
        // Unlike the other sections, the type section depends only on whether SHOW_TYPE_DATA is
        // present, and it never changes any layout's visibility. Without the extra,
        // R.id.layout_type gets no fragment, so confirm adds no type keys.
        if (intent.hasExtra(SHOW_TYPE_DATA)) {
            val data = intent.getSerializableExtra(SHOW_TYPE_DATA) as ArrayList<Array<Any>>
            FragmentUtil.showFragment(supportFragmentManager,
                    R.id.layout_type,
                    TypeListFragment::class.java,
                    TypeListFragment.newArguments(data),
                    null)
        }
        // Defaults here are: title shown, both "show all" flags true, and both single-choice flags
        // and search false. Note that newInstance takes the student single-choice flag before the
        // class one.
        if (intent.getBooleanExtra(SHOW_STUDENT, false)) {
            layout_classStudent_main.visibility = View.VISIBLE
            val showTitle = intent.getBooleanExtra(SHOW_STUDENT_TITLE, true)
            tv_title_student.visibility = if (showTitle) View.VISIBLE else View.GONE
            val showClassAll = intent.getBooleanExtra(SHOW_CLASS_SHOWALL, true)
            val showStudentAll = intent.getBooleanExtra(SHOW_STUDENT_SHOWALL, true)
            val studentChooseSingle = intent.getBooleanExtra(SHOW_STUDENT_ISSINGLECHOOSE, false)
            val classChooseSingle = intent.getBooleanExtra(SHOW_CLASS_ISSINGLECHOOSE, false)
            val studentShowSearch = intent.getBooleanExtra(SHOW_STUDENT_SEARCH, false)
            FragmentUtil.showFragment(supportFragmentManager,
                    R.id.layout_classStudent,
                    ConditionStudentFragment::class.java,
                    ConditionStudentFragment.newInstance(intent.getSerializableExtra(SHOW_CLASS_DATA) as ArrayList<ClassBean>,
                            intent.getSerializableExtra(SHOW_STUDENT_DATA) as ArrayList<StudentInfo>,
                            showClassAll, showStudentAll, studentChooseSingle, classChooseSingle, studentShowSearch),
                    null
            )
        } else {
            layout_classStudent_main.visibility = View.GONE
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? =
            builder.setTitle("选择条件")
                    .addRightText(com.prinetra.kindergarten.common_work.R.string.confirm, View.OnClickListener {
                        // A fresh callback object is made on each tap, and each section below adds
                        // its entries to it.
                        val callback = CCResult.success()

                        // Each container is read back with the same id used in initViews. A hidden
                        // or never-filled section yields something that fails the type check and
                        // is skipped.
                        val timeFragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_time, null)
                        if (timeFragment is TimeSelectFragment) {
                            callback.addData(CONDITION_TIME, timeFragment.getConditionTime())
                        }

                        val typeFragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_type, null)
                        if (typeFragment is TypeListFragment) {
                            val selectors = typeFragment.getTypeSelectors()
                            // With exactly one selector, it is also stored alone under
                            // CONDITION_TYPE. For example, one selection gives both CONDITION_TYPE
                            // and a one-element CONDITION_TYPES, while zero or several selections
                            // give only CONDITION_TYPES.
                            if (selectors.size == 1) {
                                callback.addData(CONDITION_TYPE, typeFragment.getTypeSelectors()[0])
                            }
                            callback.addData(CONDITION_TYPES, selectors)
                        }

                        val classStudentFragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_classStudent, null)
                        if (classStudentFragment is ConditionStudentFragment) {
                            callback.addData(CONDITION_CLASS, classStudentFragment.getSelectedClasses())
                            callback.addData(CONDITION_STUDENT, classStudentFragment.getSelectedStudents())
                        }

                        // The collected entries are passed on with the "CC_ALL_ID" string before
                        // finishPost closes the screen, so the hand-off always comes first.
                        CC.sendCCResult(intent.getStringExtra("CC_ALL_ID"), callback)

                        finishPost()
                    })
}
