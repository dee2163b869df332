/*
 * Shows one student's attendance for a month as a seven-column calendar grid, with optional notes
 * for the month and for a single day. The launch arguments are parsed in setToolbar, which fills
 * calendar and stuinfo; initViews and initData both read those fields, so they depend on
 * setToolbar having run first. initData asks the presenter to load the month, and the presenter
 * answers through success and show_month_instructions. The adapter's callback shows or hides the
 * notes for the tapped day.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.config.AppConstants
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.CalendarDetailAdapter
import com.prinetra.kindergarten.component_check_teacher.adapter.PMonthAttendanceCallBack
import com.prinetra.kindergarten.component_check_teacher.bean.CalendarBean
import com.prinetra.kindergarten.component_check_teacher.presenter.AttendanceCalendarPresenter
import com.prinetra.kindergarten.component_check_teacher.view.CalendarView
import kotlinx.android.synthetic.main.check_activity_attendance_details.*
import java.util.Calendar

class AttendanceDetailActivity : TeacherMvpActivity<CalendarView, AttendanceCalendarPresenter>(), CalendarView {

    var calendar: Calendar? = null

    var stuinfo: StudentInfo? = null

    /**
     * Starts with an empty list; success swaps in the month's entries, so the grid is blank until
     * the presenter answers.
     */
    var calendarDetailAdapter = CalendarDetailAdapter(ArrayList())

    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_attendance_details
    }

    override fun initData() {
        // The !! throws if stuinfo is still null, so setToolbar must have filled it before this
        // runs.
        present.loadMonthAttendance(stuinfo!!.hid,calendar,this)
    }

    override fun initListener() {
        // A true flag shows the day-notes panel with the given text, and a false flag hides it and
        // clears the text, so text from an earlier day never lingers.
        calendarDetailAdapter.callBack = object:PMonthAttendanceCallBack{
            override fun PDayAttendanceStructions(flag: Boolean,data: String) {
                if(flag) {
                    cl_day_instructions.visibility = View.VISIBLE
                    tv_day_instructions.text = data
                }else {
                    cl_day_instructions.visibility = View.GONE
                    tv_day_instructions.text = ""
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tv_date.text = TimeUtils.date2String(calendar?.time,WorkConstants.TIME_FORMAT_7)
        // Seven equal columns, so the adapter's entries wrap into rows of seven.
        rv_date.layoutManager = GridLayoutManager(this,7)
        rv_date.adapter = calendarDetailAdapter
    }

    // Reads the launch arguments, then builds the title from them
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        val intent = intent.getBundleExtra("DATA") ?: Bundle()
        // The keys must match the ones launch writes into the nested "DATA" bundle.
        calendar = intent.getSerializable(AppConstants.DATE_KEY) as Calendar
        stuinfo = intent.getSerializable("CLASS") as StudentInfo
        // The title joins the student's name, the date in TIME_FORMAT_24 and a fixed suffix; a
        // null name becomes the text "null".
        return builder.setTitle(stuinfo?.name + TimeUtils.date2String(calendar?.time,WorkConstants.TIME_FORMAT_24) + "考勤情况")
    }

    override fun show_month_instructions(monthSm: String?) {
        // This only makes the panel visible, and nothing in this class hides it again.
        cl_month_instructions.visibility = View.VISIBLE
        tv_month_instructions.text = monthSm
    }

    override fun success(dataList: MutableList<CalendarBean>) {
        calendarDetailAdapter.setNewData(dataList)
        // date_tab stays hidden until the first successful load.
        date_tab.visibility = View.VISIBLE
    }

    override fun initPresenter(): AttendanceCalendarPresenter {
        return AttendanceCalendarPresenter()
    }

    companion object {
        /**
         * Both values travel inside one Bundle stored under "DATA", which setToolbar unpacks.
         */
        fun launch(context: Context, info: StudentInfo, calendar: Calendar?) {
            val intent = Intent(context, AttendanceDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("CLASS", info)
            bundle.putSerializable(AppConstants.DATE_KEY, calendar)
            intent.putExtra("DATA", bundle)
            context.startActivity(intent)
        }
    }
}
