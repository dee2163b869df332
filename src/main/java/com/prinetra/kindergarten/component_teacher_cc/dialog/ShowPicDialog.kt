/*
 * Centered popup that shows a title, an image and an optional subtitle, all from resource ids
 * given at construction, and closes itself when its close icon is tapped.
 */
package com.prinetra.kindergarten.component_teacher_cc.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prinetra.kindergarten.component_teacher_cc.R
import com.lxj.xpopup.core.CenterPopupView

class ShowPicDialog(context: Context, var text: Int, var img: Int, var show: Boolean)
    : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_pic
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).setText(text)
        findViewById<ImageView>(R.id.iv_pic).setImageResource(img)
        // GONE rather than INVISIBLE, so a hidden subtitle takes no space in the layout.
        findViewById<TextView>(R.id.tv_sub_title).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
