/*
 * Hosts VideoPlayFragment in R.id.layout_video and routes back actions through it. start() packs
 * the source type, path and no-Wi-Fi flag into extras, which initViews hands to
 * VideoPlayFragment.createArgs. PolyvScreenUtils.controlStatus is held false from initViews until
 * onDestroy. The close button, onBackPressed and the back key all ask the fragment's onGoBack()
 * first, and only leave the screen when it returns false.
 */
package com.prinetra.kindergarten.common_work.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.easefun.polyvsdk.fragment.VideoPlayFragment
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.mvp.presenter.VideoPlayPresenter
import com.prinetra.kindergarten.common_work.mvp.view.VideoPlayView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.common_activity_video_play.*

class VideoPlayActivity : BaseMvpActivity<VideoPlayView, VideoPlayPresenter>(), VideoPlayView {
    companion object {
        /**
         * path may be null and is then read back as an empty string. type must be given, since
         * initViews casts the extra to SourceType.
         */
        fun start(from: Context, type: VideoPlayFragment.SourceType, path: String?, ignoreNoWifi: Boolean = false) {
            val bundle = Bundle()
            bundle.putSerializable("type", type)
            bundle.putString("path", path)
            bundle.putBoolean("ignoreNoWifi", ignoreNoWifi)
            val intent = Intent(from, VideoPlayActivity::class.java)
            intent.putExtras(bundle)
            from.startActivity(intent)
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.common_activity_video_play

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = null

    override fun initListener() {
        iv_close.setOnClickListener { onBackPressed() }
    }

    override fun initPresenter(): VideoPlayPresenter = VideoPlayPresenter()

    override fun initData() {}

    override fun initViews(savedInstanceState: Bundle?) {
        // Reset to true in onDestroy, so it stays false only while this screen exists.
        PolyvScreenUtils.controlStatus = false
        com.tornetec.besttimer.pluginwidget.utils.FragmentUtil.showFragment(supportFragmentManager,
                R.id.layout_video,
                VideoPlayFragment::class.java, VideoPlayFragment.createArgs(intent.getSerializableExtra("type") as VideoPlayFragment.SourceType,
                intent.getStringExtra("path") ?: "",
                intent.getBooleanExtra("ignoreNoWifi", false)), null)
    }

    override fun onBackPressed() {
        val obj = com.tornetec.besttimer.pluginwidget.utils.FragmentUtil.findFragment(supportFragmentManager, R.id.layout_video, null)
        // The fragment gets the first chance; when onGoBack() returns true the back press is
        // consumed and the activity stays.
        if (obj is VideoPlayFragment && obj.onGoBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        PolyvScreenUtils.controlStatus = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is checked here too, so it reaches the fragment before the default key
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            val obj = com.tornetec.besttimer.pluginwidget.utils.FragmentUtil.findFragment(supportFragmentManager, R.id.layout_video, null)
            if (obj is VideoPlayFragment && obj.onGoBack()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
