/*
 * Shown after a failed scan. Its only action is the tv_retry button, which starts a fresh
 * ScanActivity and closes this screen.
 */
package com.prinetra.kindergarten.component_scan_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_scan_teacher.R
import com.prinetra.kindergarten.component_scan_teacher.presenter.ScanPresenter
import com.prinetra.kindergarten.component_scan_teacher.scan.ScanBaseView

class ScanFailActivity : TeacherMvpActivity<ScanBaseView, ScanPresenter>(), ScanBaseView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.scan_activity_scan_fail
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("扫一扫")
    }

    public override fun initPresenter(): ScanPresenter {
        return ScanPresenter()
    }

    override fun initListener() {
        // Retry starts a new ScanActivity rather than returning to an old one, because
        // ScanActivity finishes itself before opening this screen. Calling finish here keeps
        // failure screens from piling up on the back stack.
        findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            startActivity(Intent(this@ScanFailActivity, ScanActivity::class.java).putExtras(intent))
            finish()
        }
    }

    override fun initData() {}
    override fun initViews(savedInstanceState: Bundle?) {}
}
