/*
 * Puts a two-tab strip (学生 / 老师) in the HtToolbar and shows a StudentFiguresFragment or
 * TeacherFiguresFragment in layout_frame for the selected tab. initViews styles the strip and
 * registers the select listener. It then picks the starting tab from the IDENTITY argument and
 * shows it. Both child fragments get this fragment's own arguments unchanged, so the content id
 * and read type passed in here reach whichever list is visible.
 */
package com.prinetra.kindergarten.component_notice_teacher.fragment

import android.os.Bundle
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_notice_teacher.presenter.FiguresPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeAuditView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil

class NoticeTabFragment : BaseMvpFragment<NoticeAuditView, FiguresPresenter>(), NoticeAuditView {


    override fun onDestroyView() {
        super.onDestroyView()


    }

    override fun getLayoutId(): Int = R.layout.fragment_has_read_figures_list

    override fun initListeners() {
    }

    override fun createPresenter(): FiguresPresenter = FiguresPresenter()

    override fun initViews(bundle: Bundle?) {
        requireView().findViewById<HtToolbar>(R.id.toolbar_title).apply {

            this.tabLayout.setHasAnimate(false)

            this.setBackgroundColor(ColorUtils.getColor(R.color.white))
            setTitle("")
            setShowTabLayout(true)
            this.tabLayout.setBackgroundColor(ColorUtils.getColor(R.color.white))

            this.tabLayout.mTabLayout?.setBackgroundColor(ColorUtils.getColor(R.color.white))

            // The margins are cleared and the width set to MATCH_PARENT on the existing params
            // object. The params are then assigned back to tabLayout, which makes the view apply
            // the new size.
            val params = this.tabLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.apply {

                leftMargin = 0
                rightMargin = 0
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            this.tabLayout.layoutParams = params

            this.tabLayout.setmSelectColor(ColorUtils.getColor(R.color.colorPrimary))
            this.tabLayout.setmUnSelectColor(ColorUtils.getColor(R.color.color_999999))

            this.tabLayout.mTabLayout?.setIndicatorColor(ColorUtils.getColor(R.color.colorPrimary))
            this.tabLayout.setSimpleTab(arrayOf("学生", "老师"), 0)
            // Reselecting the current tab does nothing. Selecting a different tab replaces the
            // child through showTab.
            this.tabLayout.setTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    LogUtils.d("====??==" + position)
                    showTab(position)
                }
            })

            // Only the exact string identity_student starts on tab 0. Any other value, or a
            // missing argument, starts on tab 1, the teacher list.
            var id=0

            when(arguments?.getString("IDENTITY")){
                "identity_student" ->id=0
                else->id =1
            }
            // Besides marking the tab as selected, the starting child is shown by a direct showTab
            // call.
            this.tabLayout.setSelectTab(id)
            showTab(id)

        }
    }

    /**
     * Positions other than 0 and 1 show nothing. Each child is tagged with its class's toString()
     * text and receives the same arguments Bundle.
     */
    private fun showTab(it: Int) {

        when (it) {

            0 -> FragmentUtil.showFragment(childFragmentManager, R.id.layout_frame, StudentFiguresFragment::class.java, arguments, StudentFiguresFragment::class.java.toString())


            1 -> FragmentUtil.showFragment(childFragmentManager, R.id.layout_frame, TeacherFiguresFragment::class.java, arguments, TeacherFiguresFragment::class.java.toString())


        }

    }

    override fun initData() {
    }
}
