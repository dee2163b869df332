/*
 * Shows the teacher's "about" screen, with a version label, rows for rating the app and checking
 * for updates, and entries for several agreement documents. initViews sets up the rows and the
 * clickable agreement sentence. initData quietly checks for a newer version and marks the update
 * row. initListener wires each row. Agreement rows go through AgreementPresenter.loadAgreement,
 * which hands a URL back through jumpAgreement. The two links inside the sentence take a different
 * path: they fetch the splash config and open its agreement or privacy URL directly.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import app.account.security.UpdateChecker
import app.account.security.UpdatePrompt
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.ixmera.AppType

import com.blankj.utilcode.util.AppUtils
import com.prinetra.app.common_util.helper.MarketUtil
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.Constants
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.gardener.common_work_teacher.web.WebBrowserRawActivity
import com.prinetra.kindergarten.common_work.bean.UpdateBean
import com.prinetra.kindergarten.common_work.interfaces.UpdateCallBack
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.presenter.AgreementPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.AgreementJumpView

import kotlinx.android.synthetic.main.activity_mine_about.*

import org.xml.sax.XMLReader

/**
 * The activity acts as its own AgreementJumpView, so the presenter reports resolved URLs by
 * calling jumpAgreement on this instance.
 */
class MineAboutActivity : TeacherMvpActivity<AgreementJumpView, AgreementPresenter>(),AgreementJumpView {


    private fun setAgreementText() {
        // When AppType.isTypeTwo() is true, the whole sentence is hidden and no links are built.
        if (AppType.isTypeTwo()) {
            tv_agreement.visibility = View.GONE
        } else {
            // LinkMovementMethod is needed for taps to reach the ClickableSpan onClick handlers;
            // without it the spans show but do nothing.
            tv_agreement.movementMethod = LinkMovementMethod.getInstance()
            // Html does not know the agreement and secret tags, so it passes them to the
            // TagHandler below. The font tags colour both titles with the theme colour string.
            tv_agreement.text = Html.fromHtml(
                    getString(R.string.app_name) + "<agreement><font color='${getString(R.string.color_theme)}'>《用户协议》</font></agreement> 和 <secret><font color='${getString(R.string.color_theme)}'>《用户隐私保护政策》</font></secret>",
                    null, object : Html.TagHandler {
                // Start offsets remembered on the opening tag, spanned up to the closing tag
                private var agreementStart: Int = 0
                private var secretStart: Int = 0
                override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
                    // The opening tag records the current output length, and the closing tag spans
                    // from that offset to the present length, which covers exactly the text
                    // between the tags. For example, if the output is 4 characters at the opening
                    // tag and 10 at the closing tag, the span covers [4,10).
                    if (TextUtils.equals(tag, "agreement")) {
                        if (opening) {
                            agreementStart = output.length
                        } else {
                            output.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {

                                    // Each tap requests the splash config again and opens
                                    // agreement_url on success. Errors are ignored, so a failed
                                    // request makes the tap do nothing.
                                    TeacherSession.getSplashConfig(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<SplashConfigBean> {
                                        override fun data(bean: SplashConfigBean) {
                                            WebBrowserActivity.start(mActivity, bean.agreement_url, "", true)
                                        }

                                        override fun error(apiErrorCode: ApiErrorCode) {

                                        }

                                    })
                                }
                            }, agreementStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Same offset pattern as the agreement tag, but this link opens
                    // protected_agreement_url.
                    if (TextUtils.equals(tag, "secret")) {
                        if (opening) {
                            secretStart = output.length
                        } else {
                            output.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {

                                    TeacherSession.getSplashConfig(supportFragmentManager, mActivity, object : TeacherSession.TeacherApi.Callback<SplashConfigBean> {
                                        override fun data(bean: SplashConfigBean) {

                                            WebBrowserActivity.start(mActivity, bean.protected_agreement_url, "", true)

                                        }

                                        override fun error(apiErrorCode: ApiErrorCode) {

                                        }

                                    })


                                }
                            }, secretStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            })

        }

    }


    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_about
    }

    override fun initData() {
        UpdateChecker.checkUpdateInfo(mActivity, object : UpdateCallBack {
            override fun onUpdateCallBack(bean: UpdateBean?) {
                if (bean == null) {
                    return
                }
                // The red dot appears only when the server code, parsed as Int, is greater than
                // the installed version code. An equal or lower code leaves it off, and a null
                // bean does nothing.
                if (bean.code.toInt() > AppUtils.getAppVersionCode()) {
                    ht_version.showRedPoint(true)
                }

            }
        })
    }

    override fun initListener() {
        ht_market.setOnClickListener {
            MarketUtil.openMarket(mActivity, packageName)
        }
        ht_version.setOnClickListener {
            // This is the user-triggered check, separate from the silent check in initData that
            // only sets the red dot.
            UpdatePrompt.checkUpdate(this)
        }
        thirdUserCollect.setOnClickListener {
            // Each agreement row passes its own Constants key, and the presenter delivers the
            // resulting URL through jumpAgreement.
            present.loadAgreement(supportFragmentManager, this,Constants.THIRD_USER_COLLECT)
        }
        userPrivacySummary.setOnClickListener {
            present.loadAgreement(supportFragmentManager, this,Constants.USER_PRIVACY_SUMMARY)
        }

        protectedAgreement.setOnClickListener {
            present.loadAgreement(supportFragmentManager, this,Constants.PROTECTED_AGREEMENT)
        }

        userCollect.setOnClickListener {
            present.loadAgreement(supportFragmentManager, this,Constants.USER_COLLECT)
        }

        agreement.setOnClickListener {
            present.loadAgreement(supportFragmentManager, this,Constants.AGREEMENT)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setAgreementText()
        // The version name gets a V prefix, so 2.3.1 shows as V2.3.1.
        tv_version.text = "V" + AppUtils.getAppVersionName()
        // The rows are read-only with empty content, showing only the intro text, a divider and
        // the right-side indicator.
        ht_market.canInput(false).applyContentText("").applyIntroText("给我们评分").showLine(true).showRight(true)
        ht_version.canInput(false).applyContentText("").applyIntroText("版本更新").showLine(true).showRight(true)
        thirdUserCollect.canInput(false).applyContentText("").applyIntroText("第三方个人信息收集情况").showLine(true).showRight(true)
        userPrivacySummary.canInput(false).applyContentText("").applyIntroText("隐私政策摘要").showLine(true).showRight(true)
        protectedAgreement.canInput(false).applyContentText("").applyIntroText("隐私政策").showLine(true).showRight(true)
        userCollect.canInput(false).applyContentText("").applyIntroText("个人信息收集清单").showLine(true).showRight(true)
        agreement.canInput(false).applyContentText("").applyIntroText("用户协议").showLine(true).showRight(true)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("关于我们")
    }

    override fun initPresenter(): AgreementPresenter {
        return AgreementPresenter()
    }

    /**
     * Called by the presenter with the resolved URL; opens the raw browser page with sharing
     * enabled.
     */
    override fun jumpAgreement(url: String) {
        WebBrowserRawActivity.startWithShare(this, url, "", true)
    }

}
