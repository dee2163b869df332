/*
 * Shows check-in entries in a grid where each row's GroupItem carries a MarkBean, bound to an
 * avatar and a student name. A tap passes that bean and its row position to an optional listener.
 * install sets up a RecyclerView with a grid layout, spacing and a new adapter, so callers only
 * supply the data afterwards.
 */
package com.prinetra.kindergarten.component_check_teacher.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnItemClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

/**
 * 打卡适配器
 */
class MarkAdapter(listener: OnItemClickListener<MarkBean>? = null) : CommonAdapter() {
    init {
        resId = R.layout.check_item_check
        // The factory makes one holder per row, and each holder finds its views inside the row
        // inflated from resId.
        presenter = object : PresenterFactory() {
            override fun createInstance(): CommonAdapterHolder {
                return object : CommonAdapterHolder() {
                    override fun handle(
                        group: MutableList<GroupItem>,
                        item: GroupItem,
                        position: Int
                    ) {
                        // The base handle runs first so the shared holder state is set before
                        // these views are bound.
                        super.handle(group, item, position)
                        // Every GroupItem given to this adapter must hold a MarkBean, because any
                        // other value fails this cast.
                        val data = item.value as MarkBean
                        val ivHeader = view.findViewById<ImageView>(R.id.iv_header)
                        ImageLoader.display(ivHeader, data.head, data.defaultIcon)
                        val tvName = view.findViewById<TextView>(R.id.tv_name)
                        tvName.text = data.stu_name
                        // With a null listener the tap is taken but does nothing, and position is
                        // the value captured when the row was bound.
                        view.setThrottledClick {
                            listener?.onItemClick(data, position)
                        }
                    }
                }
            }
        }
    }

    companion object {

        fun install(
            view: RecyclerView,
            spanCount: Int = 4,
            listener: OnItemClickListener<MarkBean>? = null
        ) {
            view.layoutManager = GridLayoutManager(view.context, spanCount)
            // 30 dp is turned into pixels for the current screen, for example 90 px at density 3.
            val space = DensityUtil.dpToPx(view.context, 30f)
            view.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    space, 0,
                    space,
                    DividerDrawable(0)
                )
            )
            // A new adapter replaces any earlier one, so clicks go to the listener passed here.
            view.adapter = MarkAdapter(listener)
        }
    }
}
