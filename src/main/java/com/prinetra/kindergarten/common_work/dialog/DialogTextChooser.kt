/*
 * Shows a bottom sheet that lists the entries of textList, each shown through its toString(),
 * above a fixed bottom row that only closes the sheet. The list is read once, when the popup
 * content is initialised, so textList and adapterClick must be set before the popup is shown.
 * Later changes to textList do not reach rows that are already bound. Tapping a row passes the
 * matching element of textList to adapterClick and then dismisses the sheet.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.BottomPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class DialogTextChooser(
    context: Context,
) : BottomPopupView(context) {

    /**
     * Source items for the rows. They are wrapped into GroupItems in initPopupContent and indexed
     * by row position on click, so the list must still match the adapter's data when a row is
     * tapped.
     */
    var textList:List<Any> = ArrayList()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_text_chooser
    }

    /**
     * Optional callback that receives the tapped element itself, not its string form.
     */
    var adapterClick: OnAdapterClickListener<Any>? = null

    override fun initPopupContent() {
        super.initPopupContent()
        // Bottom operate row acts as the cancel button
        val operateView: View = findViewById(R.id.layout_operate)
        val tv_text: TextView = operateView.findViewById(R.id.tv_text)
        tv_text.text = "取消"
        findViewById<View>(R.id.layout_operate).setOnClickListener({
            dismiss()
        })
        val mAdapter = CommonAdapter().apply {
            resId = R.layout.item_text
            presenter = object : CommonAdapter.PresenterFactory() {
                override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                    return object : CommonAdapter.CommonAdapterHolder() {
                        override fun handle(list: List<GroupItem>, item: GroupItem, i: Int) {
                            super.handle(list, item, i)
                            // Values of any type are accepted and turned into text by toString();
                            // for example, an Int 3 is shown as "3".
                            val data = item.value.toString()
                            view.findViewById<TextView>(R.id.tv_text).text = data
                        }

                        override fun init(view: View) {
                            super.init(view)
                            // Report the chosen entry and close the dialog
                            view.setOnClickListener {
                                // The holder's position indexes textList directly. This works
                                // because the adapter beans are built from this same list in the
                                // same order.
                                val data = textList[position]
                                if (adapterClick != null) {
                                    adapterClick?.onClick(data)
                                }
                                dismiss()
                            }
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_data).run {
            layoutManager = LinearLayoutManager(
                this@DialogTextChooser.context
            )
            adapter = mAdapter
            // Adds 1dp, converted to pixels, as the fourth SpaceItemDecoration argument to space
            // the rows.
            addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0,
                    0,
                    DensityUtil.DensityUtils.dp2px(
                        this@DialogTextChooser.context,
                        1f
                    ), DividerDrawable(0)
                )
            )
        }
        // The data is filled in after the RecyclerView is wired, so the notify call refreshes the
        // adapter that is already attached.
        mAdapter.commonAdapterBeans = GroupItem.buildListDefault(textList)
        mAdapter.notifyDataSetChanged()
    }
}
