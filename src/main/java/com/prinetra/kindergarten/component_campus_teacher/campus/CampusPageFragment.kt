/*
 * Drives the teacher campus home screen. initView sets up a toolbar that fades in as the app bar
 * collapses, two ad banners, a five-column function grid, and two course lists switched by radio
 * buttons. loadData asks the presenter for ops, banners, popups and campus checks, and the
 * presenter answers through the AttendanceView callbacks (showModules, showBanners, showAds,
 * showAttendance, showEmptyState), which fill the views. Pull-to-refresh reruns loadData, and a
 * ModuleEvent reloads only the ops. setupFunctions must run before showModules, because
 * showModules casts rv_data's adapter to CommonAdapter.
 */
package com.prinetra.kindergarten.component_campus_teacher.campus

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.blankj.utilcode.util.BarUtils
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.Ads
import com.prinetra.kindergarten.common_work.bean.CampusCheckBean
import com.prinetra.kindergarten.common_work.bean.FunctionBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.eventbus.ModuleEvent
import com.prinetra.kindergarten.component_campus_teacher.R
import com.prinetra.kindergarten.component_campus_teacher.activity.FunctionEditActivity
import com.prinetra.kindergarten.component_campus_teacher.view.AttendanceView
import com.prinetra.kindergarten.component_campus_teacher.presenter.CampusPresenter
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import app.account.security.OpRouter
import app.config2.TeacherSession

