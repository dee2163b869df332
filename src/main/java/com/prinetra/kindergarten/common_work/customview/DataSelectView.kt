/*
 * Shows the current DataType's name in a bar and lets the user pick another one from a
 * ClassSelectedPop. setClassList chooses the starting item, reports it through callBack and
 * installs the tap handler. A tap calls beforeClickCallBack, then showPopup fills and shows the
 * popup, and a pick updates currentClass, the label and callBack. Call enableShowAll before
 * setClassList, because both read showAll.
 */
package com.prinetra.kindergarten.common_work.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.util.DimensionUtils
import com.lxj.xpopup.XPopup

class DataSelectView @JvmOverloads constructor(
    var contexts: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(contexts, attrs, defStyleAttr) {

    /**
     * Key that setClassList looks for, when showAll is off, to choose the starting item.
     */
    var default_class: DataType = allType
    var currentClass: DataType = allType
    var classSelectedPop: ClassSelectedPop? = null
    var xPopBuilder: XPopup.Builder? = null
    var rcv_pop: RecyclerView? = null

    var showView: View? = null

    init {
        initView()
    }

    interface DataSelectCallBack {
        fun onSelected(dataType: DataType)
    }

    var callBack: DataSelectCallBack? = null

    interface BeforeClickCallBack {
        fun onBeforeClick()
    }

    var beforeClickCallBack: BeforeClickCallBack? = null


    /**
     * Items are equal when their keys match, whatever their names. The two-argument constructor
     * reuses name as extra, which is the text each popup row shows.
     */
    class DataType {
        val key: String
        val name: String
        val extra: String//用于展示年级详细，若全部，可设置成“全部年级”

        constructor(key: String, name: String, extra: String) {
            this.key = key
            this.name = name
            this.extra = extra
        }

        constructor(key: String, name: String) {
            this.key = key
            this.name = name
            this.extra = name
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != DataType::class.java) return false

            return key == (other as DataType).key
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }
    }

    var showAll = false

    private fun initPopup() {
        classSelectedPop = ClassSelectedPop(context).apply {
            callBack = object : ClassSelectedPop.PopCallBack {
                // The popup passes the tapped DataType as first; it becomes current, its name is
                // shown and it is reported.
                override fun onSelect(first: Any, second: Any, third: Any) {
                    kotlin.run {
                        val type = first as DataType
                        currentClass = type
                        this@DataSelectView.findViewById<TextView>(R.id.txt_class).text = type.name
                        this@DataSelectView.callBack?.onSelected(type)
                    }

                }
            }
        }
        xPopBuilder = XPopup.Builder(context).dismissOnTouchOutside(true).autoDismiss(true)

    }

    private fun initView() {
        // Inflated without attaching so it can be added at content width and dimen_88 height,
        // centred. The popup is created next, so it exists before any tap.
        val view = LayoutInflater.from(contexts).inflate(R.layout.common_view_data_select, this, false)
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtils.getPixelSize(R.dimen.dimen_88)).apply {
            gravity = Gravity.CENTER
        })

        initPopup()

    }

    private fun showPopup(list: List<DataType>) {
        rcv_pop?.scrollToPosition(0)
        // With showAll, allType is put first and currentClass is passed as selected, so its row
        // gets the check mark.
        if (showAll) {
            classSelectedPop?.updateData(
                ArrayList<DataType>().apply {
                    add(allType)
                    addAll(list)
                },
                currentClass
            )
        } else {
            // Otherwise the current item moves to the top: entries with its key are dropped and a
            // copy is inserted at index 0. For [A, B, C] with B current, the popup shows [B, A,
            // C].
            classSelectedPop?.updateData(list = ArrayList<DataType>().apply {
                addAll(list.filterNot {
                    it.key == currentClass.key
                })
            }.apply {
                add(0, DataType(currentClass.key, currentClass.name, currentClass.extra))
            }, currentClass)
        }


        // The builder gets showView when it is set, else the ll_class row of the bar.
        xPopBuilder?.apply {
            if (showView != null) {
                atView(showView).asCustom(classSelectedPop).show()
            } else {
                atView(findViewById<LinearLayout>(R.id.ll_class)).asCustom(classSelectedPop).show()
            }
        }

    }

    companion object {

        private val allType = DataType("", "发布类型", "全部")

        fun getAllType(): DataType {
            return allType
        }
    }


    fun enableShowAll() {
        showAll = true
    }

    fun resetTypeface() {
        if (childCount > 0) {
            val childAt = getChildAt(0)
            childAt.findViewById<TextView>(R.id.txt_class).apply {
                typeface = null
            }
        }
    }

    /**
     * Without showAll, the first entry keyed like default_class wins, else the list's first entry,
     * so an empty list throws IndexOutOfBoundsException. For [X, Y] with default_class keyed like
     * Y, Y is chosen. The tap handler keeps this list, so each call replaces it.
     */
    fun setClassList(list: List<DataType>) {
        currentClass = if (showAll) {
            allType
        } else {
            val listTemp = ArrayList<DataType>()
            list.forEach {
                if (it.key == default_class.key) {
                    listTemp.add(it)
                }
            }
            if (listTemp.isNotEmpty()) listTemp[0] else list[0]
        }
        callBack?.onSelected(currentClass)
        findViewById<TextView>(R.id.txt_class).apply {
            text = currentClass.name
        }

        setThrottledClick {
            beforeClickCallBack?.onBeforeClick()
            showPopup(list)
        }
    }


    /**
     * Reassigning layoutParams, rather than only changing them, makes the bar lay out again at the
     * new height.
     */
    fun setChildHeight(height: Int) {
        if (childCount > 0) {
            val childAt = getChildAt(0)
            val layoutParams = childAt.layoutParams
            layoutParams.height = height
            childAt.layoutParams = layoutParams
        }
    }
}
