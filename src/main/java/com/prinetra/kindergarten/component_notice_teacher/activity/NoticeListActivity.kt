/*
 * The notice list screen that COMPONENT_NOTICE opens: a NoticeListFragment with its operate bar
 * (unread count, mark all read, edit mode) in layout_frame. The toolbar adds a notice and opens
 * the fragment's filter dialog. As the fragment's SelectKeyProvider it gives no search key.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import android.os.Bundle
import android.view.View
import app.account.security.PermissionChecker
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_notice_teacher.fragment.NoticeListFragment
import com.prinetra.kindergarten.component_notice_teacher.presenter.NoticeTypePresenter
import com.prinetra.kindergarten.component_notice_teacher.provider.SelectKeyProvider
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeBaseView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class NoticeListActivity : TeacherMvpActivity<NoticeBaseView, NoticeTypePresenter>(), NoticeBaseView, SelectKeyProvider {

    override fun getCreateViewLayoutId(): Int = R.layout.notice_activity_notice_list

    override fun initViews(savedInstanceState: Bundle?) {
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, NoticeListFragment::class.java,
                NoticeListFragment.newArguments(true), null)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initPresenter(): NoticeTypePresenter = NoticeTypePresenter()

    override fun getSelectKey(): String = ""

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("通知管理")
                .addRightImage(R.drawable.nav_icon_add, View.OnClickListener {
                    if (PermissionChecker.hasPerm030202()) NoticeEditActivity.startActivity(this)
                })
                .addRightImage(R.drawable.nav_icon_choose, View.OnClickListener {
                    (FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, null) as? NoticeListFragment)?.showExportDialog()
                })
    }
}
