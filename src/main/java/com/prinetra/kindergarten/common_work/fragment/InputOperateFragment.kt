/*
 * Provides a bottom input bar: a text field whose send button is re-enabled or disabled after
 * every edit, an emoji button that opens a popup under the field, and a send button that hands the
 * field's text to an IInputCall callback. The callback is resolved at attach time from the host
 * activity or the parent fragment. The hint comes from the arguments bundle built by
 * createArguments. The emoji click handler and the popup's touch interceptor share isEmojiHidden,
 * which decides whether the next emoji click opens a new popup.
 */
package com.prinetra.kindergarten.common_work.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BasePresenterFragment
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.IInputCall
import com.prinetra.kindergarten.common_work.mvp.presenter.InputOperatePresenter
import com.prinetra.kindergarten.common_work.mvp.view.InputOperateView
import com.prinetra.kindergarten.common_work.view.emoji.EmojiPopupHelper
import kotlinx.android.synthetic.main.common_fragment_input_operate.*

class InputOperateFragment :
    BasePresenterFragment<InputOperateView, InputOperatePresenter>(), InputOperateView {
    companion object {
        /**
         * Builds the bundle that restoreState later reads the hint from; a null hint is stored as
         * null.
         */
        fun createArguments(hint: String? = ""): Bundle {
            val bundle = Bundle()
            bundle.putString(WorkConstants.HINT, hint)
            return bundle
        }
    }

    // Assigned only when the emoji button opens a popup; reading it before the first open throws
    // because it is lateinit.
    lateinit var mEmojiPopupWindow: PopupWindow

    var hint: String? = ""
    lateinit var iInputCall: IInputCall
    override fun createPresenter() = InputOperatePresenter()

    override fun getLayoutId() = R.layout.common_fragment_input_operate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host activity or, failing that, the parent fragment to implement
        // IInputCall; the activity wins if both do, and the cast fails if neither does.
        if (activity is IInputCall) {
            iInputCall = (activity as IInputCall)
        } else {
            iInputCall = (parentFragment as IInputCall)
        }
    }

    override fun initView2() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The send button's enabled state is recomputed from ObjectUtils.isNotEmpty on the current text
                // after every edit.
                tv_send.isEnabled = ObjectUtils.isNotEmpty(s)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        iv_emoji.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A click opens a new popup only while the flag is true; otherwise it only sets
                // the flag back to true, so the following click opens one.
                if (isEmojiHidden) {
                    val activity = view.context as Activity
                    mEmojiPopupWindow = EmojiPopupHelper.createPopup(activity, et_content)
                    // Pads the window's bottom by the popup height so the layout moves up to make
                    // room; the dismiss listener puts the padding back to 0.
                    activity.window.decorView.setPadding(0, 0, 0, mEmojiPopupWindow.height)
                    mEmojiPopupWindow.setTouchInterceptor(object : View.OnTouchListener {
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            // Only touches outside the popup are handled here; any other event
                            // returns false and reaches the popup as usual.
                            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                                if (EmojiPopupHelper.isTouchInside(
                                        iv_emoji,
                                        event.rawX.toInt(),
                                        event.rawY.toInt()
                                    )
                                ) {
                                    // A touch on the emoji button closes the popup, calls
                                    // KeyboardUtils.showSoftInput on the touched view and clears the flag.
                                    mEmojiPopupWindow.dismiss()
                                    KeyboardUtils.showSoftInput(v)
                                    isEmojiHidden = false
                                } else if (EmojiPopupHelper.isTouchInside(
                                        tv_send,
                                        event.rawX.toInt(),
                                        event.rawY.toInt()
                                    )
                                ) {
                                    // A touch on the send button leaves the popup open and only
                                    // sets the flag.
                                    isEmojiHidden = true
                                } else {
                                    mEmojiPopupWindow.dismiss()
                                    isEmojiHidden = true
                                }
                                // The outside touch is consumed in all three cases.
                                return true
                            }
                            return false
                        }
                    })
                    // Undoes the open: removes the padding, returns focus to the text field and
                    // restores the emoji icon.
                    mEmojiPopupWindow.setOnDismissListener {
                        activity.window.decorView.setPadding(0, 0, 0, 0)
                        et_content.requestFocus()
                        iv_emoji.setImageResource(R.drawable.chat_icon_emoji)
                    }
                    isEmojiHidden = false
                    // While the popup is shown, the button shows the keyboard icon.
                    iv_emoji.setImageResource(R.drawable.chat_icon_keyboard)
                } else {
                    isEmojiHidden = true
                }
            }

        })
        tv_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sends the text as typed; the field is not cleared here.
                iInputCall.inputCall(et_content.text.toString())
            }

        })
    }

    // Shared by the click handler and the touch interceptor; it starts true, so the first click
    // opens the popup.
    var isEmojiHidden = true


    override fun initData() {

    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // Needs arguments, such as those from createArguments; the !! throws if the fragment was
        // created without any.
        hint = arguments!!.getString(WorkConstants.HINT)
        et_content.hint = hint
    }
}
