/*
 * Builds date and time wheel pickers bounded by a start and an end Calendar, with six unit labels
 * and a zs flag array passed to the builder. Both show methods store the built picker in the
 * picker field, which the layout's confirm and cancel handlers read when tapped.
 * showTimePickerWithCallback also marks an anchor view as selected before calling show(). It
 * unselects that view when the dismiss listener is invoked and then forwards the call to
 * tempCallback.
 */
package com.prinetra.kindergarten.common_work.view.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.prinetra.kindergarten2.R
import java.util.Calendar

/**
 * 时间picker
 */
class TimePicker {
    private var picker: TimePickerView? = null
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
        listener: OnTimeSelectListener
    ) {
        picker = TimePickerBuilder(context, listener)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.common_time_picker)
            { view ->
                val tv_ensure = view.findViewById<TextView>(R.id.tv_picker_ensure)
                val tv_title = view.findViewById<TextView>(R.id.tv_picker_title)
                val tv_cancel = view.findViewById<TextView>(R.id.tv_picker_cancel)
                val layout_operate = view.findViewById<View>(R.id.layout_operate)
                // An empty listener consumes taps on this bar so they do not reach the views
                // behind it.
                layout_operate.setOnClickListener { }

                tv_ensure.setOnClickListener {
                    picker!!.returnData()
                    picker!!.dismiss()
                }
                tv_title.text=title
                tv_cancel.setOnClickListener { picker!!.dismiss() }

            }
            .setContentTextSize(18)
            .setType(zs)
            .setSubCalSize(type)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(2.0f)
            .setTextXOffset(
                computeWheelOffset(2, zs),
                computeWheelOffset(1, zs),
                computeWheelOffset(0, zs),
                computeWheelOffset(3, zs),
                computeWheelOffset(4, zs),
                computeWheelOffset(5, zs),
                computeWheelOffset(4, zs)
            )
            .isDialog(false)
            .setBgColor(0xFFFFFF)
            .setDecorView(decorView)
            .build()
        picker!!.show()
    }
  fun showTimePickerWithCallback(context: Context, view: View?, zs: BooleanArray, title: String?,Butontext:String?, selectedDate:Calendar, startDate:Calendar, endDate:Calendar, listener:OnTimeSelectListener,backIdentify:Boolean?=false,tempCallback : OnDismissListener?=null){
      picker= TimePickerBuilder(context, listener)
          .setDate(selectedDate)
          .setRangDate(startDate, endDate)
          .setOutSideCancelable(backIdentify)
          .setLayoutRes(R.layout.common_time_picker
          ) { view ->
              val layout_operate=view.findViewById<View>(R.id.layout_operate)
              // Inside this callback, view is the inflated picker layout, which shadows the anchor
              // parameter of the same name.
              val tv_ensure=view.findViewById<TextView>(R.id.tv_picker_ensure)
              val tv_title = view.findViewById<TextView>(R.id.tv_picker_title)
              val tv_cancel = view.findViewById<TextView>(R.id.tv_picker_cancel)

                 layout_operate.setOnClickListener {}

                  tv_ensure.setOnClickListener {
                     picker!!.returnData()
                    picker!!.dismiss()
                   }
              // Butontext replaces the confirm label, and a null value leaves the button text
              // empty.
              tv_ensure.text = Butontext
              tv_title.text = title

              tv_cancel.setOnClickListener{picker!!.dismiss()}

          }
          .setContentTextSize(18)
          .setType(zs)
          .setLabel("年", "月", "日", "时", "分", "秒")
          .setLineSpacingMultiplier(2.0f)
          .setTextXOffset(
              computeWheelOffset(2,zs),computeWheelOffset(1,zs),computeWheelOffset(0,zs),
              computeWheelOffset(3,zs),computeWheelOffset(4,zs),computeWheelOffset(5,zs),
              computeWheelOffset(4,zs)
          )
          .isDialog(false)
          .setBgColor(0xFFFFFF)
          .build()
    // This wrapper unselects the anchor before forwarding to tempCallback. A null view or a null
    // callback is skipped by the safe calls.
    picker!!.setOnDismissListener(object :
          OnDismissListener {
        override fun onDismiss(v: Any?) {
            view?.isSelected=false
            tempCallback?.onDismiss(v)
        }

    })
        // The anchor is selected before show(), and it stays selected until the callback above runs.
        view?.isSelected=true
        picker!!.show()

    }

}
