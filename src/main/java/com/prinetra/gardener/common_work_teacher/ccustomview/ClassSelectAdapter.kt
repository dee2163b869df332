/*
 * Shows ClassBean items as a single-choice list, with the tick image visible only on the row that
 * matches selectedClass, and reports taps to clickListener. The adapter never changes the
 * selection itself. The caller passes the new selection to updateData, which replaces the data so
 * that every row is bound again.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.kindergarten.common_work_teacher.R

class ClassSelectAdapter(list: List<ClassBean>?,selected:ClassBean?) :
        BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.common_item_class_select, list) {

    var clickListener: ClassSelectListener? = null
    var selectedClass:ClassBean? = selected

    interface ClassSelectListener {
        fun onClassSelected(bean:ClassBean)
    }

    override fun convert(helper: BaseViewHolder, item: ClassBean) {
        val textView = helper.getView<TextView>(R.id.txt_class)
        val imageView = helper.getView<ImageView>(R.id.img_class)
        // The tick is hidden first on every bind because recycled rows may still show it from an
        // earlier item.
        imageView.setVisibility(View.INVISIBLE);
        textView.setText(item.class_name)
        textView.setTextColor(ColorUtils.getColor(R.color.color_42424D))
        // A row counts as selected only when both its guid and its name equal those of
        // selectedClass.
        if(selectedClass !=null && selectedClass!!.class_guid.equals(item.class_guid) && selectedClass!!.class_name.equals(item.class_name)){
            imageView.setVisibility(View.VISIBLE);
        }
        helper.itemView.setOnClickListener {
            // Only the tapped item is reported, and the tick moves only after the caller calls
            // updateData.
            clickListener?.onClassSelected(item)
        }
    }

    fun updateData(list: List<ClassBean>, selected:ClassBean?){
        selectedClass = selected
        setNewData(list)
    }

}
