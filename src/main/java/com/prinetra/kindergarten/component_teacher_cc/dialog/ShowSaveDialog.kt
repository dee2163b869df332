/*
 * Centered popup that offers two mutually exclusive choices, week and year, kept in saveToWeek;
 * confirming passes the current choice to the listener and closes the popup, while cancelling only
 * closes it.
 */
package com.prinetra.kindergarten.component_teacher_cc.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinetra.kindergarten.common_work.interfaces.BooleanCallBack
import com.prinetra.kindergarten.component_teacher_cc.R
import com.lxj.xpopup.core.CenterPopupView

class ShowSaveDialog(context: Context, var listener: BooleanCallBack) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_save
    }

    /**
     * True means the week option is chosen; it starts true, so the week icon is selected when the
     * dialog first opens.
     */
    var saveToWeek: Boolean = true
    override fun onCreate() {
        super.onCreate()
        // Both icons are set from this one flag, which keeps exactly one of them selected at all
        // times.
        findViewById<ImageView>(R.id.iv_week).isSelected = saveToWeek
        findViewById<ImageView>(R.id.iv_year).isSelected = !saveToWeek
        findViewById<LinearLayout>(R.id.ll_week).setOnClickListener {
            // Tapping the row that is already chosen does nothing; only a real switch rewrites the
            // flag and both icons.
            if (!saveToWeek) {
                saveToWeek = true
                findViewById<ImageView>(R.id.iv_week).isSelected = saveToWeek
                findViewById<ImageView>(R.id.iv_year).isSelected = !saveToWeek
            }
        }
        findViewById<LinearLayout>(R.id.ll_year).setOnClickListener {
            if (saveToWeek) {
                saveToWeek = false
                findViewById<ImageView>(R.id.iv_week).isSelected = saveToWeek
                findViewById<ImageView>(R.id.iv_year).isSelected = !saveToWeek
            }
        }
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            if (listener != null) {
                // Sends true for week and false for year, before the popup dismisses.
                listener.onCallBack(saveToWeek)
            }
            dismiss()
        }
    }
}
