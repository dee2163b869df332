/*
 * Hosts two leave-list fragments, built with type 1 and type 2, behind a tabbed toolbar over a
 * ViewPager. The selected tab index, kept in curPos, decides which right-side toolbar action is
 * shown and which fragment is told to reload. conditionTime is the time filter shared by both
 * actions: it is passed to the search screen, and it is replaced by whatever the time-condition
 * component returns. After a new filter arrives, the toolbar and the current fragment are
 * refreshed.
 */
package com.prinetra.kindergarten.component_leave_teacher.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_leave_teacher.R
import com.prinetra.kindergarten.component_leave_teacher.fragment.TeacherLeaveFragment
import com.prinetra.kindergarten.component_leave_teacher.presenter.LeaveTeacherPresenter
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveTeacherView
import org.jetbrains.anko.startActivity

class TeacherLeaveActivity : TeacherMvpActivity<LeaveTeacherView, LeaveTeacherPresenter>(), LeaveTeacherView {


    /**
     * Selected tab index: 0 means the first tab, and any other value is treated as the second. It
     * is also the initial page handed to setViewPager.
     */
    var curPos = 0

    /**
     * Replaced as a whole on each picker result. The search screen reads the value current at the
     * moment it is launched.
     */
    var conditionTime = DateRangeConfig()


    private val teacherLeaveFragment = TeacherLeaveFragment()
    /**
     * Same class as the first fragment; only the "type" argument set in initViews tells the two
     * apart.
     */
    private val myLeaveFragment = TeacherLeaveFragment()

    // Fragment arguments selecting which leave list is shown
    private fun createTypeBundle(type: Int): Bundle {
        val bundle = Bundle()
        bundle.putInt("type", type)
        return bundle
    }


    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_teacher_leave
    }

    override fun initPresenter(): LeaveTeacherPresenter {
        return LeaveTeacherPresenter()
    }

    override fun initListener() {
        mBaseToolbar.setTabListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                curPos = position
                refreshToolbarActions()

            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun initData() {


    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Arguments are attached before the fragments are handed to the toolbar.
        teacherLeaveFragment.arguments = createTypeBundle(1)
        myLeaveFragment.arguments = createTypeBundle(2)
        mBaseToolbar.setShowTabLayout(true)
        val vp_data = findViewById<ViewPager>(R.id.vp_data)
        // Titles, fragment list and curPos share indexing, so title 0 pairs with
        // teacherLeaveFragment and with curPos 0.
        mBaseToolbar.setViewPager(
            vp_data,
            arrayOf("教师请假", "我的请假"),
            this,
            arrayListOf(teacherLeaveFragment, myLeaveFragment),
            curPos
        )
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Initial actions: the search icon opens the search screen with the current filter, and
        // the choose icon opens the time-condition component seeded with that same filter.
        return builder.addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
            startActivity<TeacherSearchActivity>(WorkConstants.CONDITION_TIME to conditionTime)
        }).addRightImage(R.drawable.nav_icon_choose, View.OnClickListener {
            ComponentRunner.execute(
                ConditionBundles.TimeCondition(conditionTime, true),
                this@TeacherLeaveActivity,
                object : IComponentCallback {
                    override fun onResult(cc: CC?, result: CCResult?) {
                        // The picked filter overwrites conditionTime before the refresh, so the
                        // reload and any later search launch use it.
                        conditionTime = result!!.getDataItem<DateRangeConfig>(WorkConstants.CONDITION_TIME)

                        refreshToolbarActions()
                    }
                })
        })
    }


    /**
     * Swaps the right-side action by tag and reloads the visible tab. For example, selecting tab 1
     * removes the search icon, adds an add icon that opens LeaveEditActivity, and calls
     * myLeaveFragment.onLoadData(); selecting tab 0 reverses this.
     */
    private fun refreshToolbarActions() {
        if (curPos == 0) {
            mBaseToolbar.removeRightViewByTag(R.drawable.nav_icon_add)
            mBaseToolbar.addRightImage(R.drawable.nav_icon_search, 0, View.OnClickListener {
                startActivity<TeacherSearchActivity>(WorkConstants.CONDITION_TIME to conditionTime)
            })
            teacherLeaveFragment.onLoadData()
        } else {
            mBaseToolbar.removeRightViewByTag(R.drawable.nav_icon_search)
            mBaseToolbar.addRightImage(R.drawable.nav_icon_add, 0, View.OnClickListener {
                startActivity<LeaveEditActivity>()
            })
            myLeaveFragment.onLoadData()
        }
    }
}
