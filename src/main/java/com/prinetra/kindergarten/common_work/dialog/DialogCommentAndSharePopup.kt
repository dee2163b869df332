/*
 * Horizontal attach popup offering share, comment and like actions for one item. The caller passes
 * the current like state and whether to hide share, and may register a listener. Views are wired
 * in onCreate, and each tap notifies the listener, if one is set, then dismisses. The like button
 * switches between like and cancel-like depending on isPraise.
 */
package com.prinetra.kindergarten.common_work.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.core.HorizontalAttachPopupView

class DialogCommentAndSharePopup : HorizontalAttachPopupView {
    /**
     * Optional; while it is null, taps only dismiss the popup.
     */
    private var mOnPraiseOrCommentClickListener: OnPraiseOrCommentClickListener? = null
    var isPraise: Boolean = false
    var hideShare: Boolean = false

    constructor(context: Context, isPraise: Boolean, hideShare: Boolean = false) : super(context) {
        this.isPraise = isPraise
        this.hideShare = hideShare

    }

    fun setOnPraiseOrCommentClickListener(onPraiseOrCommentClickListener: OnPraiseOrCommentClickListener) {
        mOnPraiseOrCommentClickListener = onPraiseOrCommentClickListener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_comment_pop
    }

    /**
     * Replaces the default popup background with a transparent drawable.
     */
    override fun getBackground(): Drawable {
        return resources.getDrawable(R.color.transparent)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.ll_share).visibility = if (hideShare) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            mOnPraiseOrCommentClickListener?.onShareClick()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {
            mOnPraiseOrCommentClickListener?.onCommentClick()
            dismiss()
        }
        // The label is set once here, but the click handler below reads isPraise at tap time, so
        // changing it after creation changes the callback but not the text.
        if (isPraise)
            findViewById<TextView>(R.id.tv_praise).text = "取消赞"
        else
            findViewById<TextView>(R.id.tv_praise).text = "赞"
        findViewById<LinearLayout>(R.id.ll_praise).setOnClickListener {
            if (isPraise)
                mOnPraiseOrCommentClickListener?.onCancelPraiseClick()
            else
                mOnPraiseOrCommentClickListener?.onPraiseClick()
            dismiss()
        }
    }


    interface OnPraiseOrCommentClickListener {
        fun onShareClick()
        fun onCommentClick()
        fun onPraiseClick()
        fun onCancelPraiseClick()
    }
}
