/*
 * Hosts ScanFragment and routes its scan results through ScanCodePresenter to the next screen. A
 * QR result that starts with "http" opens a web page. Any other QR result is checked as a new
 * code, and its user_guid is then checked again by checkMorning. That final result goes back to
 * the CC caller. A device-code result goes to ScanSwingCardActivity. Every failure path opens
 * ScanFailActivity and closes this screen.
 */
package com.prinetra.kindergarten.component_scan_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.ScanResultBean
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_scan_teacher.R
import com.prinetra.kindergarten.component_scan_teacher.fragment.ScanCallback
import com.prinetra.kindergarten.component_scan_teacher.fragment.ScanFragment
import com.prinetra.kindergarten.component_scan_teacher.presenter.ScanCodePresenter
import com.prinetra.kindergarten.component_scan_teacher.scan.ScanView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class ScanActivity : TeacherMvpActivity<ScanView, ScanCodePresenter>(), ScanView, ScanCallback {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.scan_activity_scan
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("扫一扫").setBackgroundColor(ColorUtils.getColor(R.color.black))
    }

    public override fun initPresenter(): ScanCodePresenter {
        return ScanCodePresenter()
    }

    override fun initListener() {}
    override fun initViews(savedInstanceState: Bundle?) {
        // The scanner UI lives in ScanFragment inside layout_frame. This activity only implements
        // the ScanCallback and ScanView results it reports.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, ScanFragment::class.java, null, null)
    }

    override fun onScanCodeFailure() {
        startActivity(Intent(this, ScanFailActivity::class.java).putExtras(intent))
        finish()
    }

    override fun onScanCodeSuccess(devcode: String) {
        ScanSwingCardActivity.Companion.launch(this, devcode)
        finish()
    }

    /**
     * A null or empty result counts as a failed scan. The non-null assertion below relies on this
     * early return.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            startActivity(Intent(this, ScanFailActivity::class.java).putExtras(intent))
            finish()
            return
        }
        // The test is a plain prefix check, so both "http" and "https" links go to the in-app
        // browser.
        if (result!!.startsWith("http")) {
            WebBrowserActivity.Companion.start(this, result)
            finishPost()
        } else {
            // The presenter answers through onScanCodeNewSuccess, onScanCodeSuccess (a device code)
            // or onScanCheckFailure, so this screen stays open until one of them runs.
            present.checkNewCode(this, result)
        }
    }

    /**
     * This is the second step of the chain. The checked code's user_guid is sent to checkMorning,
     * which leads to onScanCheckSuccess.
     */
    override fun onScanCodeNewSuccess(data: ScanResultBean) {
        present.checkMorning(this, data.user_guid)
    }

    override fun onScanCheckSuccess(data: MCheckQrBean) {
        // The id in the "CC_ALL_ID" extra tells CC which pending call receives the MCheckQrBean
        // under the key "DATA".
        CC.sendCCResult(intent.getStringExtra("CC_ALL_ID"), CCResult.success("DATA", data))
        finishPost()
    }

    override fun onScanCheckFailure() {
        startActivity(Intent(this, ScanFailActivity::class.java).putExtras(intent))
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {
        startActivity(Intent(this, ScanFailActivity::class.java).putExtras(intent))
        finish()
    }

    override fun initData() {}
}
