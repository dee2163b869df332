/*
 * Hosts a Polyv video player inside a fragment. It reads a source type and path from its
 * arguments, wires the video view, auxiliary view and media controller together, and then loads
 * the video at once or waits behind the layout_wifi panel. In onActivityCreated, initVideoPolyv
 * must run first, because it binds the controller to the view before initControllerPolyv sets the
 * orientation. Every reload goes through play, which releases the previous stream before it picks
 * setVid or setVideoPath by type. The swipe listeners share fastForwardPos to build one seek
 * target across many callbacks, and onStop hands a playing flag to onResume.
 */
package com.easefun.polyvsdk.fragment

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.easefun.polyvsdk.PolyvBitRate
import com.easefun.polyvsdk.R
import com.easefun.polyvsdk.util.NoticePerPurUtil
import com.easefun.polyvsdk.util.PolyvDownloadUtil
import com.easefun.polyvsdk.util.PolyvErrorMessageUtils
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_video_play.*

class VideoPlayFragment : Fragment() {
    // Picks how play and the download button treat path: VID goes to setVid and downloads at once,
    // while HTTP and FILE go to setVideoPath and ask for confirmation before saving.
    enum class SourceType {
        VID,
        HTTP,
        FILE
    }

    private val TAG = "VideoPlayFragment"
    // Both lateinit fields are set in onActivityCreated, so play, changeVideo and the download
    // button must not run before it.
    private lateinit var type: SourceType
    private lateinit var path: String
    // Running seek target in milliseconds for the swipe gestures. A value of 0 means no swipe is
    // in progress, so the next callback reloads it from currentPosition; -1 marks a backward swipe
    // that has passed the start.
    private var fastForwardPos = 0

    /**
     * 播放模式
     */
    enum class PlayMode(val code: Int) {
        landScape(3),
        portrait(4);

