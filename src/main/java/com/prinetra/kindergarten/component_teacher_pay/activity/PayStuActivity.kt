/*
 * Shows two PayClassFragment lists in tabs, the first built with type 0 and the second with type
 * 1, and both share the id and ybid extras from the launching intent. initViews reads the extras,
 * builds each fragment's argument bundle, and hands both fragments to the toolbar's pager with the
 * tab chosen by the POSITION extra. Selecting a tab later calls loadData on the matching fragment.
 */
package com.prinetra.kindergarten.component_teacher_pay.activity

import android.os.Bundle
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.fragment.PayClassFragment
import com.prinetra.kindergarten.component_teacher_pay.presenter.PayPresenter
import com.prinetra.kindergarten.component_teacher_pay.view.PayView
import kotlinx.android.synthetic.main.activity_pay_main.*

class PayStuActivity : TeacherMvpActivity<PayView,PayPresenter>(),PayView {
    override fun initPresenter(): PayPresenter {
        return PayPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_pay_main
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // POSITION defaults to 0, so without the extra the first tab opens.
        curPos = intent.getIntExtra("POSITION", 0)
        // Missing extras become empty strings, so both bundles always carry non-null strings.
        cgGuid = intent.getStringExtra("id") ?: ""
        classGuidStr = intent.getStringExtra("ybid") ?:""
        // Arguments are set before the fragments reach the pager below; type 0 goes with the first
        // tab title, type 1 with the second.
        payStuFragment.arguments = createArguments(0, cgGuid, classGuidStr)
        notPayStuFragment.arguments = createArguments(1, cgGuid, classGuidStr)

        toolbar.setShowTabLayout(true)
        toolbar.setViewPager(vp_data, arrayOf("已缴费", "未缴费"), this, arrayListOf(payStuFragment, notPayStuFragment), curPos)

    }

    var curPos = 0
    // Both fragments are created at construction, so they already exist when initViews runs.
    private var payStuFragment: PayClassFragment = PayClassFragment()
    private var notPayStuFragment: PayClassFragment = PayClassFragment()
    var cgGuid: String = ""
    var classGuidStr: String = ""

    private fun createArguments(type: Int, id: String, ybid: String): Bundle {
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putString("id", id)
        bundle.putString("ybid", ybid)
        return bundle
    }

    override fun initListener() {
        toolbar.setTabListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            // Position 0 reloads the first fragment; any other position reloads the second.
            override fun onTabSelect(position: Int) {
                curPos = position
                if (curPos == 0) {
                    payStuFragment.loadData()
                }else{
                    notPayStuFragment.loadData()
                }
            }

        })

    }

    override fun initData() {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }
}
