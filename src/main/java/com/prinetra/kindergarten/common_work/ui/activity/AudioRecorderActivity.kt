/*
 * Runs a press-and-hold voice recorder. A TouchStateTracker on the press button reports touch
 * states, and each state sets the tip text, the button image and the visibility of the timer
 * views, while the start, finish and cancel states drive the AudioRecorder. A RecordListener on
 * the recorder shows the elapsed time while recording. When recording stops and an output file is
 * still set, the listener returns the file's absolute path to the caller under "fileUrl" and
 * closes the screen. Cancelling clears the output file before stopping, so the same stop callback
 * ends without a result.
 */
package com.prinetra.kindergarten.common_work.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.prinetra.app.common_util.proximity.AudioRecorder
import com.prinetra.app.common_util.widget.TouchStateTracker
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.mvp.presenter.AudioRecorderPresenter
import com.prinetra.kindergarten.common_work.mvp.view.AudioRecorderView
import com.prinetra.kindergarten.common_work.util.DateUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.common_activity_audio_recorder.*

/**
 * @Desc 录音页面
 */
class AudioRecorderActivity : BaseMvpActivity<AudioRecorderView, AudioRecorderPresenter>(), AudioRecorderView {
    companion object {
        val requestCode = 1357
    }

    override fun getCreateViewLayoutId() = R.layout.common_activity_audio_recorder

    override fun initListener() {
        iv_close.setOnClickListener { onBackPressed() }
    }

    // Created in initViews before the tracker listener can use it.
    private lateinit var mediaRecorderHelper: AudioRecorder
    override fun initViews(savedInstanceState: Bundle?) {
        mediaRecorderHelper = AudioRecorder(this)
        val tracker = TouchStateTracker(iv_press)
        tracker.setListener(object : TouchStateTracker.StateListener {
            override fun onStateChanged(state: TouchStateTracker.TouchState) {
                when (state) {
                    // The idle state and both end states show the press prompt and hide the
                    // max-time tip and the counter.
                    TouchStateTracker.TouchState.IDLE -> {
                        tv_tip.text = "按住说话"
                        iv_press.setImageResource(R.drawable.voice_press_start)
                        tv_tip_maxTime.visibility = View.INVISIBLE
                        tv_countTime.visibility = View.INVISIBLE
                    }
                    TouchStateTracker.TouchState.DO_START -> {
                        // Recording starts only here; DO_IN and DO_OUT change only the UI while
                        // recording continues.
                        mediaRecorderHelper.startRecording()
                        tv_tip.text = "松开结束"
                        iv_press.setImageResource(R.drawable.voice_press_recording)
                        tv_tip_maxTime.visibility = View.VISIBLE
                        tv_countTime.visibility = View.VISIBLE
                    }
                    TouchStateTracker.TouchState.DO_IN -> {
                        tv_tip.text = "松开结束"
                        iv_press.setImageResource(R.drawable.voice_press_recording)
                        tv_tip_maxTime.visibility = View.VISIBLE
                        tv_countTime.visibility = View.VISIBLE
                    }
                    TouchStateTracker.TouchState.DO_OUT -> {
                        // The finger has moved off the button, so the tip says that releasing now
                        // cancels.
                        tv_tip.text = "松开取消"
                        iv_press.setImageResource(R.drawable.voice_press_recording)
                        tv_tip_maxTime.visibility = View.VISIBLE
                        tv_countTime.visibility = View.VISIBLE
                    }
                    TouchStateTracker.TouchState.DONE -> {
                        // Releasing inside the button stops with the output file kept, so onStop
                        // returns it.
                        mediaRecorderHelper.stopRecording()
                        tv_tip.text = "按住说话"
                        iv_press.setImageResource(R.drawable.voice_press_start)
                        tv_tip_maxTime.visibility = View.INVISIBLE
                        tv_countTime.visibility = View.INVISIBLE
                    }
                    TouchStateTracker.TouchState.UNDO -> {
                        // This must come before stopRecording: onStop checks outputFile, and
                        // clearing it first makes onStop skip the result and the finish.
                        mediaRecorderHelper.outputFile = null
                        mediaRecorderHelper.stopRecording()
                        tv_tip.text = "按住说话"
                        iv_press.setImageResource(R.drawable.voice_press_start)
                        tv_tip_maxTime.visibility = View.INVISIBLE
                        tv_countTime.visibility = View.INVISIBLE
                    }
                }

            }

        })
        // Sets the starting state before any touch happens.
        tracker.setState(TouchStateTracker.TouchState.IDLE)
        mediaRecorderHelper.listeners.add(object : AudioRecorder.RecordListener {
            // Wall-clock time of the last onStart, used as the base for the counter.
            private var startTime: Long = 0

            override fun onStart() {
                startTime = System.currentTimeMillis()
                tv_countTime.text = DateUtils.formatClock(0L)
            }

            override fun onProgress(current: Int, total: Int) {
                // Elapsed time comes from the clock, not from current or total; for example, a
                // start at 10,000 ms and a clock of 13,500 ms give 3,500 ms to formatClock.
                val recordTime = System.currentTimeMillis() - startTime
                tv_countTime.text = DateUtils.formatClock(recordTime)
            }

            override fun onStop() {
                // Runs on every stop, whether or not a file is returned.
                tracker.finishTouch()
                //录音结束 传递文件路径回去
                mediaRecorderHelper.outputFile?.let {
                    val resultIntent = Intent()
                    resultIntent.putExtra("fileUrl", it.absolutePath)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            }

        })
    }

    override fun initPresenter() = AudioRecorderPresenter()

    override fun initData() {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = null
}
