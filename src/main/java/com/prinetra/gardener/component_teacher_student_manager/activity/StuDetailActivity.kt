/*
 * Shows a student-detail screen that only sets its layout and toolbar title and attaches a
 * StuBasePresenter through the TeacherMvpActivity base, while its view, data and listener hooks do
 * nothing.
 */
package com.prinetra.gardener.component_teacher_student_manager.activity

import android.os.Bundle
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_teacher_student_manager.R
import com.prinetra.gardener.component_teacher_student_manager.presenter.StuBasePresenter
import com.prinetra.gardener.component_teacher_student_manager.view.StuBaseView
import com.prinetra.kindergarten.common_work.widget.HtToolbar

class StuDetailActivity :   TeacherMvpActivity<StuBaseView, StuBasePresenter>(),StuBaseView {

    /**
     * Nothing in this activity binds or fills the views of this layout.
     */
    override fun getCreateViewLayoutId(): Int = R.layout.stu_manager_activity_stu_detail

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.stu_manager_stu_detail)
    }

    override fun initPresenter(): StuBasePresenter = StuBasePresenter()

    override fun initListener() {
    }
}
