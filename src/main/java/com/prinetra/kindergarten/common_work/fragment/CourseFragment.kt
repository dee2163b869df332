/*
 * Shows a weekly timetable built from a list of CourseBean rows handed in through the fragment
 * arguments. initData reads the serialized list under WorkConstants.DATA and passes it to
 * showCourses. showCourses clears two vertical containers and rebuilds them. Each bean becomes one
 * horizontal row: a wider header cell from its title, then five cells for Monday to Friday. The
 * bean's type decides which of the two containers the row goes into. The presenter is created but
 * never called here, so the table comes only from the arguments.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.bean.CourseBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.module.presenter.CoursePresenter
import com.prinetra.kindergarten.common_work.module.view.CourseView
import com.prinetra.kindergarten.common_work.view.course.CourseItemView
import kotlinx.android.synthetic.main.fragment_course.*
import java.util.ArrayList

class CourseFragment :BasePresenterFragment<CourseView,CoursePresenter>(),CourseView{
    override fun createPresenter(): CoursePresenter = CoursePresenter()

    /**
     * Rebuilds both tables from scratch on every call, so calling it again replaces the old rows
     * rather than adding to them. A null list returns before anything is cleared, so the current
     * rows stay on screen.
     */
    fun showCourses(courses:List<CourseBean>?){
        if (courses==null) return
        ll_container.removeAllViews()
        ll_container_2.removeAllViews()
        // The three LayoutParams objects are shared by every row and cell. A row is 120dp tall,
        // and its cells add up to 150 + 5 × 120 = 750dp wide.
        val rowLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(120f))
        val leftLp = LinearLayout.LayoutParams(DensityUtil.dp2px(150f), DensityUtil.dp2px(120f))
        val dayLp = LinearLayout.LayoutParams(DensityUtil.dp2px(120f), DensityUtil.dp2px(120f))
        for (course in courses){
            val hor = LinearLayout(activity)
            hor.layoutParams = rowLp
            hor.orientation = LinearLayout.HORIZONTAL
            // Only a type exactly equal to "1" goes into ll_container. Any other value, null
            // included, goes into ll_container_2.
            if ("1"==course.type){
               ll_container.addView(hor)
            }else{
                ll_container_2.addView(hor)
            }

            // The header cell shows the title's text and its time converted with toString(). A
            // null title still adds the bordered cell, left empty, so the columns stay aligned.
            val left = CourseItemView(activity as Context)
            left.layoutParams = leftLp
            left.setBackgroundResource(R.drawable.shape_rectangle_right_bottom_stroke_dddddd_solid_ffffff)
            if (course.title != null) {
                left.setCourseInfo(course.title!!.title, course.title!!.time.toString())
            }
            hor.addView(left)

            // Each weekday cell shows that day's course and teacher. When the day is null, the
            // cell is added without text, keeping five day columns in every row.
            val mon = CourseItemView(activity as Context)
            mon.layoutParams = dayLp
            mon.setBackgroundResource(R.drawable.shape_rectangle_right_bottom_stroke_dddddd_solid_ffffff)
            if (course.monday != null) {
                mon.setCourseInfo(course.monday!!.course, course.monday!!.teacher)
            }
            hor.addView(mon)

            val tue = CourseItemView(activity as Context)
            tue.layoutParams = dayLp
            tue.setBackgroundResource(R.drawable.shape_rectangle_right_bottom_stroke_dddddd_solid_ffffff)
            if (course.tuesday != null) {
                tue.setCourseInfo(course.tuesday!!.course, course.tuesday!!.teacher)
            }
            hor.addView(tue)


            val wed = CourseItemView(activity as Context)
            wed.layoutParams = dayLp
            wed.setBackgroundResource(R.drawable.shape_rectangle_right_bottom_stroke_dddddd_solid_ffffff)
            if (course.wednesday != null) {
                wed.setCourseInfo(course.wednesday!!.course, course.wednesday!!.teacher)
            }
            hor.addView(wed)


            val thu = CourseItemView(activity as Context)
            thu.layoutParams = dayLp
            thu.setBackgroundResource(R.drawable.shape_rectangle_right_bottom_stroke_dddddd_solid_ffffff)
            if (course.thursday != null) {
                thu.setCourseInfo(course.thursday!!.course, course.thursday!!.teacher)
            }
            hor.addView(thu)


            val fri = CourseItemView(activity as Context)
            fri.layoutParams = dayLp
            fri.setBackgroundResource(R.drawable.shape_rectangle_right_bottom_stroke_dddddd_solid_ffffff)
            if (course.friday != null) {
                fri.setCourseInfo(course.friday!!.course, course.friday!!.teacher)
            }
            hor.addView(fri)
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    override fun initView2() {
    }

    /**
     * Starts with an empty list, so without arguments showCourses just clears both containers.
     * With arguments, the value under WorkConstants.DATA is cast to ArrayList<CourseBean> and
     * replaces it.
     */
    override fun initData() {
        var list = ArrayList<CourseBean>()
        arguments?.let {
            list = it.getSerializable(WorkConstants.DATA) as ArrayList<CourseBean>
        }
        showCourses(list)
    }

    override fun getLayoutId(): Int = R.layout.fragment_course
}
