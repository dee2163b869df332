/*
 * Shows a centered confirm dialog with an optional title, a content text and up to two buttons.
 * Builder collects the texts, color resource ids, listeners and size, then inflates dialog_confirm
 * and wires it into a new ConfirmDialog. The dialog stores the size and applies it in show,
 * converted with DensityUtil.toPx. show acts only when the context is an Activity that is not
 * finishing and dismiss only when it is an Activity, so with any other context they do nothing.
 */
package com.prinetra.kindergarten.common_work.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.kindergarten2.R

class ConfirmDialog : Dialog {
    /**
     * The width and height are given in the units DensityUtil.toPx converts from and are only
     * turned into pixels when show runs; a negative height is used as a layout constant.
     */
    private var w = 540f
    private var h = 257f
    private var mContext: Context? = null
    private fun init() {}

    @JvmOverloads
    constructor(context: Context, themeResId: Int = 0) : super(context, R.style.MyDialog) {
        mContext = context
        init()
    }

    constructor(context: Context, themeResId: Int, w: Float, h: Float) : this(
        context,
        themeResId
    ) {
        // These assignments run after the primary constructor, so they replace the 540 by 257
        // defaults before any show.
        this.w = w
        this.h = h
    }

    /**
     * This also dismisses while the owning Activity is finishing, so the dialog window is
     * removed before the Activity's window is torn down.
     */
    override fun dismiss() {
        if (isShowing) {
            if (mContext is Activity) {
                super.dismiss()
            }
        }
    }

    override fun show() {
        if (!isShowing) {
            if (mContext is Activity) {
                if (!(mContext as Activity).isFinishing) {
                    super.show()

                    // The window is sized only after super.show(), once the window and its decor
                    // view exist for this showing.
                    val window = this.window

                    window!!.setGravity(Gravity.CENTER)
                    val view = window.decorView
                    // The decor view's padding is cleared, so the content fills exactly the
                    // computed width and height.
                    view.setPadding(0, 0, 0, 0)
                    val lp = window.attributes
                    val width = DensityUtil.toPx(context, w)
                    val height = if (h < 0) h.toInt() else DensityUtil.toPx(context, h)
                    lp.width = width
                    lp.height = height // 设置屏幕显示高度
                    window.attributes = lp // 设置生效
                }
            }
        }
    }


    /**
     * Each call to build creates a fresh dialog and layout, so one Builder can produce several
     * independent dialogs.
     */
    open class Builder(private val mContext: Context) {
        private var titleText: String? = null
        private var oneText: String? = null
        private var twoText: String? = null
        private var listener: OnConfirmDialogListener? = null
        private var twoListener: OnConfirmDialogListener? = null
        private var w = 540f
        /**
         * Builder's default height differs from the dialog's 257; a negative value is applied as
         * a layout constant rather than through toPx.
         */
        private var h = -2f
        private var oneClickToDismiss = true
        private var twoClickToDismiss = true
        /**
         * Color fields hold resource ids for ContextCompat.getColor, not ARGB values, so callers
         * must pass R.color ids.
         */
        private var oneTextColor = R.color.color_333333
        private var twoTextColor = R.color.colorPrimary
        private var content = "提示"
        /**
         * This copies colorPrimary when the Builder is created, so a later setTwoText does not
         * change the content color.
         */
        private var contentColor = twoTextColor

        fun setTitleText(title: String?): Builder {
            this.titleText = title
            return this
        }

        fun setOneText(
            oneText: String, oneTextColor: Int,
            listener: OnConfirmDialogListener,
            oneClickToDismiss: Boolean = true
        ): Builder {
            this.oneText = oneText
            this.listener = listener
            this.oneTextColor = oneTextColor
            this.oneClickToDismiss = oneClickToDismiss
            return this
        }

        fun setContent(content: String, contentColor: Int): Builder {
            this.content = content
            this.contentColor = contentColor
            return this
        }

        /**
         * The parameter named oneText fills twoText, which is the second button's label.
         */
        fun setTwoText(
            oneText: String, twoTextColor: Int,
            listener: OnConfirmDialogListener,
            twoClickToDismiss: Boolean = true
        ): Builder {
            twoText = oneText
            twoListener = listener
            this.twoTextColor = twoTextColor
            this.twoClickToDismiss = twoClickToDismiss
            return this
        }

        fun setWh(w: Float, h: Float): Builder {
            this.w = w
            this.h = h
            return this
        }

        fun build(): ConfirmDialog {

            // instantiate the dialog with the custom Theme
            val dialog = ConfirmDialog(mContext, 0, w, h)
            val layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null)
            // A null title removes the title view entirely (GONE), so it takes up no space in the
            // layout.
            if (titleText == null) {
                layout.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            } else {
                layout.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.tv_title).text = titleText

            }
            if (oneText == null) {
                layout.findViewById<TextView>(R.id.tv_text1).visibility = View.GONE
            } else {
                layout.findViewById<TextView>(R.id.tv_text1).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.tv_text1).text = oneText
                layout.findViewById<TextView>(R.id.tv_text1)
                    .setTextColor(ContextCompat.getColor(mContext, oneTextColor))
                // The listener runs before the optional dismiss, so it can still read the dialog's
                // state. A visible button always has a listener, because setOneText stores the
                // text and the listener together.
                layout.findViewById<TextView>(R.id.tv_text1).setOnClickListener {
                    listener?.onClick()

                    if (oneClickToDismiss) {
                        dialog.dismiss()
                    }
                }
            }
            if (twoText == null) {
                layout.findViewById<TextView>(R.id.tv_text2).visibility = View.GONE
                // The divider is shown or hidden together with the second button, so a
                // single-button dialog has no stray separator line.
                layout.findViewById<View>(R.id.line).visibility = View.GONE
            } else {
                layout.findViewById<TextView>(R.id.tv_text2).visibility = View.VISIBLE
                layout.findViewById<View>(R.id.line).visibility = View.VISIBLE
                layout.findViewById<TextView>(R.id.tv_text2).text = twoText
                layout.findViewById<TextView>(R.id.tv_text2)
                    .setTextColor(ContextCompat.getColor(mContext, twoTextColor))
                layout.findViewById<TextView>(R.id.tv_text2).setOnClickListener {
                    twoListener?.onClick()
                    if (twoClickToDismiss) {
                        dialog.dismiss()
                    }
                }
            }
            layout.findViewById<TextView>(R.id.tv_content).text = content
            layout.findViewById<TextView>(R.id.tv_content)
                .setTextColor(ContextCompat.getColor(mContext, contentColor))


            // No-title must be requested before setContentView, because window features can't be
            // requested once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(layout)
            // Tapping outside cancels the dialog, which is why the button flags are not the only
            // way it closes.
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

    }
}
