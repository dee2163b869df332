/*
 * Lists FileBean attachments in a vertical RecyclerView, showing each file name and opening its
 * url with an ACTION_VIEW intent when tapped. FileAdapter fixes the item layout and presenter in
 * its init block, Presenter creates one ItemPresenter per row, and ItemPresenter binds the name
 * and handles clicks. setupRecyclerView attaches a new, empty FileAdapter with a linear layout and
 * spacing. Callers fill its data afterwards through the adapter set on the view.
 */
package com.prinetra.kindergarten.common_work.file

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.bean.FileBean
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class FileAdapter : CommonAdapter() {
    class Presenter :
        PresenterFactory() {
        override fun createInstance(): CommonAdapterHolder {
            return ItemPresenter()
        }

        class ItemPresenter :
            CommonAdapterHolder() {
            override fun init(view: View) {
                super.init(view)
                // Open the attachment URL in an external viewer
                view.setOnClickListener {
                    // Reads the bean bound to this holder at click time, so the URL follows
                    // rebinding. The cast assumes every item value is a FileBean.
                    var bean:FileBean = commonAdapterBean.value as FileBean
                    var uri = Uri.parse(bean.url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    view.context.startActivity(intent)
                }
            }

            override fun handle(list: List<GroupItem>, item: GroupItem, i: Int) {
                super.handle(list, item, i)
                var bean:FileBean = item.value as FileBean
                // A null or empty file_name falls back to a fixed label, so the row is never
                // blank.
                if (TextUtils.isEmpty(bean.file_name)){
                    view.findViewById<TextView>(R.id.tv_name).text = "附件"
                }else{
                    view.findViewById<TextView>(R.id.tv_name).text = bean.file_name
                }
            }
        }
    }
    init {
        resId = R.layout.item_file
        presenter = Presenter()
    }
    companion object {
        fun setupRecyclerView(view: RecyclerView) {
            view.run {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(
                    SpaceItemDecoration(
                        0,
                        DensityUtil.DensityUtils.dp2px(view.context,5f),
                        0,
                        0, DividerDrawable(0)
                    )
                )
                adapter = FileAdapter()
            }
        }
    }
}
