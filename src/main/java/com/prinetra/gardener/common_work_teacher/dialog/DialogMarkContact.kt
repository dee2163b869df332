/*
 * Shows a centered popup built from the dialog_mark_contact layout with two tappable text views.
 * Each tap closes the popup and then reports its option index through the OnAdapterClickListener held in
 * adapterClick, which callers set before the popup is used.
 */
package com.prinetra.gardener.common_work_teacher.dialog

import android.content.Context
import android.widget.TextView

import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.core.CenterPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

class DialogMarkContact(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_mark_contact
    }

    /**
     * Null by default; while it is null, taps still close the popup but report nothing.
     */
    private var adapterClick: OnAdapterClickListener<Int>? = null

    fun getAdapterClick(): OnAdapterClickListener<Int>? {
        return adapterClick
    }

    fun setAdapterClick(adapterClick: OnAdapterClickListener<Int>?) {
        this.adapterClick = adapterClick
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // 0 for the mark option, 1 for the contact option
        findViewById<TextView>(R.id.tv_mark).setOnClickListener {
            dismiss()
            // Runs after dismiss(), so the index is reported once closing has already begun.
            adapterClick?.onClick(0)
        }
        findViewById<TextView>(R.id.tv_contact).setOnClickListener {
            dismiss()
            adapterClick?.onClick(1)
        }
    }

}
