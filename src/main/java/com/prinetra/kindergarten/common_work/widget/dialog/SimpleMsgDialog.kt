/*
 * Centered popup that shows the string passed as tel as its message and closes itself one second
 * after onCreate.
 */
package com.prinetra.kindergarten.common_work.widget.dialog

import android.content.Context
import android.widget.TextView
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.CenterPopupView

class SimpleMsgDialog constructor(context: Context, tel: String) : CenterPopupView(context) {
    /**
     * Holds the tel argument; onCreate writes it into tv_msg as plain text.
     */
    private var msg: String = tel

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_msg
    }

    override fun onCreate() {
        super.onCreate()
        val tv_msg = findViewById<TextView>(R.id.tv_msg)
        tv_msg.text = msg
        // Close the message automatically after one second
        postDelayed(object : Runnable {
            override fun run() {
                // Skips dismiss when the popup was already closed during the one-second delay, for
                // example by the user.
                if (isShow) {
                    dismiss()
                }
            }

        }, 1000)
    }

}
