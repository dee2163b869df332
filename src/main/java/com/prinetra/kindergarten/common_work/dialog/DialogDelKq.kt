/*
 * Centered confirmation popup: cancel just closes it, while ensure closes it and then runs the
 * callback supplied at construction.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.widget.TextView
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.CenterPopupView

class DialogDelKq : CenterPopupView {
    var callback:Callback
    constructor(context: Context,callback: Callback):super(context){
        this.callback=callback
    }
    override fun getImplLayoutId(): Int {
        return R.layout.common_del_qd
    }
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener{
            // Dismiss is requested before the callback, so the callback runs while the popup is
            // already closing.
            dismiss()
            callback.onCallback()
        }
    }

    interface Callback{
        fun onCallback()
    }

}
