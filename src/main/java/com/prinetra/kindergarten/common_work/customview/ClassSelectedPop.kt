/*
 * Shows a bottom popup that lists DataType items through a ClassSelectAdapter and marks the
 * selected one. Callers fill it with updateData, which also limits the list height. onCreate binds
 * the adapter to the RecyclerView and sends a tapped item to callBack before it dismisses the
 * popup.
 */
package com.prinetra.kindergarten.common_work.customview

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.BottomPopupView

class ClassSelectedPop(context: Context) : BottomPopupView(context) {

    var classAdapter: ClassSelectAdapter? = ClassSelectAdapter(emptyList(), null)
    var callBack: PopCallBack? = null

    override fun getImplLayoutId(): Int {
        return R.layout.common_pop_data_select
    }

    /**
     * Above six items the content area is fixed at 6.5 item heights, so a half-visible row shows
     * that the list scrolls; with a 100px item that is 650px. With six or fewer items the layout
     * height stays as it is.
     */
    private fun updateListHeight(){

        val count = classAdapter?.data?.size ?: throw NullPointerException()
        if (count > 6) {
            //设置列表高度
            val itemHeight = resources.getDimension(R.dimen.dimen_106)

            findViewById<LinearLayout>(R.id.layout_content)?.apply {
               layoutParams?.let {
                    it.height = (itemHeight * 6.5).toInt()
                }
            }

        }

    }

    fun updateData(list:List<DataSelectView.DataType>,c:DataSelectView.DataType?){
        classAdapter?.updateData(list,c)
        updateListHeight()
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<RecyclerView>(R.id.rcv).apply {
            layoutManager = LinearLayoutManager(this@ClassSelectedPop.context)
            adapter = classAdapter
        }

        classAdapter!!.listener = object : ClassSelectAdapter.ItemClickListener {
            override fun onItemClick(type: DataSelectView.DataType) {
                // The tapped item goes out as the first argument, and the other two keep their
                // defaults.
                callBack?.onSelect(type)
                dismiss()
            }
        }
        updateListHeight()
    }

    interface PopCallBack {
        fun onSelect(first:Any = "",second:Any = "",third:Any = "")
    }

}
