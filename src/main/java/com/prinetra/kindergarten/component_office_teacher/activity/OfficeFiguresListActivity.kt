/*
 * Who has or has not read a letter. OfficeDetailActivity hands a DATA bundle (letter id under
 * AppConstants.TONGZHI_ID_KEY, "type" TYPE_HAS_READ or TYPE_UN_READ); the read teachers are shown
 * by OfficeFiguresFragment, the unread ones by ContactFiguresFragment, which can contact them.
 */
package com.prinetra.kindergarten.component_office_teacher.activity

import android.os.Bundle
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.office.OfficeStatisticsPresenter
import com.prinetra.kindergarten.component_office_teacher.office_list.ContactFiguresFragment
import com.prinetra.kindergarten.component_office_teacher.office_list.OfficeFiguresFragment
import com.prinetra.kindergarten.component_office_teacher.view.OfficeStatisticsView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class OfficeFiguresListActivity : TeacherMvpActivity<OfficeStatisticsView, OfficeStatisticsPresenter>(), OfficeStatisticsView {

    private fun hasRead() = intent.getBundleExtra("DATA")?.getString("type") == "TYPE_HAS_READ"

    override fun getCreateViewLayoutId(): Int = R.layout.office_activity_figures_list

    override fun initViews(savedInstanceState: Bundle?) {
        val page = if (hasRead()) OfficeFiguresFragment::class.java else ContactFiguresFragment::class.java
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, page, intent.getBundleExtra("DATA"), null)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initPresenter(): OfficeStatisticsPresenter = OfficeStatisticsPresenter()

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? =
            builder.setTitle(if (hasRead()) "已读人员" else "未读人员")
}
