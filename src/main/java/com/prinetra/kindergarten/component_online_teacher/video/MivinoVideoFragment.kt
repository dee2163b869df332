/*
 * Shows a two-by-two grid of video monitors driven by a shared MonitorController, toggles screen
 * orientation, and reacts to messages posted to its own Handler. initData gets the controller,
 * creates an AppCenter bound to the handler, builds the grid, registers the handler and looks for
 * a LoadErrorListener among the parent fragments and then the activity. Each onResume calls
 * setupMonitors, which binds the grid to the controller and adds a one-shot layout listener that
 * calls setFullScreen once the frame has a size. Handler messages either stop connecting, end the
 * screen after a delay, or start or cancel a five-second close timer.
 */
package com.prinetra.kindergarten.component_online_teacher.video

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineRecordView
import com.prinetra.kindergarten.component_online_teacher.presenter.OnlineListPresenter
import com.lanlanex.app.center.videomgr.MonitorContainer
import com.lanlanex.app.center.videomgr.MonitorController
import com.lanlanex.app.center.videomgr.MonitorSlot
import com.lanlanex.app.center.videomgr.MonitorView
import com.lanlanex.appcenter.AppCenter
import com.lanlanex.app.manager.VideoManagerHolder
import com.lanlanex.devicelist.callback.LoadErrorListener
import app.device.Channel
import client.session.ErrorCode
import kotlinx.android.synthetic.main.online_fragment_mivino_video.*

