/*
 * Shows a two-tab screen that swaps a student list and a teacher list of figures inside one frame.
 * initViews styles the toolbar's tab strip, installs the tab titles and a select listener, then
 * picks the starting tab from the IDENTITY argument. showTabFragment is the one path used both at
 * startup and on every tab change. It passes this fragment's own arguments to whichever child it
 * shows, so both children get the same inputs. The presenter and the data hooks do nothing here,
 * so any loading must happen in the child fragments.
 */
package com.prinetra.kindergarten.component_notice_teacher.fragment

import android.os.Bundle
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_notice_teacher.presenter.NoticeDraftPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeCountView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class UnreadFiguresListFragment: BaseMvpFragment<NoticeCountView, NoticeDraftPresenter>(), NoticeCountView{

    override fun getLayoutId(): Int {
        return R.layout.fragment_un_read_figures_list
    }

    override fun createPresenter(): NoticeDraftPresenter {
        return NoticeDraftPresenter()
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setHasAnimate(false)
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setBackgroundColor(ColorUtils.getColor(R.color.white))
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setTitle("");
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).setShowTabLayout(true);
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setBackgroundColor(ColorUtils.getColor(R.color.white))
        (requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.mTabLayout)?.setBackgroundColor(ColorUtils.getColor(R.color.white))
        (requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
        (requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
        (requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.layoutParams as ViewGroup.MarginLayoutParams).width = -1
        // The margins and the width of -1 (ViewGroup.LayoutParams.MATCH_PARENT) were written into
        // the existing params object above. Setting that object back makes the view apply them, so
        // the tab strip spans the whole toolbar.
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setLayoutParams(requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.layoutParams);
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setmSelectColor(
            ColorUtils.getColor(R.color.colorPrimary)
        )
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setmUnSelectColor(
            ColorUtils.getColor(R.color.color_999999)
        )
        (requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.mTabLayout)?.setIndicatorColor(
            ColorUtils.getColor(R.color.colorPrimary)
        )
        // The titles come from splitting one comma-separated string into two tabs, and their
        // positions 0 and 1 match the branches in showTabFragment. Adding a title needs a matching
        // branch there, or selecting it shows nothing.
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setSimpleTab(
            "学生,老师".split(",").toTypedArray(),
            0
        )
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setTabSelectListener(object :
            OnTabSelectListener {
            // Each selection replaces the child in layout_frame, while reselecting the current tab
            // does nothing.
            override fun onTabSelect(position: Int) {
                LogUtils.d("====??==$position")
                showTabFragment(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        // The student identity opens the first tab, every other identity the second
        var currentIndex = if (arguments?.getString("IDENTITY").equals("identity_student")) 0 else 1
        // A missing arguments bundle or IDENTITY key yields null, and null.equals(...) is false in
        // Kotlin, so tab 1 is chosen. The tab is highlighted here and its child is shown by an
        // explicit call, so startup does not depend on setSelectTab firing the listener.
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).tabLayout.setSelectTab(currentIndex)
        showTabFragment(currentIndex)
    }

    override fun initListeners() {
    }

    /**
     * Each child is shown with its class name as the tag and with the parent's arguments. An index
     * other than 0 or 1 matches no branch and leaves the frame as it was.
     */
    private fun showTabFragment(index: Int) {
        when(index) {
            0 -> FragmentUtil.showFragment(childFragmentManager, R.id.layout_frame, StudentFiguresFragment::class.java, arguments, StudentFiguresFragment::class.java.toString())
            1 -> FragmentUtil.showFragment(childFragmentManager, R.id.layout_frame, TeacherFiguresFragment::class.java, arguments, TeacherFiguresFragment::class.java.toString())
        }

    }
}
