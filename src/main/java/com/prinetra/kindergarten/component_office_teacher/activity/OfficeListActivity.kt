/*
 * The office mail screen that COMPONENT_OFFICE opens: the toolbar's tab strip switches between
 * the inbox and the outbox, each an OfficeListFragment kept under its own tag in layout_frame.
 * The toolbar writes a new letter and opens the shown list's filter dialog. As the fragments'
 * SelectKeyProvider it gives no search key.
 */
package com.prinetra.kindergarten.component_office_teacher.activity

import android.os.Bundle
import android.view.View
import app.account.security.PermissionChecker
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_office_teacher.OfficeTypes
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.office.OfficeSelectPresenter
import com.prinetra.kindergarten.component_office_teacher.office_list.OfficeListFragment
import com.prinetra.kindergarten.component_office_teacher.view.OfficeSelectView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

/**
 * box holds the tab position last passed to showBox. It starts at OfficeTypes.INBOX, and the
 * filter button builds its fragment tag from it, so it must always equal the position of the
 * fragment on screen.
 */
class OfficeListActivity : TeacherMvpActivity<OfficeSelectView, OfficeSelectPresenter>(), OfficeSelectView {

    private var box = OfficeTypes.INBOX

    override fun getCreateViewLayoutId(): Int = R.layout.office_activity_office_list

    override fun initViews(savedInstanceState: Bundle?) {
        mBaseToolbar.setNewTab(true, false)
        mBaseToolbar.tabLayout.setSimpleTab(arrayOf("收件箱", "发件箱"), OfficeTypes.INBOX)
        mBaseToolbar.setTabListener(object : OnTabSelectListener {
            // A tapped tab shows its box. Tapping the tab already selected does nothing.
            override fun onTabSelect(position: Int) = showBox(position)

            override fun onTabReselect(position: Int) {
            }
        })
        // Showing the inbox here fills the frame before any tab is tapped and sets box to match
        // the first selected tab.
        showBox(OfficeTypes.INBOX)
    }

    private fun showBox(position: Int) {
        // box is set before the fragment is shown, so a filter tap right after a switch finds the
        // box that was just opened.
        box = position
        val inBox = position == OfficeTypes.INBOX
        // The tag comes from the position. For example, a position of 1 gives "office_box_1", the
        // same string the filter button builds from box.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_frame, OfficeListFragment::class.java,
                OfficeListFragment.createArguments(true, inBox), "office_box_$position")
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initPresenter(): OfficeSelectPresenter = OfficeSelectPresenter()

    override fun getSelectKey(): String = ""

    /**
     * The filter tap uses as? and ?., so it does nothing when no OfficeListFragment is found under
     * the current tag.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("办公")
                .addRightImage(R.drawable.nav_icon_add, View.OnClickListener {
                    // Without this permission, the add button does nothing and shows no message.
                    if (PermissionChecker.hasPerm040202()) OfficeEditActivity.start(this)
                })
                .addRightImage(R.drawable.nav_icon_choose, View.OnClickListener {
                    (FragmentUtil.findFragment(supportFragmentManager, R.id.layout_frame, "office_box_$box") as? OfficeListFragment)?.openFilterDialog()
                })
    }
}
