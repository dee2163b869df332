/*
 * Shows a teacher's homework execution screen with two toolbar tabs over a view pager, one page
 * listing unfinished work and one listing finished work. The start helper puts a homework id and a
 * starting tab index into the intent, and initViews reads both back to build and open the pager.
 */
package com.prinetra.kindergarten.component_hwk_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkTeacherView
import com.prinetra.kindergarten.component_hwk_teacher.list.HwkFinishedFragment
import com.prinetra.kindergarten.component_hwk_teacher.list.HwkUnfinishFragment
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkReviewPresenter
import kotlinx.android.synthetic.main.hwk_activity_hwk_execution.*

class HwkExecutionActivity : TeacherMvpActivity<HwkTeacherView, HwkReviewPresenter>(), HwkTeacherView {

    override fun getCreateViewLayoutId(): Int {
        return R.layout.hwk_activity_hwk_execution
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

    override fun initPresenter(): HwkReviewPresenter {
        return HwkReviewPresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        toolbar.setShowTabLayout(true)

        val hwkUnfinishFragment = HwkUnfinishFragment()
        // Both fragments get the same id. If the extra is missing, getStringExtra yields null and
        // that null is passed on.
        hwkUnfinishFragment.arguments = HwkUnfinishFragment.createArgs(intent.getStringExtra("id"))

        val hwkFinishedFragment = HwkFinishedFragment()
        hwkFinishedFragment.arguments = HwkFinishedFragment.createArguments(intent.getStringExtra("id"))

        // Titles and fragments are paired by index, so their orders must match. The last argument
        // picks the first tab: 0, the default, shows unfinished and 1 shows finished.
        toolbar.setViewPager(layout_vp, arrayOf("未完成", "已完成"), this, arrayListOf(hwkUnfinishFragment, hwkFinishedFragment), intent.getIntExtra("POSITION", 0))
    }

    override fun initData() {

    }

    override fun initListener() {
    }

    companion object {


        /**
         * The extra keys "id" and "POSITION" must stay identical to those read in initViews.
         */
        fun start(context: Context, id: String?, position: Int = 0) {
            val intent = Intent(context, HwkExecutionActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("POSITION", position)
            context.startActivity(intent)

        }

    }
}
