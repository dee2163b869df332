/*
 * Plays a live stream from the URL in its arguments on a SurfaceView, starting in onStart and
 * stopping in onStop, and can run a voice talk session on the same HatomPlayer. initData must run
 * before onStart: it finds the listener, reads the URL and creates the player every other method
 * uses. playStatus goes from IDLE to LOADING to PLAYING, or to STOP or FAIL, and gates
 * stopPlayback. Player status and talk callbacks are handled on the main thread before they are
 * forwarded to the listener.
 */
package com.prinetra.baselibrary.hikvizsdk.player

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.hikvision.hatomplayer.DefaultHatomPlayer
import com.hikvision.hatomplayer.HatomPlayer
import com.hikvision.hatomplayer.PlayCallback
import com.hikvision.hatomplayer.PlayConfig
import com.prinetra.baselibrary.base.BaseMvvmFragment
import com.prinetra.baselibrary.hikvizsdk.HikvizPlayerListener
import com.prinetra.baselibrary.hikvizsdk.R
import com.prinetra.baselibrary.hikvizsdk.databinding.FragmentPreviewBinding
import com.prinetra.baselibrary.hikvizsdk.model.PlayStatus
import com.prinetra.baselibrary.hikvizsdk.viewmodel.HKRealPlayViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
  * desc :   实时预览Fragment
 */
class RealPlayFragment : BaseMvvmFragment<FragmentPreviewBinding, HKRealPlayViewModel>() {

    companion object {
        private var playUrlKey = "PLAY_URL"
        /**
         * initData reads the URL back under the same key, so callers should build the fragment's
         * arguments here.
         */
        fun newArguments(url: String): Bundle {
            return Bundle().apply {
                putString(getKey(), url)
            }
        }

        fun getKey(): String {
            return playUrlKey
        }
    }

    private lateinit var hatomPlayer: HatomPlayer
    private lateinit var rtspUrl: String
    private val playConfig = PlayConfig()

    // 播放状态
    var playStatus = PlayStatus.IDLE
        private set

    // 是否开启声音聆听
    var audioEnabled = false
        private set

    // 结果回调
    private var playerListener: HikvizPlayerListener? = null


    private fun createPlayer() {
        hatomPlayer = DefaultHatomPlayer()
    }

    private fun startPlay(url: String) {
        val previewSurface = mBinding.realplaySv
        hatomPlayer.setSurfaceHolder(previewSurface.holder)
        hatomPlayer.setPlayConfig(playConfig)
        // LOADING is set before the callback is registered, so a FAILED status arriving later sees
        // a running state and stops the player.
        playStatus = PlayStatus.LOADING
        hatomPlayer.setDataSource(url, null)
        //注册播放的回调
        hatomPlayer.setPlayStatusCallback(object : PlayCallback.PlayStatusCallback {
            override fun onPlayerStatus(status: PlayCallback.Status, message: String?) {
                // Handling runs inside an Observable subscribed on the main thread, so state
                // changes and the listener call happen there whatever thread the player calls back
                // on.
                Observable.create<String> {
                    when (status) {
                        // 播放成功，开启声音
                        PlayCallback.Status.SUCCESS -> {
                            // If enableAudio returns non-zero, audioEnabled stays false and the
                            // next SUCCESS tries again.
                            if (playStatus != PlayStatus.PLAYING)
                                playStatus = PlayStatus.PLAYING
                            if (!audioEnabled)
                                enableAudio(true)
                        }

                        // 播放失败
                        PlayCallback.Status.FAILED -> {
                            // From IDLE or STOP a FAILED status only reaches the listener;
                            // otherwise stopPlayback sets STOP, which FAIL then overwrites.
                            if (playStatus != PlayStatus.IDLE && playStatus != PlayStatus.STOP) {
                                stopPlayback()
                                playStatus = PlayStatus.FAIL
                            }
                        }

                        // 播放遇到异常停止播放
                        PlayCallback.Status.EXCEPTION -> {
                            // EXCEPTION always ends in FAIL, even from IDLE or STOP, where
                            // stopPlayback does nothing.
                            stopPlayback()
                            playStatus = PlayStatus.FAIL
                        }

                    }
                    // 通知外部当前状态
                    playerListener?.onPlayerStatus(status, message)
                }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
            }
        })

        Observable.create<String> {
            hatomPlayer.start()
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

    }

    private fun stopPlayback() {
        // STOP is set before stop() is queued, so a later call, for example from onStop after a
        // failure, does not stop the player again.
        if (playStatus != PlayStatus.IDLE && playStatus != PlayStatus.STOP) {
            playStatus = PlayStatus.STOP
            Observable.create<String> {
                hatomPlayer.stop()
                it.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
        }
    }

    override fun initBinding() {
    }

    override fun initData(bundle: Bundle?) {
        // 获取parent实现的监听器
        var mParentFragment: Fragment? = parentFragment
        while (mParentFragment != null) {
            if (mParentFragment is HikvizPlayerListener) {
                playerListener = mParentFragment
                break
            }
            mParentFragment = mParentFragment.parentFragment
        }
        if (playerListener == null && activity is HikvizPlayerListener) {
            playerListener = activity as HikvizPlayerListener
        }
        // 开启常亮
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // requireArguments throws without a bundle; a bundle lacking the key gives an empty URL.
        rtspUrl = requireArguments().getString(playUrlKey, "")
        // 实例化播放组件
        createPlayer()
    }

    override fun initViews(view: View?) {}

    override fun getLayoutId(): Int {
        return R.layout.hikviz_fragment_preview
    }

    fun enableAudio(enable: Boolean): Boolean {
        // The player reports success as 0, and audioEnabled changes only then, so it reflects the
        // last successful call.
        return if (hatomPlayer.enableAudio(enable) == 0) {
            audioEnabled = enable
            return true
        } else {
            false
        }
    }

    fun startVoiceTalk2(url: String) {
        val audioManager: AudioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (!audioManager.isSpeakerphoneOn) {
            audioManager.isSpeakerphoneOn = true
        }
        hatomPlayer.setVoiceStatusCallback(object : PlayCallback.VoiceTalkCallback {
            override fun onTalkStatus(status: PlayCallback.Status, message: String?) {
                Observable.create<String> {
                    playerListener?.onTalkStatus(status, message)
                }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
            }
        })
        // One body sets the config and voice source before startVoiceTalk, keeping that order on
        // the subscribeOn scheduler.
        Observable.create<String> {
            hatomPlayer.setPlayConfig(playConfig)
            hatomPlayer.setVoiceDataSource(url, null)
            hatomPlayer.startVoiceTalk()
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * One item is emitted after stopVoiceTalk returns, so the optional runnable runs on the main
     * thread only once the talk has stopped.
     */
    fun stopVoiceTalk2(runnable: Runnable? = null) {
        Observable.create<String> {
            hatomPlayer.stopVoiceTalk()
            it.onNext("")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { runnable?.run() }
    }

    override fun initListeners() {
    }

    override fun initObservers() {
    }

    override fun onStart() {
        super.onStart()
        // Each start reattaches the surface and status callback before playing again.
        startPlay(rtspUrl)
    }

    override fun onStop() {
        super.onStop()
        stopPlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
