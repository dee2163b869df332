/*
 * Binds each PyDataObj to a star-rating row. The item's name and its nums and zd values go into
 * the HtRatingBar. When the bar exposes a text view, that view is registered with AccountSecurity
 * under the Remark module. Items at odd layout positions hide the right-hand line.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.prinetra.gardener.common_work_teacher.ccustomview.HtRatingBar
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.PyDataObj
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import app.account.security.AccountSecurity

class PyStarAdapter(list: List<PyDataObj>) :
    BaseQuickAdapter<PyDataObj, BaseViewHolder>(R.layout.remark_item_star, list) {
    override fun convert(helper: BaseViewHolder, pyDataObjs: PyDataObj?) {
        // Both branches set the visibility because rows are recycled and must not keep an old
        // state: positions 0 and 2 show tv_rightLine, while positions 1 and 3 hide it.
        if (helper.layoutPosition % 2 != 0) {
            helper.itemView.findViewById<TextView>(R.id.tv_rightLine).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_rightLine).visibility = View.VISIBLE
        }
        pyDataObjs?.let {
            helper.itemView.findViewById<HtRatingBar>(R.id.star_box).update(
                pyDataObjs.name,
                pyDataObjs.nums.toInt(),
                pyDataObjs.zd.toInt()
            )

            helper.itemView.findViewById<HtRatingBar>(R.id.star_box).textview?.run {
                // The host activity must be an RxAppCompatActivity, or this cast throws
                // ClassCastException.
                AccountSecurity.bindCopyableViews(
                    ActivityUtils.getActivityByContext(helper.itemView.context) as RxAppCompatActivity,
                    ModuleSetBean.ModuleSetType.Remark,
                    helper.itemView.findViewById<HtRatingBar>(R.id.star_box).textview!!
                )
            }
        }
    }

}
