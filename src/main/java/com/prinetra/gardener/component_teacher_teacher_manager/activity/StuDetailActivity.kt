/*
 * Shows the stu_manager_activity_stu_detail layout inside the TeacherMvpActivity base, titles the
 * toolbar from stu_manager_stu_detail and pairs the screen with a StuDetailPresenter, while its
 * init hooks set up no views, data or listeners.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.activity

import android.os.Bundle
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_teacher_teacher_manager.R
import com.prinetra.gardener.component_teacher_teacher_manager.presenter.StuDetailPresenter
import com.prinetra.gardener.component_teacher_teacher_manager.view.StuDetailView
import com.prinetra.kindergarten.common_work.widget.HtToolbar

class StuDetailActivity : TeacherMvpActivity<StuDetailView, StuDetailPresenter>(), StuDetailView {

    override fun getCreateViewLayoutId(): Int {
        return R.layout.stu_manager_activity_stu_detail
    }

    override fun initViews(savedInstanceState: Bundle?) {}

    override fun initData() {}

    override fun initListener() {}

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.stu_manager_stu_detail)
    }

    /**
     * Returns a fresh StuDetailPresenter on every call, and nothing from the activity is passed
     * into it.
     */
    override fun initPresenter(): StuDetailPresenter {
        return StuDetailPresenter()
    }

}
