/*
 * Hosts two paged tabs, payment records and payment management, and a filter dialog that both
 * share. initData loads pay subjects for the yid stored in SPUtils, and onSuccess turns them into
 * the type choices that openCondition offers. The dialog result comes back through
 * conditionCallback, which replaces the stored filter fields and refreshes whichever fragment
 * curPos points at; tab switches take the same refresh path. curPos 0 means the record fragment
 * and any other value means the management fragment, matching the fragment order given to the
 * toolbar.
 */
package com.prinetra.kindergarten.component_teacher_pay.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.account.security.PermissionChecker
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.bean.PaySubject
import com.prinetra.kindergarten.component_teacher_pay.fragment.PayListFragment
import com.prinetra.kindergarten.component_teacher_pay.fragment.PayMgrFragment
import com.prinetra.kindergarten.component_teacher_pay.presenter.PaySubjectPresenter
import com.prinetra.kindergarten.component_teacher_pay.view.PaySubjectView

class PayHomeActivity : TeacherMvpActivity<PaySubjectView, PaySubjectPresenter>(), PaySubjectView {
    var curPos = 0
    var conditionTime = DateRangeConfig()
    /**
     * Starts at the same 全部 choice that onSuccess places first in simpleTypeSelectors.
     */
    var selectedSimpleTypeSelector = ISimpleTypeSelector("", "全部")
    private val simpleTypeSelectors: MutableList<ISimpleTypeSelector> = ArrayList()
    var classBeans = java.util.ArrayList<ClassBean>()
    var studentInfos = java.util.ArrayList<StudentInfo>()
    private var paymentRecordFragment = PayListFragment()
    private var paymentManageFragment = PayMgrFragment()
    override fun initPresenter(): PaySubjectPresenter {
        return PaySubjectPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_pay_main
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.addRightImage(
            R.drawable.nav_icon_choose
        ) { openCondition() }
    }

    /**
     * Passes the current filter fields, which conditionCallback overwrites, so each opening starts
     * from the last chosen values. Before onSuccess runs, simpleTypeSelectors is still empty.
     */
    private fun openCondition() {
        ComponentRunner.execute(
            ConditionBundles.MixedConditionBundle(
                conditionTime,
                false,
                false,
                arrayOf<Any>(selectedSimpleTypeSelector, simpleTypeSelectors, 1),
                null,
                classBeans,
                studentInfos,
                false,
                false,
                false,
                false,
                false,
                true
            ), mActivity, conditionCallback
        )
    }

    override fun initData() {
        present.loadSubjects(this, SPUtils.getInstance().getString("yid"))
    }

    override fun initListener() {
        mBaseToolbar.setTabListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                curPos = position
                // the second tab is only available with permission
                if (position == 1 && !PermissionChecker.canManageFees()) {
                    mBaseToolbar.tabLayout.setSelectTab(0)
                    return
                }
                refreshCurrentPage()
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    override fun initViews(bundle: Bundle?) {
        mBaseToolbar.isShowTabLayout = true
        val viewPager: ViewPager
        viewPager = findViewById(R.id.vp_data)
        // Titles and fragments are paired by index, so index 0 is the record list and index 1 the
        // management page, the same mapping refreshCurrentPage relies on.
        mBaseToolbar.setViewPager(
            viewPager,
            arrayOf("缴费记录", "缴费管理"),
            this,
            arrayListOf(paymentRecordFragment, paymentManageFragment),
            curPos
        )
    }

    override fun onSuccess(data: List<PaySubject>) {
        // Clearing first stops repeated loads from duplicating entries. The 全部 entry always sits
        // at index 0, followed by one entry per subject in response order.
        simpleTypeSelectors.clear()
        simpleTypeSelectors.add(ISimpleTypeSelector("", "全部"))
        for (paySubject in data) {
            val simpleTypeSelector = ISimpleTypeSelector(paySubject.cf_guid, paySubject.cf_title)
            simpleTypeSelectors.add(simpleTypeSelector)
        }
    }

    public override fun onFail(errorMsg: String) {}
    /**
     * Each of the four items must be present with the cast type, because the non-null casts throw
     * otherwise. The lists are replaced by the returned instances rather than filled in place.
     */
    var conditionCallback: IComponentCallback = IComponentCallback { _, result ->
        conditionTime = result.getDataItem<DateRangeConfig>(WorkConstants.CONDITION_TIME) as DateRangeConfig
        selectedSimpleTypeSelector =
            result.getDataItem<ISimpleTypeSelector>(WorkConstants.CONDITION_TYPE) as ISimpleTypeSelector
        classBeans =
            result.getDataItem<ArrayList<ClassBean>>(WorkConstants.CONDITION_CLASS) as ArrayList<ClassBean>
        studentInfos =
            result.getDataItem<ArrayList<StudentInfo>>(WorkConstants.CONDITION_STUDENT) as ArrayList<StudentInfo>
        refreshCurrentPage()
    }

    private fun refreshCurrentPage() {
        if (curPos == 0) {
            paymentRecordFragment.onLazyLoad()
        } else {
            paymentManageFragment.loadData()
        }
    }
}
