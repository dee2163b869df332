/*
 * Builds the teacher's attendance-management screen, which shows either a per-class list or a
 * per-student list for the date picked in the date view, plus an optional statistics fragment,
 * depending on permissions. initViews installs both adapters and decides which panels are visible.
 * initData asks the presenter for the matching list, and the presenter's success callbacks fill
 * the adapter and settle the refresh layout. Changing the date refreshes the statistics fragment
 * and then reloads the list, so the permission branches in initData and initViews must stay in
 * step.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.security.PermissionChecker
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.date.DateChooseView
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.ClassStatisticsAdapter
import com.prinetra.kindergarten.component_check_teacher.adapter.StudentCheckAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.CheckBean
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassBean
import com.prinetra.kindergarten.component_check_teacher.detail.CommonStatisticsFragment
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckStatPresenter
import com.prinetra.kindergarten.component_check_teacher.callback.CheckDataView
import com.prinetra.kindergarten.component_check_teacher.view.CheckStudentView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import org.jetbrains.anko.internals.AnkoInternals
import java.util.Date

class CheckManageActivity :
    TeacherMvpActivity<CheckStudentView, CheckStatPresenter>(), CheckStudentView, CheckDataView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_check_manage
    }

    /**
     * Reads the calendar currently held by the date view, so every load and launch uses whatever
     * date is selected at that moment.
     */
    override fun getDate(): Date {
        return findViewById<DateChooseView>(R.id.date_view).cTime.time
    }

    /**
     * Mirrors the visibility branching in initViews. With the first permission, the class list is
     * loaded only if campus stats are viewable; otherwise the student list is loaded only with the
     * album permission. If the inner check fails, nothing is requested and the visible panel keeps
     * its previous content.
     */
    override fun initData() {
        if (PermissionChecker.checkPerm011001Optional(false)) {
            if (PermissionChecker.canViewCampusStats(false)) {
                present.loadCheckClassList(this, date)
            }
        } else {
            if (PermissionChecker.canViewAlbumOptional(false)) {
                present.loadCheckStudents(this, date)
            }
        }

    }

    override fun initListener() {
        findViewById<DateChooseView>(R.id.date_view).setCustomDateSelectListener(object :
            DateChooseView.CustomDateSelectListener {
            // Statistics are refreshed before the list reload so both follow the newly chosen
            // date.
            override fun onClick(time: String) {
                refreshStatistics()
                initData()

            }

        });
        // Each shortcut acts only when its own permission check returns true; otherwise the tap
        // does nothing.
        findViewById<TextView>(R.id.tv_today).setOnClickListener {
            if (PermissionChecker.hasPerm010401()) {
                AnkoInternals.internalStartActivity(this, CheckTodayActivity::class.java, arrayOf())
            }
        }
        findViewById<TextView>(R.id.tv_statistics).setOnClickListener {
            if (PermissionChecker.canViewAttendanceStats()) {
                AnkoInternals.internalStartActivity(this, AttendanceStatisticsActivity::class.java, arrayOf())
            }
        }
        findViewById<TextView>(R.id.tv_record).setOnClickListener {
            if (PermissionChecker.canViewAlbumPrompt()) {
                AnkoInternals.internalStartActivity(this, CheckListRecordActivity::class.java, arrayOf())
            }
        }
        // Passes the current date so the full class statistics open on the same day shown here.
        findViewById<TextView>(R.id.tv_class_all).setOnClickListener {
            CheckClassStatisticsActivity.launch(this, date)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both lists have nested scrolling turned off, so they move with the surrounding layout
        // instead of scrolling on their own.
        ClassStatisticsAdapter.install(findViewById(R.id.rv_data_class), true).also {
            findViewById<RecyclerView>(R.id.rv_data_class).isNestedScrollingEnabled = false
        }
        StudentCheckAdapter.install(findViewById(R.id.rv_data_student)).also {
            findViewById<RecyclerView>(R.id.rv_data_student).isNestedScrollingEnabled = false
        }
        // The statistics panel is shown if either permission pair grants it
        var showStatistics =
            PermissionChecker.checkPerm011001Optional(false) && PermissionChecker.canViewCampusStats(
                false
            )
        // Falls back to the second permission pair only when the first pair fails, so either pair
        // alone is enough to show the statistics panel.
        if (!showStatistics) {

            showStatistics =
                PermissionChecker.canAccessPerm010101Optional(
                    false
                ) && PermissionChecker.canAccessAlbumGalleryOptional(
                    false
                )

        }
        // The fragment is added to layout_statistics only when a pair passed; otherwise
        // refreshStatistics finds no CommonStatisticsFragment there and does nothing.
        if (showStatistics) {
            FragmentUtil.showFragment(
                supportFragmentManager,
                R.id.layout_statistics,
                CommonStatisticsFragment::class.java,
                null, null
            )
        }
        // At most one list panel is visible. With the first permission, the student panel is
        // always hidden and the class panel depends on campus stats. Without it, the class panel
        // is hidden and the student panel depends on the album check.
        if (PermissionChecker.checkPerm011001Optional(false)) {
            if (PermissionChecker.canViewCampusStats(false)) {
                findViewById<LinearLayout>(R.id.layout_class).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layout_class).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.layout_student).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_class).visibility = View.GONE
            if (PermissionChecker.canViewAlbumOptional(false)) {
                findViewById<LinearLayout>(R.id.layout_student).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layout_student).visibility = View.GONE
            }
        }

    }

    /**
     * The cast relies on initViews having installed ClassStatisticsAdapter on this RecyclerView.
     * For an empty list, finishSuccess receives true as its empty flag together with
     * layout_empty_class as the view for that case.
     */
    override fun onCheckClassListSuccess(list: MutableList<CheckClassBean>) {
        (findViewById<RecyclerView>(R.id.rv_data_class).adapter as ClassStatisticsAdapter)
            .updateData(list)
        findViewById<CommonRefreshLayout>(R.id.layout_refresh_class).finishSuccess(
            findViewById<LinearLayout>(R.id.layout_data_class),
            findViewById<View>(R.id.layout_empty_class),
            list.isEmpty(),
            true, false)
    }

    /**
     * Same flow as the class callback, but the RecyclerView itself is passed as the content view,
     * paired with layout_empty_student.
     */
    override fun onCheckStuListSuccess(list: MutableList<CheckBean>) {
        (findViewById<RecyclerView>(R.id.rv_data_student).adapter as StudentCheckAdapter)
            .updateData(list)
        findViewById<CommonRefreshLayout>(R.id.layout_refresh_student).finishSuccess(
            findViewById<RecyclerView>(R.id.rv_data_student),
            findViewById<View>(R.id.layout_empty_student),
            list.isEmpty(),
            true, false)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("考勤管理")
    }

    override fun initPresenter(): CheckStatPresenter {
        return CheckStatPresenter()
    }

    override fun dataSuccess() {

    }

    override fun getType(): String {
        return ""
    }

    /**
     * Looks up whatever fragment sits in layout_statistics; the type check makes this a no-op when
     * the panel was never shown.
     */
    private fun refreshStatistics() {
        val statisticsFragment =
            FragmentUtil.findFragment(supportFragmentManager, R.id.layout_statistics, null)
        if (statisticsFragment is CommonStatisticsFragment) {
            statisticsFragment.refreshStatistics()
        }
    }

}
