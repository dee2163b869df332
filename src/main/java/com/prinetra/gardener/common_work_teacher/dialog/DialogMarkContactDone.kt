/*
 * Shows a centered popup built from the dialog_mark_contact_done layout, whose views carry the
 * same ids as DialogMarkContact's. Each tap closes the popup, then sends that option's index to
 * the OnAdapterClickListener stored in adapterClick.
 */
package com.prinetra.gardener.common_work_teacher.dialog

import android.content.Context
import android.widget.TextView

import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.core.CenterPopupView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener

class DialogMarkContactDone(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_mark_contact_done
    }

    /**
     * Null until the setter is called; while it is null, taps only close the popup.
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
            // Reported after dismiss(), matching the order used for the contact option.
            adapterClick?.onClick(0)
        }
        findViewById<TextView>(R.id.tv_contact).setOnClickListener {
            dismiss()
            adapterClick?.onClick(1)
        }
    }

}
