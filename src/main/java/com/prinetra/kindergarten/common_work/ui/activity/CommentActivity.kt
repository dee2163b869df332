/*
 * Shows a comment input docked to the bottom of the screen, optionally above the comment being
 * replied to, and hands the typed text back to the caller. initViews reads the hint, avatar, name
 * and reply text from the launching intent. initData fills the views from those fields, so the
 * fields must be read first. Sending passes the text under WorkConstants.COMMENT, together with
 * the intent's CC_ALL_ID extra, to CC.sendCCResult and then closes the screen.
 */
package com.prinetra.kindergarten.common_work.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.mvp.presenter.CommentPresenter
import com.prinetra.kindergarten.common_work.mvp.view.CommentView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.activity_comment.*

/**
 * 评论界面
 */
class CommentActivity : BaseMvpActivity<CommentView, CommentPresenter>(), CommentView {
    lateinit var mEmojiPopupWindow: PopupWindow
    var showPopup: Boolean = true
    var hint: String? = ""
    var head: String? = ""
    var name: String? = ""
    var reply: String? = ""

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_comment
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val window = window
        // Clearing the decor padding and anchoring the window to the bottom lets the layout sit
        // flush against the lower screen edge instead of centered.
        window.decorView.setPadding(0, 0, 0, 0)
        window.setGravity(Gravity.BOTTOM)
        // Each missing extra falls back to empty text, so these fields are never null after this
        // point even though they are declared nullable.
        hint = intent.getStringExtra(WorkConstants.HINT) ?: ""
        head = intent.getStringExtra(WorkConstants.HEAD) ?: ""
        name = intent.getStringExtra(WorkConstants.NAME) ?: ""
        reply = intent.getStringExtra(WorkConstants.COMMENT) ?: ""
    }

    override fun initData() {
        if (hint != null) {
            et_content.hint = hint.toString()
        }
        // the original comment block is shown only when there is something to show
        if (!head.isNullOrEmpty() || !name.isNullOrEmpty() || !reply.isNullOrEmpty()) {
            ImageLoader.loadImage(iv_head, head, R.drawable.head_default)
            tv_name.text = name
            tv_comment.text = reply
            line.visibility = View.VISIBLE
            layout_original.visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        et_content.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // The send button's enabled state is recomputed from ObjectUtils.isNotEmpty on the full edited text
                // after every change, so it follows the current content, including deletions.
                tv_send.isEnabled = ObjectUtils.isNotEmpty(editable)
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tv_send.setOnClickListener {
            // The CC_ALL_ID extra falls back to empty text when absent, and the result is sent
            // before finishPost closes the screen.
            CC.sendCCResult(
                intent.getStringExtra("CC_ALL_ID") ?: "",
                CCResult.success(WorkConstants.COMMENT, et_content.text.toString())
            )
            finishPost()
        }
    }

    override fun onDestroy() {
        KeyboardUtils.hideSoftInput(this)
        super.onDestroy()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initPresenter(): CommentPresenter {
        return CommentPresenter()
    }
}
