/*
 * Builds a tabbed statistics screen whose pages depend on the user's permissions:
 * kindergarten-wide, class and personal statistics, in that fixed order. A fragment and its tab
 * title are added to parallel lists inside the same if, so index i of one always pairs with index
 * i of the other. The titles are copied to an array and both lists go to the toolbar, which binds
 * them to the view pager and opens the first page. The toolbar title is left unchanged.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.account.security.PermissionController
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.detail.ClassStatisticsFragment
import com.prinetra.kindergarten.component_check_teacher.detail.KindergartenStatisticsFragment
import com.prinetra.kindergarten.component_check_teacher.detail.PersonalStatisticsFragment
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckMarkPresenter
import com.prinetra.kindergarten.component_check_teacher.view.CheckTeacherView
import kotlinx.android.synthetic.main.check_activity_attendance_statistics.*

class AttendanceStatisticsActivity : TeacherMvpActivity<CheckTeacherView, CheckMarkPresenter>(), CheckTeacherView {
    override fun initData() {

    }

    override fun initListener() {

    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_attendance_statistics
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Fragments, in the same order as lt's titles.
        val fl = ArrayList<Fragment>()
        val lt = ArrayList<String>()
        val hasKindergartenStatistics = PermissionController.hasPermissionForKindergartenStatistics()
        if(hasKindergartenStatistics) {
            fl.add(KindergartenStatisticsFragment())
            lt.add("全园统计")
        }
        val hasClassStatistics = PermissionController.hasPermissionForClassStatistics()
        if(hasClassStatistics) {
            fl.add(ClassStatisticsFragment())
            lt.add("班级统计")
        }
        val hasPersonalStatistics = PermissionController.hasPermissionForPersonalStatistics()
        if(hasPersonalStatistics) {
            fl.add(PersonalStatisticsFragment())
            lt.add("个人统计")
        }

        // An identity map, used only to turn the titles into an array for setViewPager.
        val arr = lt.map {
            return@map it
        }.toTypedArray()
        // With all three tabs shown, the tab bar drops its side margins
        if (arr.size == 3) {
            // The cast assumes the tab layout sits inside a RelativeLayout.
            val param = toolbar.tabLayout.layoutParams as RelativeLayout.LayoutParams
            param.leftMargin = 0
            param.rightMargin = 0
            toolbar.tabLayout.layoutParams = param
        }
        // The tab bar is shown even when no tab passed its permission check.
        toolbar.showTabLayout = true
        // With no permitted tab, no pager is bound, so the tab bar stays empty.
        if (arr.isEmpty() || fl.isEmpty()) {

        } else {
            // Starts on index 0, which is the first permitted tab.
            toolbar.setViewPager(layout_vp, arr, this, fl, 0)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder

    }

    override fun initPresenter(): CheckMarkPresenter {
        return CheckMarkPresenter()
    }
}
