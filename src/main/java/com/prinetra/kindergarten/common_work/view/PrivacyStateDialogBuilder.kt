/*
 * Collects the title, message, button settings and click callbacks of a centered privacy dialog
 * through chained setters. build then copies every value into a new PrivacyStateDialog, passes it
 * through the XPopup.Builder chain and returns the resulting BasePopupView. The dialog reads only its own
 * copies in onCreate, where it fills the layout common_layout_privacy_state.
 */
package com.prinetra.kindergarten.common_work.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.click.setHighlightTexts
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.kindergarten2.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.common_layout_privacy_state.view.*

class  PrivacyStateDialogBuilder {
    // title, msg, leftText and rightText are lateinit and all read by build, so setTitle2, a
    // message setter and both button setters must run first or build throws
    // UninitializedPropertyAccessException.
    private lateinit var  title: String
    private  lateinit var msg: String
    // A non-null msg2 switches onCreate from plain text to setHighlightTexts; only setMessages and
    // setMessages2 assign it.
    private  var msg2: String? = null
    private  lateinit var leftText: String
    private  lateinit var rightText: String
    private   var leftClickWithDismiss: Boolean =
        true
    private   var rightClickWithDismiss: Boolean =
        true
    private   var leftCallBack: (() -> Unit)? =
        null
    private   var rightCallBack: (() -> Unit)? = null
    // yingsiClick3 is set only by setMessages2, so after setMessages it keeps its earlier value,
    // null by default.
    private   var yingsiClick: (() -> Unit)? = null
    private   var yingsiClick2: (() -> Unit)? = null
    private   var yingsiClick3: (() -> Unit)? = null



    // Keeps its own copies of the builder values as constructor properties, so setter calls made
    // after build do not change a dialog already built.
    private   class PrivacyStateDialog(


        context: Context,
        var title: String = "",
        var msg2: String?,
        var msg: String,
        var leftText: String ,
        var rightText: String ,
        var leftclickWithDismiss: Boolean = true,
        var rightclickWithDismiss: Boolean = true,
        var leftCallBack: (() -> Unit)?,
        var rightCallBack: (() -> Unit)?,
        var yingsiClick: (() -> Unit)?,
        var yingsiClick2: (() -> Unit)?,
        var yingsiClick3: (() -> Unit)?
    ) : CenterPopupView(context) {



        override fun getImplLayoutId(): Int {
            return R.layout.common_layout_privacy_state
        }

        override fun onCreate() {
            super.onCreate()

//            设置标题
            if (TextUtils.isEmpty(title)) {
                tv_title.visibility = View.GONE
            } else {
                tv_title.visibility = View.VISIBLE
                tv_title.text = title
            }

//            设置提示信息
            if (msg2 != null) {
                // The lambdas read the callbacks only when invoked, so a null callback makes that
                // click do nothing.
                setHighlightTexts(tv_msg,
                    msg,
                    "\u300a\u7528\u6237\u534f\u8bae\u300b", msg2!!, "\u513f\u7ae5\u9690\u79c1\u653f\u7b56",
                    ColorUtils.getColor(R.color.colorPrimary),
                    {yingsiClick?.invoke()},
                    {yingsiClick2?.invoke()},
                    {yingsiClick3?.invoke()}
                    )

            } else {
                tv_msg.text = msg

            }

//            设置底部按钮
            when {
                // Example: leftText empty and rightText non-empty takes the second branch, showing
                // only tv_right with the divider tv_line hidden; both empty hides the whole
                // layout_operate row.
                TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText) -> {
                    layout_operate.visibility = View.GONE
                }
                TextUtils.isEmpty(leftText) -> {
                    layout_operate.visibility = View.VISIBLE
                    tv_left.visibility = View.GONE
                    tv_line.visibility = View.GONE
                    tv_right.visibility = View.VISIBLE
                }
                TextUtils.isEmpty(rightText) -> {
                    layout_operate.visibility = View.VISIBLE
                    tv_left.visibility = View.VISIBLE
                    tv_line.visibility = View.GONE
                    tv_right.visibility = View.GONE
                }
                else -> {
                    layout_operate.visibility = View.VISIBLE
                    tv_left.visibility = View.VISIBLE
                    tv_line.visibility = View.VISIBLE
                    tv_right.visibility = View.VISIBLE
                }
            }

            // Texts are assigned even to hidden buttons; visibility alone decides what shows.
            tv_left.text = leftText
            tv_right.text = rightText

            // The callback runs before any dismiss; a false leftclickWithDismiss leaves the dialog
            // open after the click.
            tv_left.setThrottledClick {
                leftCallBack?.invoke()
                if (leftclickWithDismiss) {
                    dismiss()
                }
            }
            tv_right.setThrottledClick {
                rightCallBack?.invoke()
                if (rightclickWithDismiss) {
                    dismiss()
                }
            }
        }

    }



    fun  build(context: Context):BasePopupView{
        return XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .dismissOnBackPressed(false)
            .setPopupCallback(NoOpPopupListener())
            .asCustom(
                PrivacyStateDialog(
                    context,
                    title,
                    msg2,
                    msg,
                    leftText,
                    rightText,
                    leftClickWithDismiss,
                    rightClickWithDismiss,
                    leftCallBack,
                    rightCallBack,
                    yingsiClick,
                    yingsiClick2,
                    yingsiClick3
                )
            )
    }



    // With a null callback the button only dismisses, or does nothing when dismiss is false.
    fun setLeftButton(
        text: String,
        dismiss: Boolean = true,
        callBack: (() -> Unit)? = null
    ): PrivacyStateDialogBuilder {
        leftText = text
        leftCallBack = callBack
        leftClickWithDismiss = dismiss
        return this
    }

    /**
     * 右侧按钮
     *
     * @param text 文字
     * @param dismiss 点击是否关闭弹窗
     * @param callBack 点击回调
     * @return PrivacyStateDialogBuilder
     */
    fun setRightButton(
        text: String,
        dismiss: Boolean = true,
        callBack: (() -> Unit)? = null
    ): PrivacyStateDialogBuilder {
        rightText = text
        rightCallBack = callBack
        rightClickWithDismiss = dismiss
        return this

    }

    /**
     * 设置提示信息
     */
    fun  setMessage( message:String):PrivacyStateDialogBuilder{
        // Leaves msg2 unchanged, so a msg2 from an earlier setMessages call still makes onCreate
        // use setHighlightTexts.
        this.msg = message
        return this
    }

    /**
     * 设置提示信息及两个链接的点击回调
     */
    fun  setMessages( message:String,message2:String,  class1Click: (() -> Unit)?, class2Click: (() -> Unit)?):PrivacyStateDialogBuilder{
        this.msg = message
        this.msg2 = message2
        this.yingsiClick = class1Click
        this.yingsiClick2 = class2Click

        return this
    }

    /**
     * 设置提示信息及三个链接的点击回调
     */
    fun  setMessages2( message:String,
                       message2:String,
                       class1Click: (() -> Unit)?,
                       class2Click: (() -> Unit)?,
                       class3Click: (() -> Unit)?):PrivacyStateDialogBuilder{
        this.msg = message
        this.msg2 = message2
        this.yingsiClick = class1Click
        this.yingsiClick2 = class2Click
        this.yingsiClick3 = class3Click
        return this
    }

    /**
     * 设置标题
     */
    fun setTitle2( titleStr: String): PrivacyStateDialogBuilder {
        // An empty titleStr is allowed and hides the title row.
        this.title = titleStr
        return this
    }
}
