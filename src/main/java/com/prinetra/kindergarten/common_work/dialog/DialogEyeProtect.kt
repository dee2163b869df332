/*
 * Centered reminder that reports how long the app has been used without a break and suggests a
 * rest; ensure closes it.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.text.Html
import android.widget.TextView
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.util.DateUtils
import com.lxj.xpopup.core.CenterPopupView

class DialogEyeProtect(context: Context) : CenterPopupView(context) {

    /**
     * Read once in onCreate to build the message, so set it before showing the popup; it goes to
     * DateUtils.formatUpTo along with 60*1000, one minute in milliseconds.
     */
    var durationByMillis=0L

    override fun getImplLayoutId(): Int {
        return R.layout.common_eyeprotect
    }

    override fun onCreate() {
        super.onCreate()
        val textView = findViewById<TextView>(R.id.tv_content)
        textView.text=Html.fromHtml("<font color='#3a3a3a'>您已连续使用${context.getString(R.string.app_name)}</font><font color='#fa7070'>${DateUtils.formatUpTo(durationByMillis, 60*1000)}</font><font color='#3a3a3a'>，为了保护视力，请注意休息噢</font>")
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener{
            dismiss()
        }
    }

}
