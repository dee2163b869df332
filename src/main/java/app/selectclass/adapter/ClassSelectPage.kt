/*
 * Builds a grid of selectable rows. setup gives a RecyclerView a GridLayoutManager with spanSize
 * columns (4 by default) and a spacing decoration of 30dp converted to pixels. It then installs a
 * ClassSelectPage, whose rows use the common_item_data_2_selector layout and are bound by
 * ClassSelectPresenter.
 */
package app.selectclass.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten.common_work.interfaces.AnyCallBack
import com.prinetra.kindergarten.common_work_teacher.R
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class ClassSelectPage(back: AnyCallBack? = null) : CommonAdapter() {
    companion object {
        fun setup(view: RecyclerView, spanSize: Int = 4, back: AnyCallBack? = null) {
            view.layoutManager = GridLayoutManager(view.context, spanSize)
            val space = DensityUtil.dip2px(view.context, 30f)
            view.addItemDecoration(SpaceItemDecoration(0, space, 0, space, DividerDrawable(0)))
            view.adapter = ClassSelectPage(back)
        }
    }

    /**
     * The layout and presenter are fixed when the adapter is built, so the optional click callback
     * must be given to the constructor. It is passed on to every row.
     */
    init {
        setResId(R.layout.common_item_data_2_selector)
        setPresenter(ClassSelectPresenter(back))
    }
}
