/*
 * Shows a tip message from the WorkConstants.DATA extra that cannot be dismissed by tapping
 * outside it; the back text and the close icon both just finish it. launch is the entry point, and
 * initData lets a HINT extra replace the default hint text.
 */
package com.prinetra.kindergarten.common_work.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.mvp.presenter.CheckTipPresenter
import com.prinetra.kindergarten.common_work.mvp.view.CheckTipView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import kotlinx.android.synthetic.main.common_activity_check_tip.*

class CommonCheckTipActivity : BaseMvpActivity<CheckTipView, CheckTipPresenter>(),
    CheckTipView {

    companion object {
        fun launch(context: Context,  data: String) {
            val intent = Intent(context, CommonCheckTipActivity::class.java)
            intent.putExtra(WorkConstants.DATA, data)
            // A non-Activity context has no task to start the activity into, so
            // FLAG_ACTIVITY_NEW_TASK is added; startActivity from such a context without it
            // throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    var hint: String = "内容违规"

    override fun getCreateViewLayoutId(): Int {
        return R.layout.common_activity_check_tip
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(false)
        tv_tip.text = intent.getStringExtra(WorkConstants.DATA) ?: ""
        tv_back.setOnClickListener { finish() }
        iv_close.setOnClickListener { finish() }
    }

    override fun initData() {
        if (intent != null && intent.hasExtra(WorkConstants.HINT)
        ) {
            // The default stays when the HINT extra is absent, and also when the extra exists but
            // holds null.
            hint = intent?.getStringExtra(WorkConstants.HINT) ?: hint
        }
    }

    override fun initListener() {

    }

    override fun initPresenter(): CheckTipPresenter {
        return CheckTipPresenter()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }
}
