/*
 * Binds each figure bean to one cell of R.layout.office_item_figures, showing its name and loading
 * its head image into iv_head. The drawable chosen by isGirl is passed to ImageLoader as the
 * fallback image for that head.
 */
package com.prinetra.kindergarten.component_office_teacher.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean
import kotlinx.android.synthetic.main.office_item_figures.view.*

class FiguresAdapter(list: MutableList<OfficeFiguresBean>) : BaseQuickAdapter<OfficeFiguresBean, BaseViewHolder>(R.layout.office_item_figures, list) {
    override fun convert(helper: BaseViewHolder, bean: OfficeFiguresBean?) {
        // The bean is force-unwrapped, so the adapter's list must never hold a null item.
        helper.itemView.tv_name.text = bean!!.name
        // Placeholder avatar depends on the member's gender
        if (bean.isGirl()) {
            ImageLoader.loadImage(helper.itemView.iv_head, bean.head,
                    R.drawable.common_woman)
        } else {
            ImageLoader.loadImage(helper.itemView.iv_head, bean.head,
                    R.drawable.common_man)
        }
    }
}
