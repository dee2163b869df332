/*
 * Shows a vertical list of baby courses or articles for the type held in the fragment arguments,
 * and switches between the list and an empty layout. On first load, fetchData asks
 * BabyCoursePresenter for courses of that type. Results come back through the BabyCourseListView
 * callbacks onListSuccess or onListFailure. initView builds a CommonAdapter whose holders bind
 * each GroupItem's BabyCourseBean and open its dts_url on tap. Type "2" switches rows to article
 * mode, with no detail line and "文章详情" as the browser title.
 */
package com.prinetra.kindergarten.component_campus_teacher.campus

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account.security.AccountSecurity
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean
import com.prinetra.kindergarten.component_campus_teacher.R
import com.prinetra.kindergarten.component_campus_teacher.view.BabyCourseListView
import com.prinetra.kindergarten.component_campus_teacher.presenter.BabyCoursePresenter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class BabyCourseFragment :
    BaseMvpFragment<BabyCourseListView, BabyCoursePresenter>(), BabyCourseListView {

    companion object Factory {
        // Builds the arguments bundle carrying the course type.
        fun newInstance(type: String): Bundle {
            // Returns only the Bundle, not a fragment, so the caller must set it as the fragment's
            // arguments; both fetchData and the row holders read "type" from there.
            val args = Bundle()
            args.putString("type", type)
            return args
        }
    }

    override fun loadData() {
        fetchData()
    }

    fun fetchData() {
        // Missing arguments or a missing key both send "" to the presenter, and "" is not "2", so
        // the type counts as course mode.
        val type: String = arguments?.getString("type") ?: ""
        presenter.loadCourses(this, type)
    }

    override fun getLayoutId(): Int = R.layout.campus_fragment_baby_course

    fun onInvisible() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val adapter = CommonAdapter()
        adapter.resId = R.layout.campus_item_baby_course
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(
                        list: MutableList<GroupItem>,
                        groupItem: GroupItem,
                        position: Int,
                    ) {
                        super.handle(list, groupItem, position)
                        val bean = groupItem.value as BabyCourseBean
                        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                        tvTitle.text = bean.course_title
                        // Requires arguments to be set, since the !! throws otherwise. In course
                        // mode, c_num 8 and nums 120 give "8讲 | 120人学习".
                        if (arguments!!.getString("type") == "2") {
                            view.findViewById<TextView>(R.id.tv_detail).visibility =
                                View.GONE
                        } else {
                            view.findViewById<TextView>(R.id.tv_detail).visibility =
                                View.VISIBLE
                            view.findViewById<TextView>(R.id.tv_detail).text =
                                "${bean.c_num}讲 | ${bean.nums}人学习"
                        }
                        val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
                        ImageLoader.loadImage(ivPic, bean.img, R.drawable.pic_default)
                    }

                    /**
                     * The listener is attached in init but reads commonAdapterBean only when
                     * tapped, so it uses the bean last bound by handle. A null or empty dts_url
                     * makes the tap do nothing.
                     */
                    override fun init(view: View) {
                        super.init(view)
                        view.setOnClickListener {
                            val bean = commonAdapterBean.value as BabyCourseBean
                            if (!TextUtils.isEmpty(bean.dts_url)) {
                                WebBrowserActivity.start(
                                    view.context,
                                    AccountSecurity.appendSessionParams(bean.dts_url!!),
                                    if (arguments!!.getString("type") == "2") "文章详情" else "课程详情",
                                    true
                                )
                            }
                        }
                    }
                }
            }
        })
        // requireView means initView must run after the fragment's view exists. The
        // SpaceItemDecoration puts 20dp into two of its four offsets.
        requireView().findViewById<RecyclerView>(R.id.rv_data).run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            addItemDecoration(
                SpaceItemDecoration(
                    0,
                    DensityUtil.DensityUtils.dpToPx(requireContext(), 20f),
                    0,
                    DensityUtil.DensityUtils.dpToPx(requireContext(), 20f),
                    DividerDrawable(0)
                )
            )
        }
    }

    /**
     * Relies on the adapter set in initView. Zero items hides rv_data and shows layout_empty; any
     * other count does the reverse.
     */
    private fun updateEmptyView() {
        val adapter = (requireView().findViewById<View>(R.id.rv_data) as RecyclerView).adapter!!
        if (adapter.itemCount == 0) {
            (requireView().findViewById<View>(R.id.rv_data) as RecyclerView).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
        } else {
            (requireView().findViewById<View>(R.id.rv_data) as RecyclerView).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_empty).visibility = View.GONE
        }
    }

    /**
     * Replaces rather than appends: old beans are cleared and a null list counts as empty. Each
     * bean is wrapped by GroupItem.toGroupItems before the adapter is notified and the empty state
     * is recomputed.
     */
    override fun onListSuccess(list: List<BabyCourseBean?>?) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter
        adapter.commonAdapterBeans.clear()
        adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault((list ?: ArrayList()).filterNotNull()))
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    /**
     * Leaves the current items in place and only recomputes visibility. A failure before any
     * success shows layout_empty, while a failure after one keeps the earlier list.
     */
    override fun onListFailure() {
        updateEmptyView()
    }

    /**
     * Supplies the presenter that fetchData calls loadCourses on.
     */
    override fun createPresenter(): BabyCoursePresenter {
        return BabyCoursePresenter()
    }


}
