/*
 * Binds an Android CountDownTimer to one TextView: each tick disables it and shows the whole
 * seconds left, and the finish re-enables it with the send label. Nothing happens until the caller
 * invokes CountDownTimer's start.
 */
package com.prinetra.gardener.component_login_teacher.util

import android.os.CountDownTimer
import android.widget.TextView
import com.prinetra.gardener.component_login_teacher.R

/**
 * Shows the remaining seconds on the send button and enables it again when the countdown ends.
 */
class CodeCountdownTimer : CountDownTimer {
    /**
     * Only the constructors taking a TextView set this, and onTick and onFinish dereference it
     * with !!, so the timer must be built with one of those.
     */
    private var sendButton: TextView? = null
    constructor(
        millisInFuture: Long,
        countDownInterval: Long
    ) : super(millisInFuture, countDownInterval)

    constructor(
        millisInFuture: Long,
        countDownInterval: Long,
        sendButton: TextView
    ) : super(millisInFuture, countDownInterval) {
        this.sendButton = sendButton
    }

    /**
     * Int overload that widens its arguments to Long, e.g. 60000 and 1000 become 60000L and 1000L.
     */
    constructor(
        millisInFuture: Int,
        countDownInterval: Int,
        sendButton: TextView
    ) : super(millisInFuture.toLong(), countDownInterval.toLong()) {
        this.sendButton = sendButton
    }

    override fun onTick(millisUntilFinished: Long) {
        sendButton!!.isEnabled = false
        // Integer division truncates, so 59999 ms remaining shows "59s后重新发送".
        sendButton!!.text = (millisUntilFinished / 1000).toString() + "s后重新发送"
    }

    override fun onFinish() {
        sendButton!!.isEnabled = true
        sendButton!!.setText(R.string.login_register_send)
    }
}
