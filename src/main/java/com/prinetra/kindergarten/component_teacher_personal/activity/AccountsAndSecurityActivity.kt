/*
 * Shows the accounts-and-security screen with three label rows. The phone row is filled in only
 * when the asynchronous profile request returns. The password-change row and the cancel-account
 * row are set up right away and open their own screens when tapped. initData configures all three
 * rows, and initListener adds the tap handlers to the two rows that lead somewhere. A
 * MinePresenter is created for the MVP base, but this screen makes no presenter calls.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle

import app.config2.ApiErrorCode
import app.config2.TeacherSession

import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.presenter.MinePresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.PersonalView

import org.jetbrains.anko.startActivity

class AccountsAndSecurityActivity : TeacherMvpActivity<PersonalView, MinePresenter>(), PersonalView {



    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("账号与安全")
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.mine_activity_accounts_and_security
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // The profile request is asynchronous, so the phone row keeps its layout defaults until
        // data() runs. A null phone is shown as an empty string rather than the text "null".
        TeacherSession.getProfile(supportFragmentManager, this, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(bean: ProfileBean) {
                // The phone row is read-only and hides its right-side indicator because it does
                // not lead anywhere. That is why showRight(false) is set here but not on the two
                // rows below.
                findViewById<HtCommonLabelItemView>(R.id.ht_phone).canInput(false)
                        .applyContentText(bean.phone?:"")
                        .applyIntroText("手机号")
                        .showLine(true)
                        .showRight(false)
            }

            // When the request fails, nothing on screen changes, so the phone row keeps whatever
            // the layout gave it.
            override fun error(error: ApiErrorCode) {

            }

        })
        // ht_xgmm and ht_zxzh have no value to show, so their content text is cleared.
        // showRight(true) marks them as rows that open another screen.
        findViewById<HtCommonLabelItemView>(R.id.ht_xgmm).canInput(false)
                .applyContentText("")
                .applyIntroText("修改密码")
                .showLine(true)
                .showRight(true)
        findViewById<HtCommonLabelItemView>(R.id.ht_zxzh).canInput(false)
                .applyContentText("")
                .applyIntroText("注销账号")
                .showLine(true)
                .showRight(true)
    }

    override fun initListener() {
        // Each tap starts a new activity through Anko's reified startActivity, and this screen
        // stays on the back stack underneath it.
        findViewById<HtCommonLabelItemView>(R.id.ht_xgmm).setOnClickListener {
            startActivity<MineChangePwdActivity>()
        }
        findViewById<HtCommonLabelItemView>(R.id.ht_zxzh).setOnClickListener {
            startActivity<CancelAccountActivity>()
        }
    }

    override fun initPresenter(): MinePresenter {
        return MinePresenter()
    }
}
