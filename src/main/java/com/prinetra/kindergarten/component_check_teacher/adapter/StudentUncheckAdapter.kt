/*
 * Shows unchecked-attendance entries (MarkBean) as RecyclerView rows on CommonAdapter, with no
 * click handling. Each holder from the presenter factory fills the header, name, class, attendance
 * label, date and card text in handle. updateData replaces the whole list, and install prepares a
 * RecyclerView with a vertical layout, a 1dp gap and a new adapter.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class StudentUncheckAdapter : CommonAdapter() {

    init {
        resId = R.layout.check_item_record_uncheck
        presenter = object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(list: List<GroupItem>?, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        // item.value must be a MarkBean, because updateData only wraps MarkBean
                        // lists. Any other value throws ClassCastException here.
                        val bean = item.value as MarkBean
                        ImageLoader.loadHeader(
                            getView().findViewById(R.id.iv_header),
                            bean.head,
                            bean.defaultIcon
                        )
                        getView().findViewById<TextView>(R.id.tv_name).text = bean.stu_name
                        getView().findViewById<TextView>(R.id.tv_classname).text = bean.class_name
                        // The two names are always joined with the separator, even when one is
                        // empty. An empty kqtime_name with kq_mode_name "X" shows " - X".
                        getView().findViewById<TextView>(R.id.tv_actionType).text =
                            bean.kqtime_name + " - " + bean.kq_mode_name
                        // c_date is displayed exactly as received, with no parsing or formatting.
                        getView().findViewById<TextView>(R.id.tv_time).text = bean.c_date
                        getView().findViewById<TextView>(R.id.tv_card).text = "卡号：" + bean.stu_ci_kahao
                    }
                }
            }
        }
    }

    /**
     * The new list replaces the old one entirely and every row is redrawn.
     */
    fun updateData(list: List<MarkBean>) {
        setCommonAdapterBeans(GroupItem.buildListDefault(list))
        notifyDataSetChanged()
    }

    companion object {
        fun install(rv: RecyclerView) {
            rv.layoutManager = LinearLayoutManager(rv.context)
            // A colour value of 0 is fully transparent, so the 1dp gap between rows shows no
            // visible line.
            val divider = DividerDrawable(0)
            rv.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0, 0,
                    DensityUtil.dp2px(rv.context, 1.0f),
                    divider
                )
            )
            rv.adapter = StudentUncheckAdapter()
        }
    }

}
