/*
 * Binds each StudentInfo into a notice_item_figures cell. The name goes into tv_name and the head
 * image into iv_head, and isGirl picks which placeholder drawable ImageLoader receives.
 */
package com.prinetra.kindergarten.component_notice_teacher.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

class FiguresAdapter(data: MutableList<StudentInfo>) : BaseQuickAdapter<StudentInfo, BaseViewHolder>(R.layout.notice_item_figures, data) {

    /**
     * A null item throws at the !! on the first line. The two branches differ only in the third
     * argument: common_woman when isGirl is true, common_man otherwise.
     */
    override fun convert(helper: BaseViewHolder, item: StudentInfo?) {

        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item!!.name
        if (item.isGirl) {

            ImageLoader.loadImage(helper.itemView.findViewById<ImageView>(R.id.iv_head), item.head, R.drawable.common_woman)

        } else {

            ImageLoader.loadImage(helper.itemView.findViewById<ImageView>(R.id.iv_head), item.head, R.drawable.common_man)
        }


    }


}
