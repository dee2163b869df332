/*
 * Builds date and time wheel pickers bounded by a start and an end Calendar, with six unit labels
 * and a zs flag array passed to the builder. Both show methods store the built picker in the
 * picker field, which the layout's confirm and cancel handlers read when tapped.
 * showTimePickerWithCallback also marks an anchor view as selected before calling x(). It
 * unselects that view when the object given to v is invoked and then forwards the call to
 * tempCallback.
 */
package com.prinetra.kindergarten.common_work.view.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.c.b_2
import com.bigkoo.pickerview.e.g_2
import com.bigkoo.pickerview.wheel.c_2
import com.prinetra.kindergarten2.R
import java.util.Calendar

/**
 * 时间picker
 */
class TimePicker {
    private var picker: c_2? = null
    /**
     * Offsets the enabled wheels evenly from 90 down to -90 by their rank, using integer division.
     * Take zs = [true,true,true,false,false,false]. Position 0 has 0 enabled wheels before it and
     * 2 after, giving -(0*90-90) = 90. Position 1 gives -(1*90-90) = 0, and position 2 gives -90.
     */
    private fun computeWheelOffset(position: Int, zs: BooleanArray): Int {
        val length = zs.size
        if (length < position || !zs[position]) {
            return 0
        } else {
            var afterNum: Int = 0
            var frontNum: Int = 0
            for (i in 0 until length) {
                if (zs[i]) {
                    if (position > i) {//选中项在position之前
                        frontNum++
                    } else if (position < i) {//选中项在position之后
                        afterNum++
                    }
                }
            }
            return if (afterNum + frontNum == 0) {
                0
            } else -(frontNum * (180 / (afterNum + frontNum)) - 90)
        }
    }

    fun showTimePicker(
        context: Context,
        type: Int,
        decorView: ViewGroup,
        zs: BooleanArray,
        title: String,
        selectedDate: Calendar,
        startDate: Calendar,
        endDate: Calendar,
        listener: g_2
    ) {
        picker = b_2(context, listener)
            .j(selectedDate)
            .u(startDate, endDate)
            .p(R.layout.common_time_picker)
            { view ->
                val tv_ensure = view.findViewById<TextView>(R.id.tv_picker_ensure)
                val tv_title = view.findViewById<TextView>(R.id.tv_picker_title)
                val tv_cancel = view.findViewById<TextView>(R.id.tv_picker_cancel)
                val layout_operate = view.findViewById<View>(R.id.layout_operate)
                // An empty listener consumes taps on this bar so they do not reach the views
                // behind it.
                layout_operate.setOnClickListener { }

                tv_ensure.setOnClickListener {
                    picker!!.H()
                    picker!!.f()
                }
                tv_title.text=title
                tv_cancel.setOnClickListener { picker!!.f() }

            }
            .i(18)
            .H(zs)
            .v(type)
            .o("年", "月", "日", "时", "分", "秒")
            .q(2.0f)
            .B(
                computeWheelOffset(2, zs),
                computeWheelOffset(1, zs),
                computeWheelOffset(0, zs),
                computeWheelOffset(3, zs),
                computeWheelOffset(4, zs),
                computeWheelOffset(5, zs),
                computeWheelOffset(4, zs)
            )
            .b(false)
            .l(0xFFFFFF)
            .k(decorView)
            .a()
        picker!!.x()
    }
  fun showTimePickerWithCallback(context: Context, view: View?, zs: BooleanArray, title: String?,Butontext:String?, selectedDate:Calendar, startDate:Calendar, endDate:Calendar, listener:g_2,backIdentify:Boolean?=false,tempCallback : com.bigkoo.pickerview.e.c_2?=null){
      picker= b_2(context, listener)
          .j(selectedDate)
          .u(startDate, endDate)
          .t(backIdentify)
          .p(R.layout.common_time_picker
          ) { view ->
              val layout_operate=view.findViewById<View>(R.id.layout_operate)
              // Inside this callback, view is the inflated picker layout, which shadows the anchor
              // parameter of the same name.
              val tv_ensure=view.findViewById<TextView>(R.id.tv_picker_ensure)
              val tv_title = view.findViewById<TextView>(R.id.tv_picker_title)
              val tv_cancel = view.findViewById<TextView>(R.id.tv_picker_cancel)

                 layout_operate.setOnClickListener {}

                  tv_ensure.setOnClickListener {
                     picker!!.H()
                    picker!!.f()
                   }
              // Butontext replaces the confirm label, and a null value leaves the button text
              // empty.
              tv_ensure.text = Butontext
              tv_title.text = title

              tv_cancel.setOnClickListener{picker!!.f()}

          }
          .i(18)
          .H(zs)
          .o("年", "月", "日", "时", "分", "秒")
          .q(2.0f)
          .B(
              computeWheelOffset(2,zs),computeWheelOffset(1,zs),computeWheelOffset(0,zs),
              computeWheelOffset(3,zs),computeWheelOffset(4,zs),computeWheelOffset(5,zs),
              computeWheelOffset(4,zs)
          )
          .b(false)
          .l(0xFFFFFF)
          .a()
    // This wrapper unselects the anchor before forwarding to tempCallback. A null view or a null
    // callback is skipped by the safe calls.
    picker!!.v(object :
          com.bigkoo.pickerview.e.c_2 {
        override fun a(v: Any?) {
            view?.isSelected=false
            tempCallback?.a(v)
        }

    })
        // The anchor is selected before x(), and it stays selected until the callback above runs.
        view?.isSelected=true
        picker!!.x()

    }

}