class MivinoVideoFragment : BaseMvpFragment<OnlineRecordView, OnlineListPresenter>(),
    OnlineRecordView {
    // Set in initData; any method that runs before initData throws
    // UninitializedPropertyAccessException.
    private lateinit var playerController: MonitorController
    private lateinit var appSDKDevCenter: AppCenter
    // Row key (1..2) to column key (1..2) to MonitorView; each view's tag holds its
    // MonitorContainer, and setFullScreen and highlightMonitor cast the tag back.
    private lateinit var channels: HashMap<Int, HashMap<Int, MonitorView>>
    // Holds the last value passed to setFullScreen.
    private var fullScreen: Boolean = false
    // The nearest LoadErrorListener found in initData; if it stays null, onResume failures are
    // only printed.
    private var parentCallback: LoadErrorListener? = null
    // Unregisters the handler, closes devices if any are active, then posts exitWhat after 1000 ms
    // so the handler finishes the activity; called on a failed 1801 and on 1802 to 1804.
    fun stopAndScheduleExit() {
        val logTag = tag
        val runtimeException = RuntimeException()
        AppCenter.unregisterHandler()
        if (playerController.hasActiveDevice()) {
            playerController.closeAll()
        }
        handler.sendEmptyMessageDelayed(exitWhat, 1 * 1000.toLong())
    }

    override fun createPresenter(): OnlineListPresenter = OnlineListPresenter()


    // In landscape, back only flips to portrait; only in portrait does it close all devices and
    // finish.
    fun onBackClick(v: View?) {
        if (ScreenUtils.isLandscape()) {
            applyOrientation()
        } else {
            playerController.closeAll()
            activity?.finish()
        }
    }

    // Decides from the current screen shape, not from requestedOrientation, so it flips whichever
    // way the screen is now.
    private fun applyOrientation() {
        if (ScreenUtils.isLandscape()) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    // Internal message codes for the same handler that receives the SDK codes, so they must not
    // clash with them.
    protected val closeWhat = 2
    protected val exitWhat = 3


    // Pauses rather than closes devices; used when a clicked monitor's slot is IDLE.
    fun exitPlayer() {
        playerController.pauseAll()
        activity?.finish()
    }

    override fun getLayoutId(): Int = R.layout.online_fragment_mivino_video

    // Unregisters before release, matching registerHandler in initData.
    override fun onDestroy() {
        super.onDestroy()
        AppCenter.unregisterHandler()
        appSDKDevCenter.release()
    }

    // two rows of two monitors each
    private fun initChannels() {
        channels = HashMap()
        // Each row is a LinearLayout, horizontal by default, with two containers side by side;
        // both start INVISIBLE with 0x0 params and take space only when their params are set
        // later, as setFullScreen does for the selected one.
        for (i in 1..2) {
            val layout = LinearLayout(context)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.layoutParams = params
            layout.setBackgroundColor(MonitorContainer.getDefaultColor())
            val viewMap = HashMap<Int, MonitorView>()
            for (j in 1..2) {
                val view = MonitorContainer(context)
                view.setVisible(View.INVISIBLE)

                val monitorView: MonitorView = view.monitorView
                // Back-reference from the view to its container, so a click on the MonitorView can
                // reach its frame.
                monitorView.tag = view
                monitorView.setOnClickMonitorListener(monitorListener)
                viewMap[j] = monitorView

                layout.addView(view, LinearLayout.LayoutParams(0, 0))
            }
            channels[i] = viewMap
            monitor_frame.addView(layout)
        }
    }

    // Runs on every resume; any Throwable from setup goes to parentCallback instead of crashing.
    override fun onResume() {
        super.onResume()
        try {
            setupMonitors()
        } catch (e: Throwable) {
            e.printStackTrace()
            parentCallback?.loadFailure()
        }

    }

    override fun initListeners() {
        iv_change.setOnClickListener { applyOrientation() }
    }

    private fun onStopClick(v: View?) {
        playerController.closeSelected()
        logStatus()
    }

    private fun setupMonitors() {

        // Must come first: the layout callbacks and highlighting below read the controller's
        // selection and counts.
        playerController.bindViews(channels)

        val orientation = activity?.requestedOrientation

        // requestedOrientation is null when the fragment has no activity; that case takes the
        // portrait branch.
        if (orientation == null || orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            monitor_frame.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself, so each setupMonitors call sizes the grid
                        // only once.
                        if (monitor_frame != null) monitor_frame.viewTreeObserver
                            .removeGlobalOnLayoutListener(this)

                        val logTag = tag
                        val logMessage = ("in layout monitor count = " + playerController.countActive()
                                + " current Status = "
                                + playerController.slotState)
                        // With one active device and a non-IDLE slot, setFullScreen(false) resizes
                        // the selected monitor; otherwise setFullScreen(true) only stores the flag
                        // and returns.
                        if (playerController.countActive() <= 1 && playerController.slotState != MonitorSlot.SlotState.IDLE) {
                            setFullScreen(false)
                        } else {
                            setFullScreen(true)
                        }
                    }
                })
            this.iv_change.setImageResource(R.drawable.video_icon_full)
        } else {
            monitor_frame.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (monitor_frame != null) monitor_frame.viewTreeObserver
                            .removeGlobalOnLayoutListener(this)

                        setFullScreen(false)
                    }
                })
            this.iv_change.setImageResource(R.drawable.video_icon_shrink)
        }

        // Restores the highlight on the selected monitor after resume.
        val monitor = playerController.selectedSlot
        if (monitor != null && monitor.view != null) highlightMonitor(monitor.view)

        logStatus()
    }

    private fun stopPlayer() {
        playerController.resumeAll()
    }

    // Gives monitor_background side margins and monitor_frame margins on all sides; setFullScreen
    // calls it with 0.
    private fun setMonitorMargins(margin: Int) {
        val frame = monitor_background
        if (frame != null) {
            val frameParams = frame.layoutParams
            val mp = frameParams as ViewGroup.MarginLayoutParams
            mp.setMargins(margin, 0, margin, 0)

            if (monitor_frame != null) {
                val params = monitor_frame.layoutParams
                val p = params as ViewGroup.MarginLayoutParams
                p.setMargins(margin, margin, margin, margin)
            }
        }
    }

    // Only the false path resizes anything; it also returns early while the frame is unmeasured
    // (width or height 0).
    private fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
        if (monitor_frame == null) return
        val w = monitor_frame.width
        val h = monitor_frame.height
        if (w == 0 || h == 0 || fullScreen) {
            return
        }
        // set margin
        setMonitorMargins(0)

        // find current monitor
        val view = playerController.selectedView
        // scale image to fit the screen
        val ratio = Pair(4, 3)
        // Fits a 4:3 box using integer maths. For w=1080, h=1500: vh=810 fits, so
        // mt=(1500-810)/2=345. For w=2000, h=1000: vh=1500 is too tall, so vw=1333, vh=1000,
        // ml=333.
        var vw = w
        var vh = w * ratio.second / ratio.first
        var ml = 0
        var mt = 0
        if (vh > h) {
            vw = h * ratio.first / ratio.second
            vh = h
            ml = (w - vw) / 2
        } else {
            mt = (h - vh) / 2
        }
        val frameParams =
            LinearLayout.LayoutParams(vw, vh)
        frameParams.setMargins(ml, mt, 0, 0)

        // adjust layout param
        val params = LinearLayout.LayoutParams(0, 0)
        for (map in channels.values) {
            for (v in map.values) {
                if (view !== v) {
                    val container = v.tag as MonitorContainer
                    container.layoutParams = params
                    container.setVisible(View.GONE)
                }
            }
        }
        // Only the selected container gets the fitted size and is shown; if nothing is selected,
        // all four stay hidden.
        if (view != null) {
            val container = view.tag as MonitorContainer
            container.layoutParams = frameParams
            container.setVisible(View.VISIBLE)
            container.setMonitorViewMargin(0)
            container.monitorView.setResetFlag(true)
            container.adjustMonitorViewSize(frameParams.width, frameParams.height)
        }
        // Clears the margins on the first row layout so the fitted box is not shifted.
        if (monitor_frame.childCount > 0) {
            val frame = monitor_frame.getChildAt(0)
            val params1 = frame.layoutParams as LinearLayout.LayoutParams
            params1.setMargins(0, 0, 0, 0)
        }
    }


    // Throws ClassCastException if the tag is not a MonitorContainer. It reads the old selection,
    // so it must run before selectView to clear the previous container's highlight.
    private fun highlightMonitor(view: View) {
        val viewTag = view.tag
        assert(viewTag is MonitorContainer)
        val container = viewTag as MonitorContainer
        val current = playerController.selectedView
        if (current == null) {
            container.setBackgroundColor(MonitorContainer.getClickColor())
        } else {
            // The selected view's tag is its container, so resetting it clears the old highlight.
            val currentContainer = current.tag as View
            currentContainer.setBackgroundColor(MonitorContainer.getDefaultColor())
            container.setBackgroundColor(MonitorContainer.getClickColor())
        }
    }


    private val monitorListener = MonitorListener()

    // One instance is shared by all four MonitorViews.
    inner class MonitorListener : MonitorView.OnClickMonitorListener {
        override fun onDeviceChanged(channel: Channel?) {

            val current = playerController.selectedDevice ?: return
            if (channel != null && channel.globalId != current.globalId) {
            }
        }

        override fun onMonitorUpdated() {
            logStatus()
        }

        // Highlighting comes before selectView so the old selection is still current; if the newly
        // selected slot is IDLE, the screen pauses and finishes.
        override fun onMonitorSelected(view: View) {
            highlightMonitor(view)
            playerController.selectView(view as MonitorView)
            if (playerController.slotState == MonitorSlot.SlotState.IDLE) {
                exitPlayer()
            }
            logStatus()
        }

        override fun onMonitorClick(view: View) {
            highlightMonitor(view)
        }

        // Double tap flips orientation, the same as the iv_change button.
        override fun onToggleOrientation(view: View) {
            applyOrientation()
        }

        override fun onMonitorReset(view: View) {
        }
    }

    // Reads the controller's pending-connection and selected-recording flags.
    private fun logStatus() {
        val logTag = tag
        val logMessage = "current listen status = " + playerController.isPendingConnected +
                "video status = " + playerController.isSelectedRecording

        if (playerController.isSelectedRecording) {
        }

        if (playerController.isPendingConnected) {
        }
    }

    private fun initView() {

        monitor_frame.setBackgroundColor(MonitorContainer.getDefaultColor())

        initChannels()
    }


    // Order matters: the controller and AppCenter must exist before initView and registerHandler;
    // the parent search checks the nearest fragment first and falls back to the activity.
    override fun initViews(bundle: Bundle?) {
        playerController = VideoManagerHolder.getInstance(context).videoManager
        appSDKDevCenter = AppCenter(context, handler)

        initView()
        AppCenter.registerHandler()
        appSDKDevCenter.disconnect()

        var parent = parentFragment
        while (parent != null) {
            if (parent is LoadErrorListener) {
                parentCallback = parent
                break
            }
            parent = parent.parentFragment
        }

        if (parentCallback == null) {
            activity.let {
                if (it is LoadErrorListener) {
                    parentCallback = it
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Gets the SDK messages (this handler is passed to AppCenter in initData) and the self-posted
    // closeWhat and exitWhat.
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

                closeWhat -> activity?.finish()

                exitWhat -> activity?.finish()

                // A success code stops connecting through resumeAll; any other code closes and
                // ends the screen after one second.
                1801 -> if (ErrorCode.fromCode(msg.arg1) == ErrorCode.CM_DCE_OPERATE_SUCCESS) {
                    // 请求连接多个视频，有一个请求成功，会停止连接请求
                    stopPlayer()
                } else {
                    stopAndScheduleExit()
                }

                // arg1 0 arms a close after 5000 ms; any other value cancels a pending close, so a
                // later non-zero message keeps the screen open.
                1086 -> {
                    // 视频开启，监控状态
                    if (msg.arg1 == 0) {
                        // monitoring stopped, start timer to close if not manually close
                        sendEmptyMessageDelayed(closeWhat, 5000L)
                    } else {
                        // monitoring active, cancel the pending close
                        removeMessages(closeWhat)
                    }
                }

                1087 -> {
                }
                // These codes always close devices and end the screen after one second.
                1802, 1803, 1804 -> stopAndScheduleExit()
                else -> {
                }
            }
            super.handleMessage(msg)
        }
    }

    fun onReady() {

    }

    companion object {
        /**
         * Readable everywhere, but only this class can reassign it.
         */
        var TAG: String = "MivinoVideoFragment"
            private set
    }
}
