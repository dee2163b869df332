/*
 * Horizontal attach popup with a text field on a transparent background. Typed text is kept in
 * mDefaultContent and relayed to an optional TextWatcher supplied by the caller.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.HorizontalAttachPopupView

class DialogGrowthSignPopup(context: Context) : HorizontalAttachPopupView(context) {

    override fun getImplLayoutId(): Int  = R.layout.dialog_growth_sign_pop

    var textWatcher:TextWatcher?=null

    override fun getBackground(): Drawable {
        return resources.getDrawable(R.color.transparent)
    }

    /**
     * Starts as "自定义" and is replaced by the field's full text after each edit.
     */
    var mDefaultContent = "自定义"

    override fun onCreate() {
        super.onCreate()
        // The relay watcher is added only if textWatcher is set before onCreate; otherwise edits
        // neither reach a caller nor update mDefaultContent.
        if (textWatcher!=null){
            var editText = findViewById<EditText>(R.id.et_content)
            editText.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    mDefaultContent = s.toString()
                    textWatcher?.afterTextChanged(s)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    textWatcher?.beforeTextChanged(s,start,count,after)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    textWatcher?.onTextChanged(s,start,before,count)
                }

            })
        }
    }

}
