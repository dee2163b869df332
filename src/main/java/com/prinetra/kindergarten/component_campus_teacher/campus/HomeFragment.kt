/*
 * Builds a teacher's campus home screen: school name, a top image banner with a page indicator, a
 * school ad banner, a five-column grid of function entries ending in a "more" cell, and two lists
 * of baby course items. loadData asks HomePagePresenter for each section, and the presenter's
 * results come back through the HomeView callbacks (showBanners, showAds, showModules,
 * showBabyClasses, showHomeCourses), which fill the views. initViews must run before those
 * callbacks, because it creates the adapters they cast to or write into. initListeners wires both
 * banners to the same open-link rules. Pull-to-refresh reruns loadData, and a ModuleEvent reruns
 * only the function grid load.
 */
package com.prinetra.kindergarten.component_campus_teacher.campus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.account.security.OpRouter
import app.config2.TeacherSession
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.adapter.IndicatorAdapter
import com.prinetra.kindergarten.common_work.bean.Ads
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean
import com.prinetra.kindergarten.common_work.bean.FunctionBean
import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.eventbus.HomeJumpToBabyKnowledgeEvent
import com.prinetra.kindergarten.common_work.bean.eventbus.HomeJumpToClassEvent
import com.prinetra.kindergarten.common_work.bean.eventbus.ModuleEvent
import com.prinetra.kindergarten.common_work.util.EventBusHolder
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.component_campus_teacher.R
import com.prinetra.kindergarten.component_campus_teacher.activity.FunctionEditActivity
import com.prinetra.kindergarten.component_campus_teacher.adapter.BabyCourseAdapter
import com.prinetra.kindergarten.component_campus_teacher.adapter.BabyLessonAdapter
import com.prinetra.kindergarten.component_campus_teacher.presenter.HomePagePresenter
import com.prinetra.kindergarten.component_campus_teacher.view.GridSpacingDecoration
import com.prinetra.kindergarten.component_campus_teacher.view.HomeView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMvpFragment<HomeView, HomePagePresenter>(), HomeView {

    /**
     * Adapter for the rv_bbkc two-column grid, filled by showBabyClasses; it is lateinit and set
     * in initViews, so a callback arriving before initViews would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var babyCourseAdapter: BabyLessonAdapter

    /**
     * Adapter for the rv_bbzs vertical list, filled by showHomeCourses; it has the same rule as
     * babyCourseAdapter and must be assigned in initViews before any result arrives.
     */
    private lateinit var babyKnowledgeAdapter: BabyCourseAdapter

    override fun createPresenter(): HomePagePresenter {
        return HomePagePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.campus_fragment_new_main_page
    }

    /**
     * Starts every section load at once and returns; the content arrives later through the
     * HomeView callbacks. Pull-to-refresh also calls this, so each load must tolerate running
     * again on a filled screen.
     */
    override fun loadData() {
        showSchoolName()
        loadKnowledge()
        loadFunctions()
        loadAds()
        loadSchoolAds()
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(null, null, false, false, false)
    }

    private fun loadAds() {
        presenter.loadBanners(this@HomeFragment)
    }

    private fun loadSchoolAds() {
        // When no teacher is logged in, an empty school id is sent rather than skipping the
        // request.
        presenter.loadHomePage(TeacherSession.getLogin()?.sch_guid ?: "", getThisActivity())
    }

    private fun loadKnowledge() {
        presenter.loadPopups(this@HomeFragment)
    }

    private fun loadFunctions() {
        presenter.loadOpsCached(this@HomeFragment)
    }

    private fun showSchoolName() {
        // Falls back to an empty name when there is no login, so the view never shows stale or
        // null text.
        requireView().findViewById<TextView>(R.id.tv_school_name).text = TeacherSession.getLogin()?.sch_name ?: ""
    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.tv_bbzs).setThrottledClick {
            EventBusHolder.getInstance().eventBus.post(HomeJumpToBabyKnowledgeEvent())
        }

        requireView().findViewById<TextView>(R.id.tv_bbkc).setThrottledClick {
            EventBusHolder.getInstance().eventBus.post(HomeJumpToClassEvent())
        }

        // A refresh repeats the whole loadData sequence, including the school name, not just the
        // lists.
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).setOnRefreshListener { loadData() }

        // Each banner page is an ImageView; a null model or image still gets the placeholder
        // drawable.
        requireView().findViewById<BGABanner>(R.id.adViewPager)!!.setAdapter(BGABanner.Adapter<ImageView, Ads> { _, itemView, model, _ ->
            ImageLoader.loadImageWithPlaceholder(itemView, model?.img, R.drawable.common_bg_adview)
        })

        // The indicator RecyclerView gets its adapter here, and onPageSelected below casts to
        // IndicatorAdapter, so this setup must come before any page change.
        IndicatorAdapter.setupIndicator(requireView().findViewById<RecyclerView>(R.id.rv_indicator))

        requireView().findViewById<BGABanner>(R.id.adViewPager)!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // Page changes can arrive while the activity is finishing or after the fragment
                // view is gone. view?.findViewById returns null in that case, where requireView
                // would throw, so the indicator is only updated while both still exist.
                if (getThisActivity() != null && !getThisActivity()!!.isFinishing && view?.findViewById<RecyclerView>(R.id.rv_indicator) != null) {

                    (requireView().findViewById<RecyclerView>(R.id.rv_indicator).adapter as IndicatorAdapter).showIndicators(
                            requireView().findViewById<BGABanner>(R.id.adViewPager).itemCount, position)
                }
            }
        })

        // Link rule shared with adsBanner: an empty or null addr does nothing. inapp "0" opens the
        // address with any app that handles ACTION_VIEW. Any other inapp value, null included,
        // opens it in WebBrowserActivity.
        requireView().findViewById<BGABanner>(R.id.adViewPager)!!.setDelegate(BGABanner.Delegate<ImageView, Ads> { _, _, model, _ ->

            if (TextUtils.isEmpty(model?.addr)) {
                return@Delegate
            }

            if (model?.inapp == "0") {
                // startActivity throws ActivityNotFoundException when no app can open the URI, for
                // example an address without a scheme, and the catch keeps the tap from crashing.
                try {
                    val uri = Uri.parse(model.addr)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                WebBrowserActivity.Companion.start(
                    requireContext(), model!!.addr, "", true)
            }
        })

        // Same page binding as the top banner, with its own placeholder drawable.
        requireView().findViewById<BGABanner>(R.id.adsBanner)!!.setAdapter(BGABanner.Adapter<ImageView, Ads> { _, itemView, model, _ ->
            ImageLoader.loadImageWithPlaceholder(itemView, model?.img, R.drawable.common_bg_adbanner)
        })

        // Same branch logic as the top banner delegate; a change to one delegate usually needs the
        // same change in the other.
        requireView().findViewById<BGABanner>(R.id.adsBanner)!!.setDelegate(BGABanner.Delegate<ImageView, Ads> { _, _, model, _ ->

            if (TextUtils.isEmpty(model?.addr)) {
                return@Delegate
            }

            if (model?.inapp == "0") {
                try {
                    val uri = Uri.parse(model.addr)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                WebBrowserActivity.Companion.start(
                    requireContext(), model!!.addr, "", true)
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(getThisActivity()).titleBar(
            requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh)).statusBarColor(R.color.color_f5f6f5).navigationBarColor(R.color.color_f5f6f5).navigationBarDarkIcon(true).statusBarDarkFont(true).init()

        // View type 1 is one function entry and type 2 is the trailing "more" cell; both use the
        // same item layout and differ only in binding and click.
        val commonAdapter = CommonAdapter()

        commonAdapter.addResId(1, R.layout.campus_item_function_teacher)
        commonAdapter.addResId(2, R.layout.campus_item_function_teacher)

        commonAdapter.setPresenter(1, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(commonAdapterBeans: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(commonAdapterBeans, item, position)
                        // Type 1 items are always built by showModules with a FunctionBean whose
                        // op is set, so this cast and data.op hold for every type 1 row.
                        val data = item.value as FunctionBean

                        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
                        ImageLoader.loadImage(ivIcon, data.op.icon)

                        val tvName = view.findViewById<TextView>(R.id.tv_name)
                        tvName.text = data.op.op_name

                        view.setBackgroundResource(android.R.color.transparent)
                    }

                    override fun init(itemView: View) {
                        super.init(itemView)

                        itemView.setOnClickListener {

                            // Reads the bound item at click time, not at init, because a holder is
                            // rebound to different items as the grid scrolls.
                            val data = commonAdapterBean.value as FunctionBean
                            OpRouter.routeOp(context!!, data.op)
                        }
                    }
                }
            }
        })

        commonAdapter.setPresenter(2, object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(commonAdapterBeans: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(commonAdapterBeans, item, position)

                        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
                        // The "more" cell ignores its FunctionBean(-1, -1) value and shows a fixed
                        // icon and label.
                        ivIcon.setImageResource(R.drawable.campus_home_icon_more)

                        val tvName = view.findViewById<TextView>(R.id.tv_name)
                        tvName.text = "更多"

                        view.setBackgroundResource(android.R.color.transparent)
                    }

                    override fun init(itemView: View) {
                        super.init(itemView)

                        itemView.setOnClickListener {
                            // Opens the function editor; after edits, onModuleEvent is the path
                            // that reloads this grid.
                            startActivity(Intent(context, FunctionEditActivity::class.java))
                        }
                    }
                }
            }
        })

        // Turned off so the grid scrolls with the surrounding page instead of on its own.
        requireView().findViewById<RecyclerView>(R.id.rv_data).setNestedScrollingEnabled(false)
        // Five columns: with 7 ops the grid holds 8 items, a full row of 5 followed by a row of 3
        // whose last cell is "more".
        requireView().findViewById<RecyclerView>(R.id.rv_data).setLayoutManager(GridLayoutManager(context, 5))
        requireView().findViewById<RecyclerView>(R.id.rv_data).setAdapter(commonAdapter)
        val gridSplitWidth = DensityUtil.dip2px(requireContext(), 40f)
        requireView().findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(
                SpaceItemDecoration(0, 0, 0, gridSplitWidth, DividerDrawable(0)))

        // One spacing value is shared by the course grid and the knowledge list.
        val splitHeight = DensityUtil.dip2px(requireContext(), 10f)
        babyCourseAdapter = BabyLessonAdapter(getThisActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_bbkc).setLayoutManager(GridLayoutManager(getThisActivity(), 2))
        requireView().findViewById<RecyclerView>(R.id.rv_bbkc).setAdapter(babyCourseAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_bbkc).addItemDecoration(GridSpacingDecoration(splitHeight))

        babyKnowledgeAdapter = BabyCourseAdapter(getThisActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_bbzs).setLayoutManager(LinearLayoutManager(getThisActivity()))
        requireView().findViewById<RecyclerView>(R.id.rv_bbzs).setAdapter(babyKnowledgeAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_bbzs).addItemDecoration(
                SpaceItemDecoration(0, 0, 0, splitHeight, null))
    }

    override fun showError(message: String) {
        ToastUtils.showShort(message)

        // Any error reported to this view also hides the school ad block, whichever section's load
        // failed.
        requireView().findViewById<ConstraintLayout>(R.id.cl_adsBanner).visibility = View.GONE
    }

    override fun showEmptyState() {
    }

    override fun showAds(list: List<Ads>) {
        // With no ads, both the wrapper and the banner are hidden, auto-play is stopped, and the
        // banner is given one default Ads item instead of an empty list.
        if (list.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_adsBanner).visibility = View.GONE
            requireView().findViewById<BGABanner>(R.id.adsBanner).visibility = View.GONE
            requireView().findViewById<BGABanner>(R.id.adsBanner).setAutoPlayAble(false)
            requireView().findViewById<BGABanner>(R.id.adsBanner).setData(listOf(Ads()), null)
        } else {
            requireView().findViewById<BGABanner>(R.id.adsBanner).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_adsBanner).visibility = View.VISIBLE
            // Auto-play only when there is something to rotate: 1 ad gives false, 3 ads give true.
            requireView().findViewById<BGABanner>(R.id.adsBanner).setAutoPlayAble(list.size > 1)
            requireView().findViewById<BGABanner>(R.id.adsBanner).setData(list, null)
        }
    }

    override fun showModules(list: MutableList<Op>) {

        val rv = requireView().findViewById<RecyclerView>(R.id.rv_data)
        (rv.adapter as CommonAdapter).commonAdapterBeans.apply {
            // Clears before rebuilding, so a reload after refresh or a ModuleEvent replaces the
            // entries instead of appending duplicates.
            clear()

            list.forEach {
                val bean = FunctionBean(0, 0)
                bean.op = it
                add(GroupItem.create(1, bean))
            }
        }
        // Trailing "more" cell
        (requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter).commonAdapterBeans.add(
                GroupItem.create(2, FunctionBean(-1, -1)))
        // The whole list changed, so a full refresh is used rather than item-level notifications.
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyDataSetChanged()
    }

    override fun showBanners(list: List<Ads>) {
        // The top banner follows the same empty rule as showAds: one default item, no auto-play,
        // hidden. A non-empty list auto-plays only with more than one item.
        if (list.isEmpty()) {
            requireView().findViewById<BGABanner>(R.id.adViewPager).setAutoPlayAble(false)
            requireView().findViewById<BGABanner>(R.id.adViewPager).setData(listOf(Ads()), null)
            requireView().findViewById<BGABanner>(R.id.adViewPager).visibility = View.GONE
        } else {
            requireView().findViewById<BGABanner>(R.id.adViewPager).setAutoPlayAble(list.size > 1)
            requireView().findViewById<BGABanner>(R.id.adViewPager).setData(list, null)
            requireView().findViewById<BGABanner>(R.id.adViewPager).visibility = View.VISIBLE
        }
    }

    override fun showBabyClasses(list: MutableList<BabyCourseBean>?) {
        // A null list leaves the current items in place; only a non-null list replaces them.
        if (list != null) {
            babyCourseAdapter.setNewData(list)
        }
    }

    override fun showHomeCourses(list: MutableList<BabyCourseBean>?) {
        // Same null rule as showBabyClasses: a null result keeps what the list already shows.
        if (list != null) {
            babyKnowledgeAdapter.setNewData(list)
        }
    }

    /**
     * Delivered on the main thread, so loadFunctions and the grid update it leads to can touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModuleEvent(event: ModuleEvent) {
        loadFunctions()
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