        companion object {
            /**
             * Maps 3 to landScape and 4 to portrait; any other code gives null, which
             * initControllerPolyv turns into portrait.
             */
            fun getPlayMode(code: Int): PlayMode? {
                return when (code) {
                    3 -> {
                        landScape
                    }
                    4 -> {
                        portrait
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Writes only type, path and ignoreNoWifi. The fillForPortrait and playMode keys read
         * later are absent unless the caller adds them, so they default to false and portrait.
         * path must not be null, because onActivityCreated reads it with !!.
         */
        fun createArgs(type: SourceType, path: String?, ignoreNoWifi: Boolean = false): Bundle {
            return Bundle().apply {
                putSerializable("type", type)
                putString("path", path)
                putBoolean("ignoreNoWifi", ignoreNoWifi)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_play, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both type and path must be in the arguments, or the cast or the !! throws.
        type = arguments!!.getSerializable("type") as SourceType
        path = arguments!!.getString("path")!!
        val ignoreNoWifi = arguments!!.getBoolean("ignoreNoWifi", false)

        PolyvScreenUtils.generateHeight16_9(ScreenUtils.getScreenHeight())
        initVideoPolyv()
        initControllerPolyv()

        // Loads the video right away when NetworkUtils.isWifiConnected() is true or the caller set ignoreNoWifi.
        // Otherwise play(false) only resets the player, and the layout_wifi panel waits for
        // tv_wifi_continue.
        if (NetworkUtils.isWifiConnected() || ignoreNoWifi) {
            play(true)
        } else {
            play(false)
            layout_wifi.visibility = View.VISIBLE
        }
    }

    private fun clearGestureInfo() {
        polyv_video_view.clearGestureInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        polyv_video_view.destroy()
        polyv_player_media_controller.disable()
    }

    // Always releases the current stream and hides the auxiliary view and the controller first, so
    // a call with startNow false still leaves a blank, stopped player.
    fun play(startNow: Boolean) {
        polyv_video_view.release()
        polyv_auxiliary_video_view.hide()
        polyv_player_media_controller.hide()
        // An empty path loads nothing, even when startNow is true.
        if (startNow && !TextUtils.isEmpty(path)) {
            if (type != SourceType.VID) {
                polyv_video_view.setVideoPath(path)
            } else {
                polyv_video_view.setVid(path, PolyvBitRate.chaoQing.num, false)
            }
        }
    }

    // Holds the result of onActivityStop so onResume only restarts playback that was running when
    // the fragment stopped.
    private var isPlay = false
    override fun onPause() {
        super.onPause()
        clearGestureInfo()
        polyv_player_media_controller.pause()
    }

    override fun onResume() {
        super.onResume()
        if (isPlay) {
            polyv_video_view.onActivityResume()
        }
        polyv_player_media_controller.resume()
    }

    override fun onStop() {
        super.onStop()
        // The order is onStop, then onResume, so this flag is always fresh when onResume reads it.
        isPlay = polyv_video_view.onActivityStop()
    }

    // Gives the controller its layout, then joins the controller and the auxiliary view to the
    // video view. Later listener setup and initControllerPolyv expect this link to exist.
    private fun findIdAndNew() {
        polyv_player_media_controller.initConfig(view_layout_polyv)
        polyv_video_view.mediaController = polyv_player_media_controller
        polyv_video_view.setAuxiliaryVideoView(polyv_auxiliary_video_view)
    }

    private fun initControllerPolyv() {
        // Uses arguments!! here, so arguments must be present even though the next statement
        // checks them for null.
        polyv_player_media_controller.setFillForPortrait(arguments!!.getBoolean("fillForPortrait"))

        val playMode = PlayMode.getPlayMode(if (arguments != null) arguments!!.getInt("playMode", PlayMode.portrait.code)
        else PlayMode.portrait.code) ?: PlayMode.portrait

        playMode.let {
            when (it) {
                PlayMode.landScape -> {
                    polyv_player_media_controller.changeToLandscape()
                }
                PlayMode.portrait -> {
                    polyv_player_media_controller.changeToPortrait()
                }
            }
        }
    }

    private fun initVideoPolyv() {
        findIdAndNew()
        /** 视频关闭广告、片头、问答、字幕 */
        polyv_video_view.setOpenAd(false)
        polyv_video_view.setOpenTeaser(false)
        polyv_video_view.setOpenQuestion(false)
        polyv_video_view.setOpenSRT(false)

        /** 视频缓存功能 */
        polyv_video_view.setOpenPreload(true, 2)

        /** 视频跑马灯 */
        polyv_video_view.setOpenMarquee(false)

        /** 视频自动续播功能 */
        polyv_video_view.setAutoContinue(false)

        /** 需要有手势操作功能 */
        polyv_video_view.setNeedGestureDetector(true)
        /** 设置等待Buffer的样式 */
        polyv_video_view.setPlayerBufferingIndicator(loading_progress)

        /** 设置播放器的监听事件 */
        /** 设置播放器预加载监听事件 */
        polyv_video_view.setOnPreloadPlayListener {
        }
        /** 设置播放器准备好的监听事件 */
        polyv_video_view.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            // The controller only updates its views once the player reports it is prepared.
            override fun onPrepared() {
                polyv_player_media_controller.preparedView()
            }
        })
        /**
         * 设置播放器当前视频状态的监听事件
         */
        polyv_video_view.setOnVideoStatusListener(object : IPolyvOnVideoStatusListener {
            // Status values below 60 pass an error message to ToastUtils.showShort; other values do nothing
            // visible.
            override fun onStatus(status: Int) {
                if (status < 60) {
                    ToastUtils.showShort("状态错误 $status")
                } else {
                    String.format("状态正常 %d", status)
                }
            }
        })
        /**
         * 设置播放器播放视频出现的异常监听事件
         */
        polyv_video_view.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            // Builds a message from PolyvErrorMessageUtils with the numeric code added, for
            // example a code of 10 gives its message followed by "(error code 10)", and shows it
            // in the error layout. Returning true marks the error as handled.
            override fun onVideoPlayError(errorType: Int): Boolean {
                val message: String =
                    PolyvErrorMessageUtils.getPlayErrorMessage(errorType) + "(error code " + errorType + ")"
                showErrorView(message)
                return true
            }
        })
        /**
         * 设置播放器播放过程出现的异常监听事件
         */
        polyv_video_view.setOnErrorListener(object : IPolyvOnErrorListener2 {
            override fun onError(): Boolean {
                ToastUtils.showShort("当前视频无法播放，请尝试切换网络重新播放或者向管理员反馈(error code 20001)")
                return true
            }
        })

        /**
         * 设置滑动左屏的控制事件
         */
        polyv_video_view.setOnGestureSwipeLeftListener(object : IPolyvOnGestureSwipeLeftListener() {
            // Each callback while the swipe continues moves the target back 10000 ms, and the
            // callback with end true seeks there. For example, from 25000 three ticks give 15000,
            // 5000 and then -5000, which is stored as -1; at the end it is clamped to 0 and the
            // player seeks to 0.
            override fun callback(start: Boolean, times: Int, end: Boolean) {
                super.callback(start, times, end)
                String.format("SwipeLeft %b %b", start, end)
                polyv_player_media_controller.hideTickTips()
                // Takes the start point only on the first callback, while fastForwardPos is still
                // 0.
                if (fastForwardPos == 0) {
                    fastForwardPos = polyv_video_view.currentPosition
                }
                if (end) {
                    // Turns the -1 marker back into a real position of 0 before seeking. A
                    // completed video is restarted so the backward seek plays again.
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0
                    }
                    polyv_video_view.seekTo(fastForwardPos)
                    if (polyv_video_view.isCompletedState) {
                        polyv_video_view.start()
                    }
                    fastForwardPos = 0
                } else {
                    fastForwardPos -= 10000
                    // Stores -1 rather than 0, so the next tick does not treat the target as unset
                    // and reload currentPosition.
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1
                    }
                }
            }
        })
        /**
         * 设置滑动右屏的控制事件
         */
        polyv_video_view.setOnGestureSwipeRightListener(object : IPolyvOnGestureSwipeRightListener() {
            // Mirrors the left swipe by adding 10000 ms per tick, capped at duration. For example,
            // with a duration of 60000 and a start of 50000, two ticks give 60000 and then 70000,
            // which is capped to 60000.
            override fun callback(start: Boolean, times: Int, end: Boolean) {
                super.callback(start, times, end)
                String.format("SwipeRight %b %b", start, end)
                polyv_player_media_controller.hideTickTips()
                if (fastForwardPos == 0) {
                    fastForwardPos = polyv_video_view.currentPosition
                }
                if (end) {
                    // Applies the cap again at the end, in case the first callback was already the
                    // end.
                    if (fastForwardPos > polyv_video_view.duration) {
                        fastForwardPos = polyv_video_view.duration
                    }
                    // A video that is not completed just seeks. A completed one seeks and restarts
                    // only when the target is before the end, so a swipe to the very end does not
                    // replay it.
                    if (!polyv_video_view.isCompletedState) {
                        polyv_video_view.seekTo(fastForwardPos)
                    } else if (polyv_video_view.isCompletedState && fastForwardPos != polyv_video_view.duration) {
                        polyv_video_view.seekTo(fastForwardPos)
                        polyv_video_view.start()
                    }
                    fastForwardPos = 0
                } else {
                    // Moves the target forward without seeking; the seek waits until the end
                    // callback.
                    fastForwardPos += 10000
                    if (fastForwardPos > polyv_video_view.duration) {
                        fastForwardPos = polyv_video_view.duration
                    }
                }
            }
        })
        /**
         * 设置单击事件，用于显示、隐藏控制栏
         */
        polyv_video_view.setOnGestureClickListener(object : IPolyvOnGestureClickListener {
            override fun callback(abandonGesture: Boolean, moveSuccess: Boolean) {
                // A tap toggles the controller only during playback or after an exception
                // completion; taps in any other state are ignored.
                if (polyv_video_view.isInPlaybackState
                    || polyv_video_view.isExceptionCompleted && polyv_player_media_controller != null) {
                    if (polyv_player_media_controller.isShowing) {
                        polyv_player_media_controller.hide()
                    } else {
                        polyv_player_media_controller.show()
                    }
                }
            }
        })

