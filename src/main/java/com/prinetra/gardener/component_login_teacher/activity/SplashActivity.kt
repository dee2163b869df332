/*
 * Runs the teacher app's startup flow: it gets privacy consent, optionally runs the app
 * initializer, looks up the client IP, then either logs in in the background with stored
 * credentials or opens the login page. Consent is skipped when already given; otherwise one or two
 * dialogs decide whether AppInitializer.initWithPrivacyCheck runs before the IP lookup. Both
 * consent paths end in fetchCurrentIp, which stores an address in CommonIpBean.currIp before
 * checkLoginState, so login always follows the IP step. BackgroundLoginPresenter reports login results back
 * through this activity's LoginView onSuccess and onError. The delayed navigation timer is kept in
 * DisposablePool under the activity tag, and onDestroy removes it.
 */
package com.prinetra.gardener.component_login_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.account.security.AccountSecurity
import app.account.security.AppInitializer
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean
import com.prinetra.gardener.common_work_teacher.web.WebBrowserRawActivity
import com.prinetra.gardener.component_login_teacher.R
import com.prinetra.gardener.component_login_teacher.presenter.BackgroundLoginPresenter
import com.prinetra.gardener.component_login_teacher.view.LoginView
import com.prinetra.kindergarten.common_work.bean.CommonIpBean
import com.prinetra.kindergarten.common_work.network.CommonApi
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.view.PrivacyStateDialogBuilder
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.pridavio.rxutil2.rxjava.DisposablePool
import com.pridavio.rxutil2.timer.RxTimer
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SplashActivity : TeacherMvpActivity<LoginView, BackgroundLoginPresenter>(), LoginView {
    override fun initPresenter(): BackgroundLoginPresenter {
        return BackgroundLoginPresenter()
    }


    override fun getCreateViewLayoutId(): Int {
        return R.layout.login_activity_splash
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Runs on every launch, before the consent check, so both branches start with the helper
        // initialized.
        TeacherSession.requestHelper.reset()
        if (CommonUtil.isPrivacyAgreed()) {
            requestPermissions(true)
        } else {
            // Choosing "不同意" does not leave the app; it opens the second dialog in
            // showDisagreeDialog. The two message links open the agreement pages through
            // showAgreement.
            PrivacyStateDialogBuilder()
                .setTitle2("用户协议和隐私政策")
                .setMessages(resources.getString(R.string.privacy_statement),
                    resources.getString(R.string.privacy_statement2),
                    { showAgreement(true) },
                    { showAgreement(false) })
                .setLeftButton("不同意", true) { showDisagreeDialog() }
                .setRightButton("同意并继续", true) { requestPermissions(true) }
                .build(this)
                .show()

        }
    }

    /**
     * With agree true, the IP lookup waits for the initializer's callback. With false, the
     * initializer is skipped and the lookup starts at once.
     */
    private fun requestPermissions(agree: Boolean) {
        RxPermissions(this)
        if (agree) {
            val application = mActivity.application
            // The listener ignores its Boolean argument and only starts the IP lookup. The 1000
            // and this activity are passed to the initializer unchanged.
            AppInitializer.initWithPrivacyCheck(application, OnAdapterClickListener<Boolean> {
                fetchCurrentIp()
            }, 1000, this)
        } else {
            fetchCurrentIp()

        }
    }

    private fun checkLoginState() {
        if (ObjectUtils.isEmpty(TeacherSession.phone) || ObjectUtils.isEmpty(SPUtils.getInstance().getString("pwd"))) {
            // no saved credentials: open the login page after a short delay
            DisposablePool.getInstance().add(RxTimer.delay(1L, Consumer<Long> { goToLogin() }), TAG)
        } else {
            // The result arrives later in onSuccess or onError below, not as a return value.
            present.login(this)
        }

    }

    private fun goToLogin() {
        startActivity<LoginActivity>()
        finishPost()
    }

    private fun showAgreement(shared: Boolean) {
        // The agreement URLs come from the splash config request. true opens agreement_url and
        // false opens protected_agreement_url.
        TeacherSession.getSplashConfig(supportFragmentManager, this, object : TeacherSession.TeacherApi.Callback<SplashConfigBean> {
            override fun data(bean: SplashConfigBean) {
                if (shared) {
                    WebBrowserRawActivity.startWithShare(this@SplashActivity, bean.agreement_url, "", true)
                } else {
                    WebBrowserRawActivity.startWithShare(this@SplashActivity, bean.protected_agreement_url, "", true)
                }
            }

            override fun error(error: ApiErrorCode) {}
        })
    }
    /**
     * A second chance to consent: "暂不同意" continues with requestPermissions(false), so startup
     * proceeds without the initializer. Agreeing behaves the same as in the first dialog.
     */
    private fun showDisagreeDialog(){
        PrivacyStateDialogBuilder()
            .setTitle2("用户协议和隐私政策")
            .setMessages(resources.getString(R.string.privacy_statement4),
                resources.getString(R.string.privacy_statement2),
                { showAgreement(true) },
                { showAgreement(false) })
            .setLeftButton("暂不同意", true) { requestPermissions(false) }
            .setRightButton("同意并继续", true) { requestPermissions(true) }
            .build(this)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // Hides the navigation bar for the splash screen once the window exists after
        // super.onCreate.
        val option: Int = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = option

    }

    override fun initData() {}
    override fun initListener() {}

    override fun onDestroy() {
        DisposablePool.getInstance().remove(TAG)
        super.onDestroy()
    }

    /**
     * Both the success and error paths go through applyIp, so checkLoginState runs even when the
     * remote lookup fails.
     */
    private fun fetchCurrentIp() {
        RxHttpUtils.createApi(CommonApi::class.java).clientIp
            .compose(Transformer.switchSchedulers(this))
            .subscribe(object : ProgressDataObserver<CommonIpBean?>(this) {
                private fun applyIp(currIp: String) {
                    // The address is stored before checkLoginState so that the login request
                    // started there runs after currIp is set.
                    run { CommonIpBean.currIp = currIp }
                    checkLoginState()
                }

                override fun onSuccess(bean: CommonIpBean?) {
                    applyIp(bean?.ip ?: CommonUtil.getLocalIpAddress())
                }

                override fun onError(code: Int, errorMsg: String) {
                    // If the request fails, the device's local address is used instead.
                    applyIp(CommonUtil.getLocalIpAddress())
                }
            })
    }

    /**
     * There are three outcomes. 4003 shows the message and returns, so the splash stays open. 9002
     * opens DoubleCheckActivity with the stored "pwd" for a result (onActivityResult). Any other
     * code opens the login page, and only it reaches finishPost.
     */
    override fun onError(code: Int, errorMsg: String) {

        if (code == 4003) {
            showDialog(errorMsg, "知道了")
            return
        } else if (code == 9002) {
            startActivityForResult<DoubleCheckActivity>(1007, "pwd" to SPUtils.getInstance().getString("pwd"))
            return
        } else {
            goToLogin()
        }
        finishPost()
    }

    /**
     * A passed SMS check logs in again with the stored account, which then goes on as at start;
     * leaving the check closes the splash.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) present.login(this) else finishPost()
    }

    override fun onSuccess() {
        // Success hands off to AccountSecurity.onLoginSuccess; this method does not finish the
        // splash itself.
        AccountSecurity.onLoginSuccess(this)
    }
}
