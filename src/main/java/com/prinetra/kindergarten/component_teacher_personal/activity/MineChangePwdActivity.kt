/*
 * Lets a teacher change the login password. On confirm, the three password rows are checked in
 * order, and then AccountVerifyPresenter.verifyAccount gets the original and new password. The
 * presenter answers through onSuccess or onError on this ActionResultView. The intent flags
 * RETURN_TOLOGIN and RETURN_TOHOME decide where success and the back key lead.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import android.text.InputType

import app.account.security.AccountSecurity
import app.config.HomeLauncher

import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.presenter.AccountVerifyPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.ActionResultView

import kotlinx.android.synthetic.main.activity_mine_change_pwd.*

/*
 * MineChangePwdActivity
 * 老师修改密码界面
 */
class MineChangePwdActivity : TeacherMvpActivity<ActionResultView, AccountVerifyPresenter>(), ActionResultView {

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_change_pwd
    }

    override fun initData() {
    }

    override fun initListener() {

        tv_confirm.setOnClickListener {
            // The checks run in order: original not empty, new not empty and 6 to 20 characters
            // long, confirm not empty and equal to new. The first failure shows a toast and
            // returns. For example, a new password of "abc12" has length 5 and is rejected.
            ht_original.contentText.run {
                if (isNullOrEmpty()) { toast("请输入原来的登录密码"); return@setOnClickListener }
                ht_new.contentText.run {
                    if (isNullOrEmpty()) { toast("请输入你的新登录密码"); return@setOnClickListener }
                    if (length < 6 || length > 20) { toast("新登录密码必须为6~20位"); return@setOnClickListener }
                    ht_confirm.contentText.run {
                        if (isNullOrEmpty()) { toast("再次输入你的新登录密码"); return@setOnClickListener }
                        if (ht_new.contentText != ht_confirm.contentText) {
                            toast("两次输入的密码不一样")
                            return@setOnClickListener
                        }
                        // The confirm text is sent as the new password; by now it equals ht_new.
                        // The !! cannot fail because emptiness was already checked.
                        present.verifyAccount(this@MineChangePwdActivity, ht_original.contentText!!, ht_confirm.contentText!!)
                    }
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ht_original.canInput(true).applyContentText("").applyIntroText("原密码").applyHintText("请输入原来的登录密码").showLine(true).showRight(false).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        ht_new.canInput(true).applyContentText("").applyIntroText("新密码").applyHintText("请输入你的新登录密码").showLine(true).showRight(false).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        ht_confirm.canInput(true).applyContentText("").applyIntroText("确认密码").applyHintText("再次输入你的新登录密码").showLine(true).showRight(false).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("修改密码")
    }

    // Errors leave the screen unchanged, and no message is shown here.
    override fun onError(errorMsg: String) {
    }

    override fun  onSuccess(){
        toast("修改密码成功")
        //存入本地
        SPUtils.getInstance().put("pwd", ht_confirm.contentText)
        // If either flag is set, home is opened after success; the screen finishes in every case.
        val isLogOut = intent.getBooleanExtra("RETURN_TOLOGIN", false)
        val isBack = intent.getBooleanExtra("RETURN_TOHOME", false)
        if (isLogOut || isBack) {
            HomeLauncher.startHome(this, Bundle())
        }
        finishPost()
    }

    override fun initPresenter(): AccountVerifyPresenter {
        return AccountVerifyPresenter()
    }


    override fun onBackPressed() {
        val isLogOut = intent.getBooleanExtra("RETURN_TOLOGIN", false)
        val isBack = intent.getBooleanExtra("RETURN_TOHOME", false)
        // RETURN_TOLOGIN is checked first, so if both flags are set, login wins; this branch does
        // not finish the activity itself. RETURN_TOHOME opens home and finishes, and with neither
        // flag the normal back behaviour runs.
        if (isLogOut) {
            AccountSecurity.toLogin(this)
        } else if (isBack) {
            HomeLauncher.startHome(this, Bundle())
            finishPost()
        } else {
            super.onBackPressed()
        }
    }
}
