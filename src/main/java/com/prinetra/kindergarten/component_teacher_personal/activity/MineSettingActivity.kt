/*
 * Builds the teacher settings screen. initViews fills each label row and restores the
 * eye-protection switch from SPUtils, and initListener wires row taps to other screens, cache
 * clearing, the switch and logout. initData asks UpdateChecker for version info to mark the about
 * row. Logout goes through LogoutPresenter, which reports back through the LogoutView methods this
 * activity implements. The switch state lives both in the ImageView's selected flag and in the
 * EYE_PRO_MODE preference, and the click handler keeps the two in step.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.component_login_teacher.activity.LoginActivity
import com.prinetra.kindergarten.common_work.bean.UpdateBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack
import com.prinetra.kindergarten.common_work.util.CacheManager
import com.prinetra.kindergarten.common_work.util.ScreenBrightnessUtil
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.SimpleMsgDialog
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.presenter.LogoutPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.LogoutView
import com.lxj.xpopup.XPopup
import app.config2.TeacherSession
import app.ixmera.AppType
import app.account.security.UpdateChecker
import org.jetbrains.anko.startActivity

class MineSettingActivity : TeacherMvpActivity<LogoutView, LogoutPresenter>(), LogoutView {

    override fun getCreateViewLayoutId(): Int = R.layout.activity_mine_setting

    override fun initData() {
        UpdateChecker.checkUpdateInfo(
            mActivity,
            object : UpdateCallBack {
                // A null bean skips the block, so the about row keeps the text it already has.
                override fun onUpdateCallBack(bean: UpdateBean?) {
                    bean?.let {
                        // Mark "about" when the server reports a newer version code
                        if (it.code.toInt() > AppUtils.getAppVersionCode()) {
                            findViewById<HtCommonLabelItemView>(R.id.ht_about).applyContentText("发现新版本")
                        } else {
                            // Equal or older server codes blank the row, for example 11 against an
                            // installed 11, so no stale marker stays from an earlier result.
                            findViewById<HtCommonLabelItemView>(R.id.ht_about).applyContentText("")
                        }
                    }
                }

            }
        )
    }

    override fun initListener() {

        findViewById<HtCommonLabelItemView>(R.id.ht_account).setOnClickListener {
            startActivity<AccountsAndSecurityActivity>()
        }

        findViewById<HtCommonLabelItemView>(R.id.ht_about).setOnClickListener {
            startActivity<MineAboutActivity>()
        }

        findViewById<HtCommonLabelItemView>(R.id.ht_contact).setOnClickListener {
            startActivity<MineContactActivity>()
        }

        findViewById<HtCommonLabelItemView>(R.id.ht_cache).setOnClickListener {
            // The Boolean from clearCache gates both the dialog and the size refresh; on false
            // nothing on screen changes.
            if (CacheManager.clearCache(mActivity)) {
                XPopup.Builder(this@MineSettingActivity)
                        .asCustom(SimpleMsgDialog(this@MineSettingActivity, "清理缓存成功"))
                        .show()
                // The size is read again after clearing, so the row shows what CacheManager
                // reports now rather than the figure set in initViews.
                findViewById<HtCommonLabelItemView>(R.id.ht_cache).applyContentText(CacheManager.getCacheSize(this@MineSettingActivity))
            }
        }

        // Eye-protection switch: toggle, apply to the window and persist the choice
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            // The flip comes before the reads below, so the brightness call and the saved
            // preference both get the new state, not the old one.
            findViewById<ImageView>(R.id.iv_switch).isSelected = !findViewById<ImageView>(R.id.iv_switch).isSelected
            ScreenBrightnessUtil.setWindowBrightness(
                    window,
                    findViewById<ImageView>(R.id.iv_switch).isSelected
            )
            SPUtils.getInstance().put(WorkConstants.EYE_PRO_MODE, findViewById<ImageView>(R.id.iv_switch).isSelected)
        }

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // The result comes back only through onLogoutSuccess or onError.
            present.logout(mActivity)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<HtCommonLabelItemView>(R.id.ht_account).canInput(false).applyContentText("").applyIntroText("账号与安全").showLine(true).showRight(true)

        findViewById<HtCommonLabelItemView>(R.id.ht_about).canInput(false).applyContentText("").applyIntroText("关于我们").showLine(true).showRight(true)

        findViewById<HtCommonLabelItemView>(R.id.ht_contact).canInput(false).applyContentText("").applyIntroText("联系我们").showLine(true).showRight(true)
        // The contact row shows only when AppType.isTypeOne() is true; GONE also removes the space
        // it would take.
        findViewById<RelativeLayout>(R.id.ht_contact).visibility = if (AppType.isTypeOne()) View.VISIBLE else View.GONE

        // The cache row starts with the current size, so the user sees it before clearing.
        findViewById<HtCommonLabelItemView>(R.id.ht_cache).canInput(false).applyContentText(CacheManager.getCacheSize(this)).applyIntroText("清除系统缓存").showLine(true).showRight(true)

        // getBoolean without a default gives false for a key never saved, so the switch starts off
        // until the user first turns it on.
        findViewById<ImageView>(R.id.iv_switch).isSelected = SPUtils.getInstance().getBoolean(WorkConstants.EYE_PRO_MODE)
    }

    /**
     * Supplies the presenter used as present in the logout handler.
     */
    override fun initPresenter(): LogoutPresenter = LogoutPresenter()

    override fun onError(errorMsg: String) {
    }

    override fun onLogoutSuccess() {
        toast("退出登录成功")
        // The session is ended with logout() before LoginActivity is started.
        TeacherSession.logout()
        startActivity<LoginActivity>()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("设置")
    }
}
