/*
 * Shows the screen that follows a successful scan-to-clock-in. Pressing the confirm view runs the
 * "COMPONENT_CHECK" component through ComponentRunner, and finishPost is called only when that
 * call reports success. The companion start helper launches the screen with a string extra.
 */
package com.prinetra.kindergarten.component_scan_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_scan_teacher.R
import com.prinetra.kindergarten.component_scan_teacher.presenter.ScanResultPresenter
import com.prinetra.kindergarten.component_scan_teacher.scan.ScanStateView
import kotlinx.android.synthetic.main.scan_activity_scan_swing_card_success.*

class ScanSwingCardSuccessActivity : TeacherMvpActivity<ScanStateView, ScanResultPresenter>(), ScanStateView {
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("扫一扫打卡")
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.scan_activity_scan_swing_card_success
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

    override fun initListener() {
        tv_sure.setOnClickListener {
            // The callback runs the check on behalf of this activity. A failed result does
            // nothing, so the user stays on this screen and can press again.
            ComponentRunner.execute(ExtraData("COMPONENT_CHECK", null), this@ScanSwingCardSuccessActivity, object : IComponentCallback {
                override fun onResult(component: CC, result: CCResult) {
                    if (result.isSuccess) {
                        finishPost()
                    }
                }
            })

        }
    }

    override fun initPresenter(): ScanResultPresenter {
        return ScanResultPresenter()
    }

    companion object {
        /**
         * Builds an explicit intent for this activity from the given context and carries s as a
         * string extra under the key "timeBySecond".
         */
        fun start(context: Context, s: String){
            val i = Intent(context, ScanSwingCardSuccessActivity::class.java)
            i.putExtra("timeBySecond", s)
            context.startActivity(i)
        }
    }
}
