/*
 * Renders each PyContentObj as one row of remark_item_teacher_py, which has two text views for the
 * same content. Every bind first hands both views to AccountSecurity.bindCopyableViews for the
 * Remark module type. It then uses the item's zd value to pick which view is shown and fills only
 * that one.
 */
package com.prinetra.gardener.component_remark_teacher.adapter

import android.view.View
import app.account.security.AccountSecurity
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.bean.PyContentObj
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.remark_item_teacher_py.view.*

class PyContentAdapter : BaseQuickAdapter<PyContentObj, BaseViewHolder> {

    constructor(list: List<PyContentObj>) : super(R.layout.remark_item_teacher_py, list)

    override fun convert(helper: BaseViewHolder, item: PyContentObj?) {
        // A null item leaves the recycled row exactly as it was last bound.
        item?.let {

            // The cast needs the list to be hosted in an RxAppCompatActivity, or it throws
            // ClassCastException.
            AccountSecurity.bindCopyableViews(
                    ActivityUtils.getActivityByContext(helper.itemView.context) as RxAppCompatActivity,
                    ModuleSetBean.ModuleSetType.Remark, helper.itemView.tv_teacher_py_old,
                    helper.itemView.tv_teacher_py_new)

            // Any zd other than "0" or "1" changes neither visibility nor text, so the row keeps
            // whatever it showed before.
            when (it.zd) {
                "0" -> {
                    helper.itemView.tv_teacher_py_old.visibility = View.VISIBLE
                    helper.itemView.tv_teacher_py_new.visibility = View.GONE
                    helper.itemView.tv_teacher_py_old.text = it.content
                }
                "1" -> {
                    helper.itemView.tv_teacher_py_old.visibility = View.GONE
                    helper.itemView.tv_teacher_py_new.visibility = View.VISIBLE
                    // Unlike the other view, this one gets the name together with the content.
                    helper.itemView.tv_teacher_py_new.setContent(it.name, it.content)
                }
            }

        }
    }


}
