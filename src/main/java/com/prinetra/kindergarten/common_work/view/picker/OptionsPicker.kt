/*
 * Wraps a pickerview wheel picker for choosing from a flat list or from a two-level linked list.
 * Each show method builds a fresh picker with a custom layout and wires its title, confirm and
 * cancel controls in the layout callback. It stores the picker in the picker field, loads the data
 * and initial selection, and then calls show(). The click handlers read that field when tapped, so
 * they act on the instance built by the latest show call.
 */
package com.prinetra.kindergarten.common_work.view.picker

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.prinetra.kindergarten2.R

/**
 * 选项picker
 */
class OptionsPicker<T> {
    private var picker: OptionsPickerView<T>? = null
    /**
     * Spreads offsets between 90 and -90 according to a wheel's rank among the enabled wheels.
     * Disabled wheels, and a wheel that is the only one enabled, get 0. With zs =
     * [true,false,false], as both show methods pass, all three calls return 0. Position 0 has no
     * other enabled wheel, so the sum is 0, and positions 1 and 2 are disabled.
     */
    private  fun computeWheelOffset(position:Int,zs: BooleanArray):Int {

        if (!zs[position]) {
            return 0
        } else {
            var afterNum: Int = 0
            var frontNum: Int = 0
            val length = zs.size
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
    public  fun showOptions(context: Context, list:List<T>, position: Int, listener: OnOptionsSelectListener, title:String="") {
        val zs =booleanArrayOf(true,false,false)
         picker = OptionsPickerBuilder(context, listener)
            .setLayoutRes(R.layout.common_options_picker
            ) { view ->
                val layout_operate=view.findViewById<View>(R.id.layout_operate)
                val tv_ensure=view.findViewById<TextView>(R.id.tv_picker_ensure)
                val tv_cancel=view.findViewById<TextView>(R.id.tv_picker_cancel)
                val tv_title=view.findViewById<TextView>(R.id.tv_picker_title)
                    // An empty listener makes this bar clickable, so taps on it are consumed here
                    // and do not reach the views behind it.
                    layout_operate.setOnClickListener {  }
                    // Confirm calls returnData() before dismiss(), while cancel calls only dismiss(). The
                    // returnData() call is the only difference between the two buttons.
                    tv_ensure.setOnClickListener {
                        picker!!.returnData()
                        picker!!.dismiss()
                    }
                    tv_cancel.setOnClickListener { picker!!.dismiss() }


                    tv_title.text = title


            }
            .setContentTextSize(18)
            .setLabels("","","")
            .setLineSpacingMultiplier(2.0f)
            .setTextXOffset(computeWheelOffset(0,zs),computeWheelOffset(1,zs),computeWheelOffset(2,zs))
            .isDialog(false)
            .setBgColor(0xFFFFFF)
            .build()
        picker!!.setPicker(list)
        picker!!.setSelectOptions(position)
        picker!!.show()
    }
    /**
     * Follows the same setup as showOptions but has no title. It passes list and list1 together
     * and takes a starting index for each level.
     */
    public  fun  showLinkedOptions(context: Context, list:List<T>, list1:List<List<T>>, position: Int,secondPosition:Int, listener:OnOptionsSelectListener){
        val zs =booleanArrayOf(true,false,false)
        picker = OptionsPickerBuilder(context, listener)
            .setLayoutRes(R.layout.common_options_picker
            ) { view ->
                val layout_operate=view.findViewById<View>(R.id.layout_operate)
                val tv_ensure=view.findViewById<TextView>(R.id.tv_picker_ensure)
                val tv_cancel=view.findViewById<TextView>(R.id.tv_picker_cancel)
                    layout_operate.setOnClickListener {  }

                    tv_ensure.setOnClickListener {
                        picker!!.returnData()
                        picker!!.dismiss()
                    }
                    tv_cancel.setOnClickListener { picker!!.dismiss() }


            }
            .setContentTextSize(18)
            .setLabels("","","")
            .setLineSpacingMultiplier(2.0f)
            .setTextXOffset(computeWheelOffset(0,zs),computeWheelOffset(1,zs),computeWheelOffset(2,zs))
            .isDialog(false)
            .setBgColor(0xFFFFFF)
            .build()
        picker!!.setPicker(list,list1)
           picker!!.setSelectOptions(position,secondPosition)
        picker!!.show()

    }



}
