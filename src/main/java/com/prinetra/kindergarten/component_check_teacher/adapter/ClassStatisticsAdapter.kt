/*
 * Shows per-class attendance as a table in a RecyclerView: one header row of fixed two-line column
 * titles, then one row per CheckClassBean. Both row kinds inflate the same layout and differ only
 * in the presenters that the init block registers under the two view-type keys. install attaches a
 * new adapter to a RecyclerView with the row limit already chosen. The caller then feeds data
 * through updateData, which rebuilds the whole item list each time.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.CommonAdapter.CommonAdapterHolder
import com.prinetra.app.common_util.grouping.CommonAdapter.PresenterFactory
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassBean

class ClassStatisticsAdapter : CommonAdapter() {
    /**
     * View-type keys: addResId ties each to a layout, setPresenter ties each to a presenter, and
     * updateData tags every item with one of them.
     */
    private val type_header = 1
    private val type_content = 2
    // When set, only the first four classes are listed
    private var show4Data = false

    init {
        addResId(type_header, R.layout.check_item_classstatistics)
        addResId(type_content, R.layout.check_item_classstatistics)
        setPresenter(type_header, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(
                        list: MutableList<GroupItem>,
                        item: GroupItem,
                        position: Int
                    ) {
                        super.handle(list, item, position)
                        // The header always gets the same tint that even-numbered content rows
                        // get.
                        view.setBackgroundColor(ColorUtils.getColor(R.color.color_f8faf9))
                        view.findViewById<TextView>(R.id.tv_name).text = "班级"
                        view.findViewById<TextView>(R.id.tv_num_total).text = "班级\n人数"
                        view.findViewById<TextView>(R.id.tv_num_should).text = "应到\n人数"
                        view.findViewById<TextView>(R.id.tv_num_infact).text = "实到\n人数"
                        view.findViewById<TextView>(R.id.tv_num_leave).text = "请假\n人数"
                        view.findViewById<TextView>(R.id.tv_num_late).text = "迟到\n人数"
                    }

                    /**
                     * This runs once per created holder, so the header's green text color is set
                     * only here, while handle refreshes the texts on every bind.
                     */
                    override fun init(view: View) {
                        super.init(view)
                        view.findViewById<TextView>(R.id.tv_name)
                            .setTextColor(ColorUtils.getColor(R.color.color_15B85F))
                        view.findViewById<TextView>(R.id.tv_num_total)
                            .setTextColor(ColorUtils.getColor(R.color.color_15B85F))
                        view.findViewById<TextView>(R.id.tv_num_should)
                            .setTextColor(ColorUtils.getColor(R.color.color_15B85F))
                        view.findViewById<TextView>(R.id.tv_num_infact)
                            .setTextColor(ColorUtils.getColor(R.color.color_15B85F))
                        view.findViewById<TextView>(R.id.tv_num_leave)
                            .setTextColor(ColorUtils.getColor(R.color.color_15B85F))
                        view.findViewById<TextView>(R.id.tv_num_late)
                            .setTextColor(ColorUtils.getColor(R.color.color_15B85F))
                    }
                }
            }

        })
        setPresenter(type_content, object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(
                        list: MutableList<GroupItem>,
                        item: GroupItem,
                        position: Int
                    ) {
                        super.handle(list, item, position)
                        // updateData is the only place that adds type_content items, and it always
                        // gives them CheckClassBean values, so this cast holds for data that comes
                        // in through it.
                        var bean = item.value as CheckClassBean
                        // Rows alternate: even positions take the tint shared with the header and
                        // odd ones are white, so positions 1, 2 and 3 come out white, tinted,
                        // white.
                        if (position % 2 == 0) {
                            view.setBackgroundColor(ColorUtils.getColor(R.color.color_f8faf9))
                        } else {
                            view.setBackgroundColor(ColorUtils.getColor(R.color.white))
                        }
                        view.findViewById<TextView>(R.id.tv_name).text = bean.name
                        view.findViewById<TextView>(R.id.tv_num_total).text = bean.num
                        view.findViewById<TextView>(R.id.tv_num_should).text = bean.num
                        view.findViewById<TextView>(R.id.tv_num_infact).text = bean.realnum
                        view.findViewById<TextView>(R.id.tv_num_leave).text = bean.qj_num
                        view.findViewById<TextView>(R.id.tv_num_late).text = bean.late_num
                    }
                }
            }

        })

    }

    /**
     * Replaces everything shown: the old items are dropped, the header goes first, then the rows,
     * so an empty list still leaves the header visible.
     */
    fun updateData(datas: MutableList<CheckClassBean>) {
        commonAdapterBeans.clear()
        commonAdapterBeans.add(GroupItem.create(type_header, ""))
        // With the limit on, six classes give the first four rows and three classes give all
        // three, because subList only runs when at least four exist.
        if (show4Data) {
            commonAdapterBeans.addAll(
                GroupItem.buildListInGroup(
                    type_content, if (datas.size >= 4) {
                    datas.subList(0, 4)
                } else {
                    datas
                }
                )
            )
        } else {
            commonAdapterBeans.addAll(GroupItem.buildListInGroup(type_content, datas))
        }
        // A full refresh is signalled because the whole list was rebuilt, not edited in place.
        notifyDataSetChanged()
    }

    companion object {
      /**
       * The adapter is not returned, so callers reach it later through rv.adapter to call
       * updateData. show4Data is set before any data arrives, which matters because updateData is
       * the only place that reads it.
       */
      fun install( rv: RecyclerView, show4Data:Boolean){
          rv.layoutManager = LinearLayoutManager(rv.context)
          val adapter = ClassStatisticsAdapter()
          adapter.show4Data = show4Data
          rv.adapter =adapter
      }

    }

}
