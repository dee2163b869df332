/*
 * Displays one course cell. setCourseInfo stores a course and teacher name and requests a redraw,
 * and the next onDraw inflates the cell layout, fills it and inserts it into this LinearLayout.
 * The onBind flag links those two calls. Tapping a filled cell opens CourseDialog, a centered
 * popup that shows the course name.
 */
package com.prinetra.kindergarten.common_work.view.course

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation

class CourseItemView : LinearLayout {
    private lateinit var context: Context
    private var courseName: String = ""
    private var teacherName: String = ""
    /**
     * Set by setCourseInfo and cleared once the cell is inserted, so later redraws without new
     * data add nothing.
     */
    private var onBind = false

    constructor(mContext: Context) : super(mContext) {
        context = mContext
    }

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        context = mContext
    }


    public fun setCourseInfo(name: String, teacher: String) {
        this.courseName = name
        this.teacherName = teacher
        this.onBind = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 设置课程信息后，在下一次绘制时添加课程内容
        if (onBind) {
            // The layout is inflated with a null root, so its root size attributes are dropped and
            // addView falls back to this container's default layout parameters.
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.item_course_view, null) as LinearLayout
            // When ObjectUtils.isEmpty returns true for the name, the content block is made INVISIBLE, which
            // keeps its space, and no click handler is attached.
            if (ObjectUtils.isEmpty(courseName)) {
                inflate.findViewById<LinearLayout>(R.id.ll_content).visibility =
                    View.INVISIBLE
            } else {
                inflate.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                inflate.findViewById<TextView>(R.id.tv_course_name).text = courseName
                inflate.findViewById<TextView>(R.id.tv_teacher_name).text = teacherName
                val boundName = courseName
                inflate.setOnClickListener {
                    XPopup.Builder(getContext())
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(CourseDialog(getContext(), boundName))
                        .show()
                }
            }
            // Index 0 places the newest cell before any cell added earlier.
            addView(inflate, 0)
            onBind = false

        }

    }


    class CourseDialog(context: Context, var name: String) : CenterPopupView(context) {
        override fun getImplLayoutId(): Int {
            return R.layout.course_popwindow
        }

        override fun onCreate() {
            super.onCreate()

            findViewById<TextView>(R.id.tv_pop_course_name).text = name
        }
    }
}
