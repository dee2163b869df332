/*
 * Shows a centered two-button warning popup whose title and content come from the constructor and
 * are written into the layout in onCreate. The left button only closes the popup; the right one
 * closes it and then notifies adapterClick.
 */
package com.prinetra.gardener.common_work_teacher.dialog

import android.content.Context
import android.widget.TextView

import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.core.CenterPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

class DialogWarmingTwoBtn(context: Context, private val title:String, private val content:String) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_warming_two_btn
    }

    /**
     * Optional; when it is unset, the right button acts like the left one.
     */
    private var adapterClick: OnAdapterClickListener<Void>? = null

    fun setAdapterClick(adapterClick: OnAdapterClickListener<Void>?) {
        this.adapterClick = adapterClick
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.left_btn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.right_btn).setOnClickListener {
            dismiss()
            // Passes null because Void has no instances, so the callback gets no value.
            adapterClick?.onClick(null)
        }

    }
}
