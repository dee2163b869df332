/*
 * Shows a centered popup with a text field; on confirm the entered text goes to the listener as a
 * string and the popup closes, while cancel only closes it.
 */
package com.prinetra.kindergarten.morningcheck.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.prinetra.kindergarten.common_work.interfaces.AnyCallBack
import com.prinetra.kindergarten.morningcheck.R
import com.lxj.xpopup.core.CenterPopupView

class BtSaveDialog(context: Context, var listener: AnyCallBack) : CenterPopupView(context) {

    var saveToWeek = true

    override fun getImplLayoutId(): Int {
        return R.layout.pop_bt_save
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener { dismiss() }
        // The text is passed even when empty, and the listener is called before dismiss().
        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            listener?.onCallBack(findViewById<EditText>(R.id.et_name).text.toString())
            dismiss()

        }
    }
}
