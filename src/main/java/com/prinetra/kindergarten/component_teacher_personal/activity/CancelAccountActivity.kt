/*
 * Shows the account-cancellation notice: a list of tips, a link to the agreement, a consent check
 * box and a button that continues to SMS verification. initData resets consent and asks the
 * presenter for both the tips and the agreement url. Those results come back through onSuccess and
 * onAgreementSuccess. The selected state of the check box image is the only record of consent, and
 * the continue button reads it. The agreement link does nothing until onAgreementSuccess has
 * stored a url.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.CancelAccount
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.adapter.CancelAccountAdapter
import com.prinetra.kindergarten.component_teacher_personal.presenter.CancelAccountPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.CancelAccountView

import org.jetbrains.anko.startActivity

class CancelAccountActivity : TeacherMvpActivity<CancelAccountView, CancelAccountPresenter>(), CancelAccountView {

    // Stays null until the agreement url has been loaded
    private var url: String? = null
    /**
     * The adapter starts empty and its data is replaced as a whole by onSuccess. Because it exists
     * from construction, a result that arrives early still has a place to go.
     */
    private val adapter = CancelAccountAdapter(arrayListOf())

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("注销账号")
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.mine_activity_cancel_account
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Consent is cleared each time initData runs, so the user must tick the box again on every
        // visit.
        findViewById<ImageView>(R.id.check_box).isSelected = false
        // The two loads are independent, and nothing here depends on which reply comes first.
        // Attaching the adapter after starting them is fine because onSuccess writes to the field,
        // not to the RecyclerView.
        present.loadCancelAccounts(this)
        present.loadCancelAgreement(this)
        findViewById<RecyclerView>(R.id.rv_tips).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_tips).adapter = adapter
    }

    override fun initListener() {
        // The click is throttled, and each tap flips isSelected. The ImageView's selected state is
        // what the continue button checks.
        findViewById<ImageView>(R.id.check_box).setThrottledClick {
            findViewById<ImageView>(R.id.check_box).isSelected = !findViewById<ImageView>(R.id.check_box).isSelected
        }
        findViewById<Button>(R.id.btn_cancel).setThrottledClick {
            // The user continues to MessageAuthenticationActivity only when the box is selected.
            // Otherwise a toast asks them to agree to the notice first.
            if (findViewById<ImageView>(R.id.check_box).isSelected) {
                startActivity<MessageAuthenticationActivity>()
            } else {
                ToastUtils.showShort("请先同意注销须知")
            }
        }
        findViewById<TextView>(R.id.tv_toast).setThrottledClick {
            // url?.run skips taps made before the agreement has loaded. Inside run, this is the
            // url string, which is why the activity has to be passed as
            // this@CancelAccountActivity.
            url?.run {
                WebBrowserActivity.start(this@CancelAccountActivity,
                    this,
                    "",
                    true)
            }
        }
    }

    /**
     * setNewData replaces the tip list, so an empty list clears it.
     */
    override fun onSuccess(action: List<CancelAccount>) {
        adapter.setNewData(action)
    }

    override fun onError(errorMsg: String) {
        
    }

    override fun initPresenter(): CancelAccountPresenter {
        return CancelAccountPresenter()
    }

    override fun onAgreementSuccess(u: String) {
        url = u
    }
}
