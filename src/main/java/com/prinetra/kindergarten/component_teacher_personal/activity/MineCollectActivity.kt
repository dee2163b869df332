/*
 * Shows the teacher's collected items as a paged, pull-to-refresh list with two tabs. The selected
 * tab sets menuType to 1 or 2, and mPage tracks the page; every load goes through initData to the
 * presenter, which answers through onSuccess or onError. The row binder and click handler read
 * menuType when they run, so rows always follow the current tab. Coming back from a detail screen
 * opened with request code 10001 reloads the first page.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.AccountSecurity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.tablayout.TabEntity
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.bean.CollectBean
import com.prinetra.kindergarten.component_teacher_personal.bean.Info
import com.prinetra.kindergarten.component_teacher_personal.presenter.CollectPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.CollectView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_mine_collect.*

class MineCollectActivity :
    TeacherMvpActivity<CollectView, CollectPresenter>(),
    CollectView {
    // Built once in initViews; the order of these entries fixes the mapping from tab position to
    // menuType.
    private val tabEntities = ArrayList<CustomTabEntity>() //动态数组

    // 1 marks the first page: onSuccess then replaces the list instead of appending, and onError
    // reports it as a full failure.
    var mPage: Int = 1
    // Derived as tab position + 1 (position 0 gives 1, position 1 gives 2) and sent with every
    // load request.
    var menuType: Int = 1 // 1课程 2文章

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_collect
    }

    // Tab switch, refresh, load-more and return from detail all end here, so mPage and menuType
    // must already be set before calling.
    override fun initData() {
        present.loadCollect(mActivity, menuType, mPage)
    }

    override fun initListener() {
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Resetting the page makes onSuccess clear the previous tab's rows instead of
                // appending to them.
                menuType = position + 1
                mPage = 1
                initData()
            }

            override fun onTabReselect(position: Int) {

            }

        })
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, so after two load-mores mPage is 3 and onSuccess
                // appends that page.
                mPage++
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                initData()
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tabEntities.add(TabEntity("收藏的课程"))
        tabEntities.add(TabEntity("收藏的文章"))
        tab_layout.setTabData(tabEntities)

        // adapter is lateinit and used by onSuccess, so it must be assigned here before any load
        // result arrives.
        adapter = CommonAdapter().apply {
            resId = R.layout.mine_item_collect
            presenter = object : CommonAdapter.PresenterFactory() {
                override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                    return object : CommonAdapter.CommonAdapterHolder() {
                        override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                            super.handle(list, item, position)
                            // onSuccess wraps each Info with GroupItem.of, so the cast holds for
                            // every row.
                            val info = item.value as Info
                            view.findViewById<TextView>(R.id.tv_name).text = info.course_title
                            // Rows are reused, so the article branch must clear the text, or a
                            // recycled course row would keep its counts.
                            if (menuType == 1) {
                                view.findViewById<TextView>(R.id.tv_info).text = getString(R.string.mine_collect, info.course_nums, info.nums)
                            } else {
                                view.findViewById<TextView>(R.id.tv_info).text = ""
                            }
                            val imageView: ImageView = view.findViewById<ImageView>(R.id.iv_icon)
                            ImageLoader.load(
                                imageView,
                                info.url,
                                R.drawable.shape_rectangle_gradient_ccf88f_2cd77a_corner_4
                            )
                        }

                        override fun init(view: View) {
                            super.init(view)
                            view.setOnClickListener {
                                // Reads the holder's current item when clicked instead of
                                // capturing one, so the listener set once in init stays right
                                // after rebinding.
                                val info = commonAdapterBean.value as Info
                                // Request code 10001 is matched in onActivityResult to reload the
                                // list when the detail screen returns.
                                WebBrowserActivity.startForResultWithTitle(
                                    view.context,
                                    AccountSecurity.appendSessionParams(info.dts_url),
                                    if (menuType == 1) "课程详情" else "文章详情",
                                    true,
                                    WorkConstants.REQUEST_H5
                                )
                            }
                        }
                    }
                }


            }
        }
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = adapter
        val topMargin = resources.getDimensionPixelSize(R.dimen.dimen_20)
        rv_data.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                topMargin,
                DividerDrawable(ContextCompat.getColor(this, R.color.color_f1f4f2))
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so any result code from the detail screen triggers a
        // first-page reload.
        if (requestCode == WorkConstants.REQUEST_H5) {
            mPage = 1
            initData()
        }
    }

    override fun onError(errorMsg: String) {
        refresh_layout.finishFailure(rv_data, layout_empty, mPage == 1, false, errorMsg)

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("我的收藏")
    }

    override fun initPresenter(): CollectPresenter {
        return CollectPresenter()
    }

    override fun onSuccess(data: CollectBean) {
        // Page 1 replaces the list; later pages are appended to the rows already shown.
        if (mPage == 1) {
            adapter.commonAdapterBeans.clear()
        }
        for (info in data.info) {
            adapter.commonAdapterBeans.add(GroupItem.createDefault(info))
        }
        adapter.notifyDataSetChanged()
        // The empty flag uses the adapter's total count, while the no-more flag comes from this
        // page alone, so a later page with zero items keeps the earlier rows and marks the end.
        refresh_layout.finishSuccess(
            rv_data,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            data.info.isEmpty(),
            true,
            "暂无数据"
        )
    }

    lateinit var adapter: CommonAdapter
}
