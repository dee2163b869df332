/*
 * Who has or has not read a notice. NoticeDetailActivity hands a DATA bundle (notice id under
 * AppConstants.TONGZHI_ID_KEY, "type" TYPE_HAS_READ or TYPE_UN_READ, "IDENTITY"); the read list
 * goes to NoticeTabFragment, the unread one to UnreadFiguresListFragment. Both show a student and
 * a teacher tab and pass the bundle on to the list fragments.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import android.os.Bundle
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_notice_teacher.fragment.NoticeTabFragment
import com.prinetra.kindergarten.component_notice_teacher.fragment.UnreadFiguresListFragment
import com.prinetra.kindergarten.component_notice_teacher.presenter.NoticeSearchPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeReadView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class NoticeFiguresListActivity : TeacherMvpActivity<NoticeReadView, NoticeSearchPresenter>(), NoticeReadView {

    private fun hasRead() = intent.getBundleExtra("DATA")?.getString("type") == "TYPE_HAS_READ"

    override fun getCreateViewLayoutId(): Int = R.layout.notice_activity_figures_list

    override fun initViews(savedInstanceState: Bundle?) {
        val page = if (hasRead()) NoticeTabFragment::class.java else UnreadFiguresListFragment::class.java
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, page, intent.getBundleExtra("DATA"), null)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initPresenter(): NoticeSearchPresenter = NoticeSearchPresenter()

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? =
            builder.setTitle(if (hasRead()) "已读人员" else "未读人员")
}
