/*
 * Shows the attendance record list, with its toolbar set up only after the presenter reports the
 * check statuses. initData calls loadStatus, and onStatusSuccess passes the returned statuses into
 * the record fragment's arguments. It then adds search and filter buttons and binds a single tab,
 * "考勤记录", to the view pager. Both buttons choose their target by the pager's current page: page 0
 * goes to the record fragment or search mode true, and any other page goes to the list fragment or
 * search mode false.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.os.Bundle
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.bean.CheckStatusBean
import com.prinetra.kindergarten.component_check_teacher.detail.CheckListFragment
import com.prinetra.kindergarten.component_check_teacher.detail.UncheckListFragment
import com.prinetra.kindergarten.component_check_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckStatusPresenter
import com.prinetra.kindergarten.component_check_teacher.view.CheckStatusView
import kotlinx.android.synthetic.main.check_activity_check_list_record.*

class CheckListRecordActivity : TeacherMvpActivity<CheckStatusView,CheckStatusPresenter>() ,CheckStatusView,SelectKeyProvider{
    override fun getSelectKey(): String {
        return ""
    }


    override fun onStatusSuccess(list: ArrayList<CheckStatusBean>) {
        // The arguments are set before setViewPager, so the fragment has them when it is attached.
        recordFragment.arguments = CheckListFragment.newInstance(true,list)
        listFragment.arguments = UncheckListFragment.createArguments(true)
        // Each successful status load adds this button, and the filter button below, again.
        toolbar.addRightImage(R.drawable.nav_icon_search, {
            if(layout_vp.currentItem == 0) {
                CheckSearchActivity.launch(this,true)
            }else {
                CheckSearchActivity.launch(this,false)
            }
        })
        toolbar.addRightImage(R.drawable.nav_icon_choose, {
            if(layout_vp.currentItem == 0) {
                recordFragment.openFilter()
            }else {
                listFragment.showCondition()
            }
        })
        // Turns off the tab animation and the indicator, then shows the bar before binding the
        // pager.
        toolbar.tabLayout.setHasAnimate(false)
        toolbar.tabLayout.mTabLayout?.setIndicatorWidth(0f)
        toolbar.showTabLayout = true
        toolbar.setViewPager(layout_vp, arrayOf("考勤记录"), this, arrayListOf(recordFragment), 0)

    }

    // A failed load leaves the screen without tabs, pages or toolbar buttons.
    override fun onStatusFailure() {

    }

    override fun initData() {
        present.loadStatuses(this)
    }

    override fun initListener() {

    }



    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder

    }
    // Both fragments are created with the activity, so onStatusSuccess can assign their arguments
    // before they are attached.
    private val recordFragment = CheckListFragment()
    private val listFragment = UncheckListFragment()
    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_check_list_record
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initPresenter(): CheckStatusPresenter {
        return CheckStatusPresenter()
    }
}
