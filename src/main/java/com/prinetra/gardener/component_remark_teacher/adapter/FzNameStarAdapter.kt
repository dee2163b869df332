/*
 * Shows each FzName as a clickable star-rating row scored up to maxScore. The stars the user picks
 * are written back into that FzName's select_prise, so the list itself holds the chosen scores.
 * Odd layout positions hide the right-hand line.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.prinetra.gardener.common_work_teacher.ccustomview.HtRatingBar
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.FzName
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * maxScore must hold an integer string: it is parsed with toInt on every bind, so a non-numeric
 * value throws NumberFormatException.
 */
class FzNameStarAdapter(list: List<FzName>, var maxScore: String) :
    BaseQuickAdapter<FzName, BaseViewHolder>(R.layout.remark_item_star, list) {
    override fun convert(helper: BaseViewHolder, name: FzName?) {
        if (helper.layoutPosition % 2 != 0) {
            helper.itemView.findViewById<TextView>(R.id.tv_rightLine).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_rightLine).visibility = View.VISIBLE
        }
        name?.let {
            helper.itemView.findViewById<HtRatingBar>(R.id.star_box).canClick = true
            helper.itemView.findViewById<HtRatingBar>(R.id.star_box).update(
                name.name,
                name.select_prise,
                maxScore.toInt()
            )
            // A fresh callback is attached on each bind, so a recycled row writes its score to the
            // item it now shows and not to the one it showed before.
            helper.itemView.findViewById<HtRatingBar>(R.id.star_box).selectCallBack =
                ScoreCallback(name)
        }
    }

    class ScoreCallback(private val name: FzName) : HtRatingBar.RatingSelectListener {
        override fun onRatingSelected(selectedNum: Int) {
            LogUtils.d("===TTT评分==" + name.name + "===" + selectedNum)
            name.select_prise = selectedNum
        }
    }
}
