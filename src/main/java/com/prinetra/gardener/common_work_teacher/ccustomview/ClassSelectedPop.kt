/*
 * Bottom popup that lists classes through a ClassSelectAdapter created along with it. The owning
 * view calls updateData before each show, and onCreate attaches the adapter to the RecyclerView
 * and sets a click listener. That listener forwards the chosen class to callBack and dismisses the
 * popup.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.core.BottomPopupView

class ClassSelectedPop(context: Context) : BottomPopupView(context) {
    var classAdapter: ClassSelectAdapter? = ClassSelectAdapter(emptyList(), null)
    var callBack: ThreeArgCallback? = null

    override fun getImplLayoutId(): Int {
        return R.layout.common_pop_class_select
    }

    fun updateData(list: List<ClassBean>, classBean: ClassBean?) {
        classAdapter?.updateData(list, classBean)
        //调整高度
        updateHeight()
    }

    private fun updateHeight() {
        val count = classAdapter?.data?.size!!
        // Six or fewer items leave the height as it is. More items cap the content at 6.5 item
        // heights, so half of the next row shows; for example, an item height of 100 gives 650.
        if (count > 6) {
            val itemHeight = resources.getDimension(R.dimen.dimen_106)
            val viewContent = findViewById<LinearLayout>(R.id.layout_content)
            // The content view may not exist before onCreate, so onCreate calls updateHeight
            // again.
            if (viewContent != null) {
                viewContent.layoutParams?.height = (itemHeight * 6.5).toInt()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rcv).adapter = classAdapter
        classAdapter!!.clickListener = object : ClassSelectAdapter.ClassSelectListener {
            override fun onClassSelected(classBean: ClassBean) {
                callBack?.onResult(classBean)
                dismiss()
            }
        }
        updateHeight()
    }

}
