/*
 * Builds and fills a RecyclerView table. getTableBeans zips parallel style lists into
 * TableManager.TableBean cells, and installGrid sets up a grid layout and a CommonAdapter with two
 * view types. updateGrid then turns TableListBean rows into adapter items, so installGrid must run
 * first because updateGrid casts the adapter it installed. Single-cell rows bind directly as one
 * grid span, while multi-cell rows bind into a nested grid. getCenterText separately formats a
 * two-line count label.
 */
package com.prinetra.kindergarten.common_work.widget.datatable

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.widget.datatable.TableManager.SimplePresenterCreator
import kotlin.jvm.JvmOverloads

object StatisticsUtil {
    /**
     * View type ids shared by the adapter setup in installGrid and the items built in updateGrid;
     * both must agree for a row to bind to the right layout.
     */
    private var gridType1 = 1
    private var gridType2 = 2

    /**
     * Puts count plus headerStr on the first line, large and black, and tailStr on the second,
     * small and gray. For count 12, headerStr "kg" and tailStr "avg", the text is "12kg\navg":
     * indices 0 to 4 get the 1.7x black spans, the newline at 4 is unstyled, and 5 to 8 get the
     * 0.8x gray spans.
     */
    fun getCenterText(headerStr: String, tailStr: String, count: Int): SpannableString {
        val header = count.toString() + headerStr
        val contentStr = header + "\n" + tailStr
        val spannableString = SpannableString(contentStr)
        spannableString.setSpan(RelativeSizeSpan(1.7f), 0, header.length, 0)
        spannableString.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0,
            header.length,
            0
        )
        spannableString.setSpan(
            RelativeSizeSpan(0.8f),
            contentStr.length - tailStr.length,
            contentStr.length,
            0
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.GRAY),
            contentStr.length - tailStr.length,
            contentStr.length,
            0
        )
        return spannableString
    }

    /**
     * Index i of each style list styles content i. A list shorter than contents leaves the
     * remaining beans at TableBean defaults, and extra entries are ignored. JvmOverloads gives
     * Java callers overloads without keepSides and clicks.
     */
    @JvmOverloads
    fun getTableBeans(
        contents: List<Any>,
        isBolds: List<Boolean>,
        isNumbers: List<Boolean>,
        bgColors: List<Int>,
        textColors: List<Int>,
        keepSides: List<Boolean> = ArrayList(),
        clicks: List<View.OnClickListener> = ArrayList(),
    ): List<TableManager.TableBean> {
        val tableBeans = ArrayList<TableManager.TableBean>()
        for (i in contents.indices) {
            val tableBean = TableManager.TableBean(contents[i])
            if (i < isBolds.size) {
                tableBean.isBold = isBolds[i]
            }
            if (i < isNumbers.size) {
                tableBean.isNumber = isNumbers[i]
            }
            if (i < bgColors.size) {
                tableBean.bgColor = bgColors[i]
            }
            if (i < textColors.size) {
                tableBean.textColor = textColors[i]
            }
            if (i < keepSides.size) {
                tableBean.keepSide = keepSides[i]
            }
            if (i < clicks.size) {
                tableBean.click = clicks[i]
            }
            tableBeans.add(tableBean)
        }
        return tableBeans
    }

    /**
     * Replaces both the layout manager and the adapter of recyclerView. The span lookup reads the
     * adapter's items by position, so it relies on the CommonAdapter assigned at the end of this
     * method.
     */
    fun installGrid(context: Context, recyclerView: RecyclerView, spanCount: Int) {
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // A single bean takes one span, a bean list takes its own span count
            override fun getSpanSize(position: Int): Int {
                val groupItem =
                    (recyclerView.adapter as CommonAdapter).commonAdapterBeans[position] as GroupItem
                val value = groupItem.value
                return if (value is TableManager.TableBean) {
                    1
                } else {
                    if (value is TableManager.TableListBean) {
                        // A TableListBean with spanCount 3 in a grid of spanCount 4 takes 3 of the
                        // 4 columns.
                        value.spanCount
                    } else {
                        // Any other value fills the whole row.
                        spanCount
                    }
                }
            }
        })
        recyclerView.layoutManager = gridLayoutManager
        val commonAdapter = CommonAdapter()
        commonAdapter.addResId(gridType1, R.layout.item_table_bean)
        commonAdapter.addResId(gridType2, R.layout.item_recyclerview)
        commonAdapter.setPresenter(gridType1, SimplePresenterCreator())
        // Multi-cell rows hold their own RecyclerView, whose adapter is made once per holder in
        // init and then refilled on every bind in handle.
        commonAdapter.setPresenter(gridType2, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        val tableListBean = item.value as TableManager.TableListBean?
                        val rvData = view.findViewById<RecyclerView>(R.id.rv_data)
                        val adapter = rvData.adapter as CommonAdapter
                        // A new GridLayoutManager on each bind lets a recycled holder switch to
                        // the column count of the row now bound.
                        view.findViewById<RecyclerView>(R.id.rv_data).layoutManager =
                            GridLayoutManager(view.context, tableListBean!!.spanCount)
                        adapter.commonAdapterBeans = GroupItem.buildListDefault(tableListBean.tableBeans)
                        adapter.notifyDataSetChanged()
                    }

                    override fun init(view: View) {
                        super.init(view)
                        val adapter = CommonAdapter()
                        adapter.setResId(R.layout.item_table_bean)
                        adapter.setPresenter(SimplePresenterCreator())
                        val rvData = view.findViewById<RecyclerView>(R.id.rv_data)
                        rvData.adapter = adapter
                    }
                }
            }
        })
        recyclerView.adapter = commonAdapter
    }

    /**
     * Rows with one bean become a gridType1 cell spanning one column, and rows with more become a
     * gridType2 nested grid. Rows with no beans are left out. The whole item list is replaced and
     * redrawn at once.
     */
    fun updateGrid(
        recyclerView: RecyclerView,
        tableListBeans: List<TableManager.TableListBean>,
    ) {
        recyclerView.apply {
            val adapter = this.adapter as CommonAdapter
            val groupItems = ArrayList<GroupItem>()
            for (tableListBean in tableListBeans) {
                if (tableListBean.tableBeans.size == 1) {
                    groupItems.add(GroupItem.create(gridType1, tableListBean.tableBeans[0]))
                } else if (tableListBean.tableBeans.size > 1) {
                    groupItems.add(GroupItem.create(gridType2, tableListBean))
                }
            }
            adapter.commonAdapterBeans = groupItems
            adapter.notifyDataSetChanged()
        }
    }
}
