/*
 * Shows a centred confirmation dialog with a title, a message and two buttons: the left one only
 * dismisses, and the right one dismisses and then notifies the optional listener.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.widget.TextView
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.CenterPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

class DialogWarmingTwoBtn(
    context: Context,
    private val title:String,
    private val content:String,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_warming_two_btn
    }
    /**
     * Typed with Void, so the listener only learns that the confirm button was pressed and always
     * receives null.
     */
    private var adapterClick: OnAdapterClickListener<Void>? = null

    fun setAdapterClick(adapterClick: OnAdapterClickListener<Void>?) {
        this.adapterClick = adapterClick
    }

    override fun onCreate() {
        super.onCreate()
        // Both texts come from the constructor and are applied once, when the view is created.
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.left_btn).setOnClickListener({
            dismiss()
        })
        // Confirm button closes the dialog and notifies the listener
        findViewById<TextView>(R.id.right_btn).setOnClickListener({
            dismiss()
            adapterClick?.onClick(null)

        })
    }
}
