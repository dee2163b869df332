/*
 * Shows today's attendance for one class as two swipeable pages of CheckTodayDetailFragment:
 * unchecked children on page 0 and checked children on page 1. The class, date and period pickers
 * supply the values the presenter reads through currClass, currDate and currType. A class or
 * period change makes both pages restart their auto refresh. Header taps and pager swipes both end
 * in updateTabState, so the header highlight always follows the visible page. The presenter
 * answers through markSuccess, which refreshes both pages, and markNumCall, which writes the
 * counts into the two tab labels.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.AttendancePeriodSelectView
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.date.DateChooseView
import com.prinetra.kindergarten.common_work.widget.tablayout.BaseMenuPagerAdapter
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.detail.CheckTodayDetailFragment
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckRecordPresenter
import com.prinetra.kindergarten.component_check_teacher.view.MarkView
import kotlinx.android.synthetic.main.check_activity_check_today.*
import java.util.Date

class CheckTodayActivity : TeacherMvpActivity<MarkView, CheckRecordPresenter>(), MarkView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_check_today
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
                .setTitle("今日签到")
    }

    override fun initData() {
    }

    override fun initListener() {
        classSelectView.callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                refreshFragments()
            }
        }

        // A date change does not refresh the pages itself. It only reloads the period list for the
        // new day, formatted with TIME_FORMAT_6 from the picker's calendar.
        date_view.setCustomDateSelectListener(object : DateChooseView.CustomDateSelectListener {
            override fun onClick(time: String) {
                attendance_period.loadAttendanceTimes(false, TimeUtils.date2String(
                        date_view.cTime.time, WorkConstants.TIME_FORMAT_6
                ))
            }

        })

        attendance_period.callBack = object : AttendancePeriodSelectView.TimeTypeCallBack {
            override fun timeTypeCallBack(timeType: String, type: AttendanceTime?) {
                refreshFragments()
            }

        }
        // Initial period load for the date the picker starts on, using the same format and flag as
        // the date listener.
        attendance_period.loadAttendanceTimes(false, TimeUtils.date2String(
                date_view.cTime.time, WorkConstants.TIME_FORMAT_6
        ))

        // Tab taps only move the pager, and the highlight changes in onPageSelected, so taps and
        // swipes share one update path.
        layout_uncheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                layout_vp.currentItem = 0
            }
        })

        layout_check.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                layout_vp.currentItem = 1
            }
        })


    }

    override fun initViews(savedInstanceState: Bundle?) {

        layout_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 1 is the checked page, which matches the order of the fragment list built
            // below.
            override fun onPageSelected(position: Int) {
                updateTabState(position == 1)
            }

        })

        // Both pages are the same fragment class, and newInstance returns the argument bundle
        // rather than a fragment. Its boolean picks the list each page shows: false for page 0 and
        // true for page 1.
        var mFragment0 = CheckTodayDetailFragment()
        mFragment0.arguments = CheckTodayDetailFragment.newInstance(false)

        var mFragment1 = CheckTodayDetailFragment()
        mFragment1.arguments = CheckTodayDetailFragment.newInstance(true)

        // The titles are empty because the header layouts act as the tabs; the pager's own titles
        // are not shown anywhere in this code.
        layout_vp.adapter = BaseMenuPagerAdapter<Fragment>(supportFragmentManager, arrayListOf<Fragment>(mFragment0, mFragment1), arrayOf("", ""))

        layout_vp.currentItem = 0
        // The header for the start page is set directly instead of waiting for a page-change
        // event.
        updateTabState(layout_vp.currentItem == 1)
    }

    // Page 1 is the "checked" tab, page 0 the "unchecked" one
    private fun updateTabState(checked: Boolean) {
        if (checked) {
            layout_check.run {
                isSelected = true
                line_check.visibility = View.VISIBLE
            }
            layout_uncheck.run {
                isSelected = false
                line_uncheck.visibility = View.GONE
            }
        } else {
            layout_check.run {
                isSelected = false
                line_check.visibility = View.GONE
            }
            layout_uncheck.run {
                isSelected = true
                line_uncheck.visibility = View.VISIBLE
            }
        }
    }

    // Reloads every detail page after the class, period or marks change
    private fun refreshFragments() {
        (layout_vp.adapter as BaseMenuPagerAdapter<Fragment>).fragments.forEach {
            (it as? CheckTodayDetailFragment)?.loadData()
        }
    }

    override fun initPresenter(): CheckRecordPresenter {
        return CheckRecordPresenter()
    }


    override fun currDate(): Date {
        return date_view.cTime.time
    }

    override fun currType(): String {
        // Until the day's periods are in (the pages' first load can come first), "" as for 全部
        return attendance_period.currentTimeType?.group_guid ?: ""
    }

    override fun currClass(): ClassBean? {
        return classSelectView.currentClass
    }

    override fun markSuccess() {
        refreshFragments()
    }

    /**
     * isMark picks the label: true writes the checked count and false the unchecked one, so
     * markNumCall(3, true) puts 3 in the checked tab's text.
     */
    override fun markNumCall(num: Int, isMark: Boolean) {
        if (isMark) {
            tv_checked.text = "已签到($num)"
        } else {
            tv_uncheck.text = "未签到($num)"
        }
    }

}
