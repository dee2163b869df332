/*
 * Shows the users who liked an album item, one row per AlbumDetailZanItemBean with a name, an
 * avatar and the click date. It uses named nested classes: ZanPresenterFactory hands out a fresh
 * ZanItemHandler for each row holder, and that handler fills the row. refresh either replaces the
 * shared commonAdapterBeans or appends to them, then redraws everything.
 */
package com.prinetra.kindergarten.component_album_teacher.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiConfig
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.CommonAdapter.CommonAdapterHolder
import com.prinetra.app.common_util.grouping.CommonAdapter.PresenterFactory
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten.component_album_teacher.R
import com.prinetra.kindergarten.component_album_teacher.bean.AlbumDetailZanItemBean

class ZanAdapter : CommonAdapter() {
    companion object ZanAdapterFactory {
        fun bind(recyclerView: RecyclerView) {
            recyclerView.adapter = ZanAdapter()
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    init {
        setResId(
            R.layout.album_item_detail_zan)
        setPresenter(ZanPresenterFactory())
    }

    fun refresh(
        bIsRefresh: Boolean,
        list: ArrayList<AlbumDetailZanItemBean>
    ) {
        // When bIsRefresh is true the old rows are dropped first; otherwise the new likes are
        // added after the existing ones.
        if (bIsRefresh) {
            commonAdapterBeans.clear()
        }
        commonAdapterBeans.addAll(GroupItem.buildListDefault(list))
        notifyDataSetChanged()
    }

    class ZanPresenterFactory : PresenterFactory() {
        override fun createInstance(): CommonAdapterHolder = ZanItemHandler()

    }

    class ZanItemHandler : CommonAdapterHolder() {
        override fun init(view: View) {
            super.init(view)
        }
        override fun handle(list: List<GroupItem>, item: GroupItem, index: Int) {
            super.handle(list, item, index)
            // The cast expects each row to hold an AlbumDetailZanItemBean, as built by refresh.
            val bean = item.value as AlbumDetailZanItemBean
            view.findViewById<TextView>(R.id.tv_name).text = bean.nickname
            ImageLoader.loadImage(
                view.findViewById(R.id.image_head),
                ApiConfig.resolveUrl(bean.head),
                R.drawable.head_default)
            // click_date is shown exactly as received, with no parsing or formatting.
            view.findViewById<TextView>(R.id.tv_date_time).text = bean.click_date
            // The last row hides its divider, so a list with a single like shows no divider at
            // all.
            view.findViewById<View>(R.id.bottom_line).visibility =
                if (index == list.lastIndex) View.GONE else View.VISIBLE
        }
    }
}
