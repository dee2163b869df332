/*
 * Player of a camera played by index code (video type "3"). It asks PreviewUrlPresenter for the
 * preview address of the index code in its arguments (keyIndexCode) and shows that address in a
 * RealPlayFragment inside its own frame. A failed or refused playback is told in a toast. Back
 * first leaves landscape and then closes the screen.
 */
package com.prinetra.kindergarten.component_online_teacher.video

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.hatomplayer.PlayCallback
import com.prinetra.baselibrary.hikvizsdk.HikvizPlayerListener
import com.prinetra.baselibrary.hikvizsdk.player.RealPlayFragment
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.contract.PreviewUrlView
import com.prinetra.kindergarten.component_online_teacher.presenter.PreviewUrlPresenter
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class HkVideoFragment : BaseMvpFragment<PreviewUrlView, PreviewUrlPresenter>(), PreviewUrlView,
    HikvizPlayerListener {

    override fun createPresenter(): PreviewUrlPresenter = PreviewUrlPresenter()

    override fun getLayoutId(): Int = R.layout.online_fragment_hk_video

    override fun initViews(savedInstanceState: Bundle?) {
        presenter.loadPreviewUrl(activity as RxAppCompatActivity, arguments?.getString(keyIndexCode) ?: "")
    }

    override fun showPreviewUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("无法播放，请稍后再试！")
            return
        }
        childFragmentManager.beginTransaction().replace(
            R.id.layout_hk_frame,
            FragmentUtil.newInstance(RealPlayFragment::class.java, RealPlayFragment.newArguments(url))
        ).commitAllowingStateLoss()
    }

    override fun onPlayerStatus(status: PlayCallback.Status, message: String?) {
        when (status) {
            PlayCallback.Status.FAILED, PlayCallback.Status.EXCEPTION -> ToastUtils.showShort(message ?: "播放失败")
            else -> {
            }
        }
    }

    override fun onTalkStatus(status: PlayCallback.Status, message: String?) {}

    fun exitFullScreen() {
        if (ScreenUtils.isLandscape()) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.finish()
        }
    }

    companion object {
        const val keyIndexCode = "INDEX_CODE"
    }
}
