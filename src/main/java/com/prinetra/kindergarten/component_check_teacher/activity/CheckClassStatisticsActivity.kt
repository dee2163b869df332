/*
 * Lists the class statistics for a single date passed in by launch. initViews reads the date and
 * installs the adapter, and then initData calls autoRefresh. That call fires the refresh listener,
 * which asks the presenter for the classes on that date. The presenter reports back through
 * onCheckClassListSuccess or onCheckClassListFailure, and each one ends the refresh state.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.config.AppConstants
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.ClassStatisticsAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassBean
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckClassListPresenter
import com.prinetra.kindergarten.component_check_teacher.view.CheckClassListView
import kotlinx.android.synthetic.main.check_activity_check_class_statistics.*
import java.util.Date

class CheckClassStatisticsActivity : TeacherMvpActivity<CheckClassListView,CheckClassListPresenter>(),CheckClassListView {
    override fun onCheckClassListFailure() {
        // On failure, "empty" is judged from what the adapter already holds: one item or fewer
        // counts as empty.
        layout_refresh.finishFailure(rv_data,layout_empty,rv_data.adapter!!.itemCount <= 1,false)
    }

    override fun onCheckClassListSuccess(list: MutableList<CheckClassBean>) {
        val adapter = rv_data.adapter as ClassStatisticsAdapter
        adapter.updateData(list)
        // On success, the emptiness of the new list decides both the empty view and the second
        // flag.
        layout_refresh.finishSuccess(rv_data,layout_empty,list.isEmpty(),list.isEmpty(),false)
    }
    /**
     * lateinit: a refresh that fires before initViews assigns the date would throw.
     */
    private lateinit var date: Date

    override fun initData() {
        layout_refresh.autoRefresh()
    }

    override fun initListener() {
        // Every pull to refresh reloads using the same date taken from the launch intent.
        layout_refresh.setOnRefreshListener { present.loadCheckClasses(this,date) }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_check_class_statistics
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The cast fails if the activity was started without the extra that launch puts in.
        date = intent.getSerializableExtra(AppConstants.DATE_KEY) as Date
        ClassStatisticsAdapter.install(rv_data,false)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("班级统计")

    }

    override fun initPresenter(): CheckClassListPresenter {
        return CheckClassListPresenter()
    }
    companion object {
        fun launch(context: Context,date: Date) {
            val intent = Intent(context,CheckClassStatisticsActivity::class.java)
            // The key is the one initViews reads back.
            intent.putExtra(AppConstants.DATE_KEY,date)
            context.startActivity(intent)
        }
    }
}
