/*
 * Shows the teacher's QR card with avatar, nickname, post, school name and a QR code, and redraws
 * it on a timer. The QR code is built from ApiConfig.pointShopUrl with the stored tid
 * appended. initViews must run before initData, because it reads the interval sec from
 * REFRESH_TIME (saved by MineProfileActivity) and creates the runnable. The runnable calls
 * initData. initData posts that runnable with a delay of sec seconds and then reloads the profile,
 * so each pass schedules the next one and the card refreshes in a loop.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config2.ApiConfig
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.helper.showQrCode
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.profile.BlankPersonalView
import com.prinetra.kindergarten.component_teacher_personal.presenter.SettingsPresenter

class MineQRActivity : TeacherMvpActivity<BlankPersonalView, SettingsPresenter>(), BlankPersonalView {
    /**
     * Declared lateinit, so posting it before initViews assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var runnable: Runnable
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_qr
    }

    /**
     * Refresh interval in seconds. The default of 5 is replaced in initViews by the value stored
     * under REFRESH_TIME.
     */
    var sec = 5
    override fun initData() {
        // Schedules the next pass before loading. With sec = 5 the delay is 5 * 1000 = 5000 ms.
        findViewById<TextView>(R.id.tv_refresh).postDelayed(runnable, (sec * 1000).toLong())
        TeacherSession.getProfile(
            supportFragmentManager,
            this,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(data: ProfileBean) {
                    val ivHead = findViewById<ImageView>(R.id.iv_head)
                    ImageLoader.loadImage(ivHead, data.head_url)
                    val tvName = findViewById<TextView>(R.id.tv_name)
                    tvName.text = data.nickname
                    val tvInfo = findViewById<TextView>(R.id.tv_info)
                    tvInfo.text = data.zhiwei
                    val tvSch = findViewById<TextView>(R.id.tv_sch)
                    val bean = TeacherSession.getLogin()
                    // When there is no login record, the school line is left empty instead of
                    // showing null.
                    val schName = bean?.sch_name ?: ""
                    tvSch.text = schName
                    val ivQr = findViewById<ImageView>(R.id.iv_qr)
                    // Encodes the base URL with user_guid set to the stored tid, and passes 6 to
                    // showQrCode as its second argument.
                    ivQr.showQrCode(
                        ApiConfig.pointShopUrl + "?user_guid=" + SPUtils.getInstance().getString("tid"),
                        6
                    )
                }

                override fun error(error: ApiErrorCode) {}
            }
        )
    }

    override fun initListener() {
        (findViewById<View>(R.id.tv_refresh) as TextView).setOnClickListener {
            // Removes the pending runnable before calling initData again, so a manual refresh does
            // not leave two timers running.
            findViewById<TextView>(R.id.tv_refresh).removeCallbacks(runnable)
            initData()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val spannable = SpannableString(getString(R.string.mine_refresh))
        // Colors the characters at indices 2 and 3 of the mine_refresh text, because the end index
        // 4 is exclusive. The string must be at least 4 characters long, or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvRefresh = findViewById<TextView>(R.id.tv_refresh)
        tvRefresh.text = spannable
        sec = SPUtils.getInstance().getInt(WorkConstants.REFRESH_TIME, sec)
        runnable = object : Runnable {
            override fun run() {
                // Exceptions from a timed pass are caught and printed so they do not escape the
                // delayed callback. Because initData posts the next run before loading, a failure
                // in the profile load does not stop the loop.
                try {
                    initData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("我的二维码")
    }

    override fun initPresenter(): SettingsPresenter {
        return SettingsPresenter()
    }

    override fun onDestroy() {
        findViewById<TextView>(R.id.tv_refresh).removeCallbacks(runnable)
        super.onDestroy()
    }
}
