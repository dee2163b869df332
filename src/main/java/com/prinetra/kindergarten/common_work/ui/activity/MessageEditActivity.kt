/*
 * Lets the user edit an SMS text under a character limit passed in by the caller, and hands the
 * text back as an activity result. start() puts the limit and the prefilled text into the intent,
 * and initViews loads that text. The TextWatcher refreshes the counter on every edit. The
 * toolbar's save action checks the same limit before returning RESULT_OK with the text under
 * WorkConstants.DATA. The limit is reread from the intent each time rather than kept in a field.
 */
package com.prinetra.kindergarten.common_work.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.mvp.presenter.MessageEditPresenter
import com.prinetra.kindergarten.common_work.mvp.view.MessageEditView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.common_activity_message_edit.*

class MessageEditActivity : BaseMvpActivity<MessageEditView, MessageEditPresenter>(), MessageEditView {
    companion object {
        /**
         * Callers match this code (10089) in onActivityResult; only this class can change it.
         */
        var requestCode = 10089
            private set

        fun start(from: Activity, size: Int, content: String = "") {
            val intent = Intent(from, MessageEditActivity::class.java).apply {
                putExtra(WorkConstants.SIZE, size)
                putExtra(WorkConstants.DATA, content)
            }
            from.startActivityForResult(intent, requestCode)
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.common_activity_message_edit

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? =
            builder.setTitle("编辑短信").addRightText("保存", View.OnClickListener {
                // A missing SIZE extra reads as 0, so then only an empty text can be saved. Length
                // counts UTF-16 chars, the same as the counter does.
                val sms_size = intent.getIntExtra(WorkConstants.SIZE, 0)
                if (et_content.text.length <= sms_size) {
                    setResult(Activity.RESULT_OK, Intent().apply { putExtra(WorkConstants.DATA, et_content.text.toString()) })
                    finishPost()
                } else {
                    // Over the limit nothing is returned and the screen stays open; the message
                    // is shown as a short toast.
                    ToastUtils.showShort("字数超出限制")
                }
            })

    override fun initListener() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateContentCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun updateContentCount() {
        val sms_size = intent.getIntExtra(WorkConstants.SIZE, 0)
        if (et_content.text.length <= sms_size) {
            tv_content_tip.text = "${et_content.text.length}/${intent.getIntExtra(WorkConstants.SIZE, 0)}"
        } else {
            // Over the limit only the count is wrapped in red: with a limit of 70 and 72
            // characters the tip reads 72/70 with 72 in red.
            tv_content_tip.text = Html.fromHtml("<font color='#ff0000'>${et_content.text.length}</font>/${intent.getIntExtra(WorkConstants.SIZE, 0)}")
        }
    }

    override fun initPresenter(): MessageEditPresenter = MessageEditPresenter()

    override fun initData() {}

    override fun initViews(savedInstanceState: Bundle?) {
        et_content.setText(intent.getStringExtra(WorkConstants.DATA) ?: "")
        // Called directly so the counter shows the prefilled length even before any edit.
        updateContentCount()
    }
}