        // Hides the error layout and reloads the video from the current path and type.
        video_error_retry.setOnClickListener {
            video_error_layout.visibility = View.GONE
            play(true)
        }

        tv_wifi_continue.setOnClickListener {
            layout_wifi.visibility = View.GONE
            play(true)
        }

        tv_wifi_notcontinue.setOnClickListener {
            layout_wifi.visibility = View.GONE
        }

        iv_download.setOnClickListener {
            // NoticePerPurUtil.checkAndNotice runs first, then RxPermissions asks for storage
            // write access. Only a granted result reaches the download logic; a denial passes a
            // prompt to ToastUtils.showShort.
            NoticePerPurUtil.checkAndNotice(activity, object : NoticePerPurUtil.NoticeCallback {
                override fun action() {
                    RxPermissions(this@VideoPlayFragment)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(object : Consumer<Boolean> {
                                override fun accept(t: Boolean) {
                                    if (t) {
                                        // VID sources download at once. FILE and HTTP sources
                                        // first open a confirm dialog built with AlertDialog, and they
                                        // only download after a tap on its positive button.
                                        when (type) {
                                            SourceType.VID -> {
                                                PolyvDownloadUtil.downLoad_vid(requireContext(), path)
                                            }
                                            SourceType.FILE -> {
                                                AlertDialog.Builder(requireContext())
                                                        .setMessage("是否保存视频至手机？")
                                                        .setNegativeButton("取消", null)
                                                        .setPositiveButton("确定") { dialog, which ->
                                                            PolyvDownloadUtil.downLoad_file(requireContext(), path)
                                                        }.show()
                                            }
                                            else -> {
                                                AlertDialog.Builder(requireContext())
                                                        .setMessage("是否保存视频至手机？")
                                                        .setNegativeButton("取消", null)
                                                        .setPositiveButton("确定") { dialog, which ->
                                                            PolyvDownloadUtil.downLoad_http(requireContext(), path)
                                                        }.show()
                                            }
                                        }
                                    } else {
                                        ToastUtils.showShort("请开启存储相关权限")
                                    }
                                }
                            })
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    // Shows the error layout with the given text; video_error_retry is how playback reloads after
    // this.
    private fun showErrorView(message: String) {
        video_error_layout.visibility = View.VISIBLE
        video_error_content.text = message
    }

    // Returns true after switching a landscape player back to portrait, so the caller treats the
    // back press as used; in portrait it returns false.
    fun onGoBack(): Boolean {
        if (PolyvScreenUtils.isLandscape(context)) {
            if (polyv_player_media_controller != null) {
                polyv_player_media_controller.changeToPortrait()
                return true
            }
        }
        return false
    }

    // Replaces only path and keeps type, so the new value must be the same kind of source as the
    // current one.
    fun changeVideo(mVid: String) {
        path = mVid

        play(true)
    }
}