import kotlinx.android.synthetic.main.campus_fragment_campus_page.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CampusPageFragment : BaseMvpFragment<AttendanceView, CampusPresenter>(), AttendanceView {

    /**
     * Builds the grid adapter with two view types. Type 1 shows an op's icon and name and routes
     * to that op on click. Type 2 is the fixed trailing "更多" tile, which opens
     * FunctionEditActivity.
     */
    private fun setupFunctions() {
        val adapter = CommonAdapter()
        // Both view types share one item layout; only the bound data and the click target differ.
        adapter.addResId(1, R.layout.campus_item_function_teacher)
        adapter.addResId(2, R.layout.campus_item_function_teacher)

        adapter.setPresenter(1, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return (object : CommonAdapter.CommonAdapterHolder() {
                    override fun init(itemView: View) {
                        super.init(itemView)
                        itemView.setOnClickListener {
                            // The bean is read inside the listener when the click happens, not
                            // captured in init.
                            val bean = commonAdapterBean.value as FunctionBean
                            // context!! throws if a click arrives while the fragment is detached.
                            OpRouter.routeOp(context!!, bean.op)
                        }
                    }

                    override fun handle(commonAdapterBeanList: List<GroupItem>, temple: GroupItem, position: Int) {
                        super.handle(commonAdapterBeanList, temple, position)
                        val bean = temple.value as FunctionBean
                        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
                        ImageLoader.loadImage(ivIcon,  bean.op.icon)
                        val tvName = view.findViewById<TextView>(R.id.tv_name)
                        tvName.text = bean.op.op_name
                        view.setBackgroundResource(android.R.color.transparent)
                    }
                })
            }
        })

        adapter.setPresenter(2, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return (object : CommonAdapter.CommonAdapterHolder() {
                    override fun init(itemView: View) {
                        super.init(itemView)
                        itemView.setOnClickListener {
                            startActivity(Intent(context, FunctionEditActivity::class.java))
                        }
                    }

                    override fun handle(commonAdapterBeanList: List<GroupItem>, temple: GroupItem, position: Int) {
                        super.handle(commonAdapterBeanList, temple, position)
                        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
                        ivIcon.setImageResource(R.drawable.campus_icon_all_function)
                        val tvName = view.findViewById<TextView>(R.id.tv_name)
                        tvName.text = "更多"
                        view.setBackgroundResource(android.R.color.transparent)
                    }
                })
            }
        })

        // With nested scrolling off, the grid moves with the enclosing page instead of scrolling
        // on its own.
        rv_data.isNestedScrollingEnabled = false
        // Five items per row; for example, 9 ops plus the "more" tile fill exactly two rows.
        rv_data.layoutManager = GridLayoutManager(context, 5)
        rv_data.adapter = adapter

        // The same 15dp spacing, converted to pixels, is applied on all four sides of each cell.
        val space = DensityUtil.dp2px(requireContext(), 15f)
        rv_data.addItemDecoration(SpaceItemDecoration(space, space, space, space, DividerDrawable(0)))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Pads the toolbar root by the status bar height so the title sits below the status bar on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar_title.getmRootView().setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }
        toolbar_title.tabLayout.visibility = View.GONE
        toolbar_title.setBackgroundColor(ColorUtils.getColor(R.color.colorPrimary))
        // Fade the toolbar background in while the app bar collapses
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                appBarLayout?.let {
                    // scrollRange is how far the app bar can move before only the toolbar remains;
                    // i goes from 0 when expanded to negative values while collapsing. With
                    // scrollRange 400 and i = -100, alpha is 255 * 100 / 400 = 63 (integer
                    // division). Once i reaches -scrollRange, alpha is clamped to 255. If
                    // scrollRange is 0, the check 0 > 0 fails and the else branch runs, so there
                    // is no division by zero.
                    val scrollRange = appBarLayout.height - toolbar_title.height
                    if (i > -scrollRange) {
                        toolbar_title.background.alpha = 255 * -i / scrollRange
                    } else {
                        toolbar_title.background.alpha = 255
                    }
                }
            }
        })
        // Falls back to an empty title when there is no login bean or no school name.
        toolbar_title.setTitle(TeacherSession.getLoginBean()?.sch_name ?: "")
        toolbar_title.setTitleTextColor(ColorUtils.getColor(R.color.white))

        homeBanner.setAdapter(HomeBannerLoader)
        homeBanner.setDelegate(object : BGABanner.Delegate<ImageView, Ads> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, ads: Ads?, position: Int) {
                // A null or empty addr makes the click do nothing. inapp "0" hands the address to
                // the system with ACTION_VIEW. Any other inapp value, including null, opens it in
                // WebBrowserActivity. Exceptions from parsing or starting the activity are caught
                // and printed, so a link nothing can handle does not crash the page.
                if (!TextUtils.isEmpty(ads?.addr)) {
                    if (ads?.inapp == "0") {
                        try {
                            val uri = Uri.parse(ads.addr)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        WebBrowserActivity.start(requireContext(), ads!!.addr, "", true)
                    }
                }
            }
        })

        adsBanner.setAdapter(AdsBannerLoader)
        adsBanner.setDelegate(object : BGABanner.Delegate<ImageView, Ads> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, ads: Ads?, position: Int) {
                // Same click rules as homeBanner.
                if (!TextUtils.isEmpty(ads?.addr)) {
                    if (ads?.inapp == "0") {
                        try {
                            val uri = Uri.parse(ads.addr)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        WebBrowserActivity.start(requireContext(), ads!!.addr, "", true)
                    }
                }
            }
        })

        setupFunctions()

        // Each button shows a BabyCourseFragment with its own argument ("2" for the first button,
        // "1" for the second) under the tag suffix "1" or "2". refreshFragments looks the
        // fragments up by these exact tags, so the two places must stay in step.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radioBtn_1) {
                FragmentUtil.showFragment(childFragmentManager, R.id.layout_fragment, BabyCourseFragment::class.java, BabyCourseFragment.newInstance("2"), BabyCourseFragment::class.java.toString() + "1")
            } else if (checkedId == R.id.radioBtn_2) {
                FragmentUtil.showFragment(childFragmentManager, R.id.layout_fragment, BabyCourseFragment::class.java, BabyCourseFragment.newInstance("1"), BabyCourseFragment::class.java.toString() + "2")
            }
        }
        // Checking the first button fires the listener above, so the first course list shows on
        // open unless the layout already checks that button.
        radioGroup.check(R.id.radioBtn_1)

    }

    /**
     * Rebuilds the grid from scratch: it clears the adapter's list, adds one type-1 item per op in
     * order, then appends the type-2 "more" tile. For example, 4 ops give 5 items. An empty list
     * leaves only the "more" tile.
     */
    override fun showModules(moduleList: List<Op>) {
        val commonAdapterBeanList = (rv_data.adapter as CommonAdapter).commonAdapterBeans
        commonAdapterBeanList.clear()
        for (op in moduleList) {
            val functionBean = FunctionBean(0, 0)
            functionBean.op = op
            commonAdapterBeanList.add(GroupItem.create(1, functionBean))
        }
        // Trailing "more" entry that opens the function editor
        (rv_data.adapter as CommonAdapter).commonAdapterBeans.add(GroupItem.create(2, FunctionBean(-1, -1)))
        rv_data.adapter?.notifyDataSetChanged()

    }

    /**
     * An empty list hides the ads banner, stops autoplay and replaces its data with one blank Ads.
     * Autoplay runs only when there are at least two ads.
     */
    override fun showAds(list: List<Ads>) {
        if (list.isEmpty()) {
            adsBanner.visibility = View.GONE
            adsBanner.setAutoPlayAble(false)
            adsBanner.setData(listOf(Ads()), null)
        } else {
            adsBanner.visibility = View.VISIBLE
            adsBanner.setAutoPlayAble(list.size > 1)
            adsBanner.setData(list, null)
        }
    }

    /**
     * Only ends the pull-to-refresh state; no views are changed.
     */
    override fun showEmptyState() {
        layout_refresh.finishSuccess(null, null, false, false, false)
    }

    /**
     * Rebuilds the flipper: it stops it, removes old pages, and adds one page per pair of entries.
     * For example, 5 checks give the pages (0,1), (2,3) and (4), and the last page hides its
     * second row. An empty list adds no pages and shows layout_check_empty.
     */
    override fun showAttendance(checkList: MutableList<CampusCheckBean>) {
        vFlipper.stopFlipping()
        vFlipper.removeAllViews()
        // Each flipper page shows up to two check entries
        for (i in checkList.indices step 2) {
            val view = layoutInflater.inflate(R.layout.campus_item_update, null)
            vFlipper.addView(view)
            var bean = checkList[i]
            val typeFirst = view.findViewById<TextView>(R.id.tv_type_first)
            typeFirst.text = bean.type
            val descFirst = view.findViewById<TextView>(R.id.tv_desc_first)
            descFirst.text = bean.msg
            if (i + 1 < checkList.size) {
                view.findViewById<LinearLayout>(R.id.layout_second).visibility = View.VISIBLE
                bean = checkList[i + 1]
                val typeSecond = view.findViewById<TextView>(R.id.tv_type_second)
                typeSecond.text = bean.type
                val descSecond = view.findViewById<TextView>(R.id.tv_desc_second)
                descSecond.text = bean.msg
            } else {
                view.findViewById<LinearLayout>(R.id.layout_second).visibility = View.GONE
            }
        }
        // Pages change every 2000 ms.
        vFlipper.flipInterval = 2000
        vFlipper.startFlipping()
        if (checkList.isEmpty()) {
            layout_check_empty.visibility = View.VISIBLE
        } else {
            layout_check_empty.visibility = View.GONE
        }
    }


    /**
     * An empty list swaps the banner for the static default image. Either way, this callback also
     * ends the pull-to-refresh.
     */
    override fun showBanners(list: List<Ads>) {
        if (list.isEmpty()) {
            homeBanner.setAutoPlayAble(false)
            homeBanner.setData(listOf(Ads()), null)
            homeBanner.visibility = View.GONE
            iv_banner_default.visibility = View.VISIBLE
        } else {
            homeBanner.setAutoPlayAble(list.size > 1)
            homeBanner.setData(list, null)
            homeBanner.visibility = View.VISIBLE
            iv_banner_default.visibility = View.GONE
        }
        layout_refresh.finishSuccess(null, null, false, false, false)
    }

    /**
     * Finds the two course fragments by the tags the radio listener uses. Only fragments that
     * already exist are refreshed, so a tab that was never opened is skipped.
     */
    private fun refreshFragments() {
        val fragment1 = FragmentUtil.findFragment(childFragmentManager, R.id.layout_fragment, BabyCourseFragment::class.java.toString() + "1")
        val fragment2 = FragmentUtil.findFragment(childFragmentManager, R.id.layout_fragment, BabyCourseFragment::class.java.toString() + "2")
        if (fragment1 is BabyCourseFragment) {
            fragment1.fetchData()
        }
        if (fragment2 is BabyCourseFragment) {
            fragment2.fetchData()
        }
    }


    /**
     * Opts in to event registration, which onModuleEvent needs in order to receive ModuleEvent.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Pull-to-refresh reruns the full loadData.
     */
    override fun initListeners() {
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.campus_fragment_campus_page
    }

    /**
     * Starts four separate presenter loads whose results arrive through the show callbacks in any
     * order, then re-fetches the child course lists.
     */
    override fun loadData() {
        presenter.loadOpsCached(this)
        presenter.loadBanners(this)
        presenter.loadPopups(this)
        presenter.loadCampusChecks(this)
        refreshFragments()
    }

    override fun createPresenter(): CampusPresenter {
        return CampusPresenter()
    }

    /**
     * Runs on the main thread because the result updates views. Only the op list is reloaded;
     * banners and checks stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModuleEvent(event: ModuleEvent) {
        presenter.loadOpsCached(this)
    }
}
