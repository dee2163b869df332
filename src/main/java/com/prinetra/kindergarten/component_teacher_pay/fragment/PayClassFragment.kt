/*
 * Shows pay statistics grouped by class in a refreshable list where each class row expands to
 * reveal its own nested list of students. initViews reads the arguments, builds the outer adapter
 * and attaches it to rv_data. A pull-to-refresh calls loadData, which picks a presenter request by
 * type. The presenter answers through onSuccess or onFail, which fill the adapter and close the
 * refresh layout. Which rows are expanded is kept in a SparseBooleanArray keyed by adapter
 * position and read on every bind.
 */
package com.prinetra.kindergarten.component_teacher_pay.fragment

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.selectclass.adapter.ClassSelectPage
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.bean.PayStatics
import com.prinetra.kindergarten.component_teacher_pay.presenter.PayStaticsPresenter
import com.prinetra.kindergarten.component_teacher_pay.view.PayStaticsView
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PayClassFragment : BaseMvpFragment<PayStaticsView, PayStaticsPresenter>(), PayStaticsView {
    lateinit var adapter: CommonAdapter
    /**
     * Picks the request in loadData: 0 calls loadStatics, 1 calls loadStaticsDetail, and any other
     * value sends no request at all.
     */
    var type: Int = 1
    var classId: String = ""
    var ybId: String = ""
    override fun loadData() {
        when (type) {
            // The host activity must be an RxAppCompatActivity, or this cast throws.
            0 -> presenter.loadStatics(getThisActivity() as RxAppCompatActivity, classId, ybId)
            1 -> presenter.loadStaticsDetail(getThisActivity() as RxAppCompatActivity, classId, ybId)
        }
    }

    fun onDataReady() {
    }

    override fun createPresenter(): PayStaticsPresenter = PayStaticsPresenter()
    override fun getLayoutId(): Int = R.layout.fragment_pay_stu
    override fun onFail(message: String) {
        // Views are looked up through requireView, so this callback must arrive while the
        // fragment's view still exists.
        requireView().findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishFailure(
            requireView().findViewById<RecyclerView>(R.id.rv_data),
            requireView().findViewById<View>(R.id.layout_empty),
            true,
            false
        )
    }

    override fun onSuccess(list: List<PayStatics>) {
        // Replaces every bean with the new list rather than appending, then redraws the whole
        // list.
        adapter.setCommonAdapterBeans(GroupItem.buildListDefault(list))
        adapter.notifyDataSetChanged()
        // Passes whether the adapter and the incoming list are empty, so the layout can choose
        // between rv_data and layout_empty.
        requireView().findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishSuccess(
            requireView().findViewById<RecyclerView>(R.id.rv_data),
            requireView().findViewById<View>(R.id.layout_empty),
            adapter.itemCount == 0,
            list.isEmpty(),
            false
        )
    }

    override fun initListeners() {
        // Pulling to refresh reruns the same request that type selected.
        requireView().findViewById<CommonRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
    }

    /**
     * Keyed by adapter position, not by class. A missing key reads as false, so every row starts
     * collapsed, and the flags stay tied to positions across reloads.
     */
    private var expandedStates = SparseBooleanArray() // 记录每个标题的展开状态
    override fun initViews(savedInstanceState: Bundle?) {
        // The "type" argument must be present and hold an Int, or this cast throws.
        type = (arguments?.get("type")) as Int
        // toString on a null result gives the text "null", not an empty string.
        classId = arguments?.getString("id").toString()
        ybId = arguments?.getString("ybid").toString()
        adapter = CommonAdapter().apply {
            resId = R.layout.item_pay_stu_class
            presenter = object : CommonAdapter.PresenterFactory() {
                override fun createInstance(): CommonAdapter.CommonAdapterHolder = object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        val data = item.value as PayStatics
                        view.findViewById<TextView>(R.id.tv_name_num).text = "${data.class_name}（共${data.stu_nums}人）"
                        // The row's selected state mirrors its expansion flag.
                        view.isSelected = expandedStates.get(position)

                        // The position is captured at bind time. A click flips that position's
                        // flag, and notifyItemChanged rebinds only this row, which updates the
                        // content visibility and the fold icon.
                        view.findViewById<RelativeLayout>(R.id.layout_title).setThrottledClick {
                            expandedStates.put(position, !expandedStates.get(position))
                            adapter.notifyItemChanged(position)
                        }

                        view.findViewById<LinearLayout>(R.id.layout_content).visibility = if (expandedStates.get(position)) View.VISIBLE else View.GONE
                        view.findViewById<ImageView>(R.id.iv_fold).isSelected = expandedStates.get(position)
                        (view.findViewById<RecyclerView>(R.id.rv_stu).adapter as CommonAdapter).setCommonAdapterBeans(GroupItem.buildListDefault(data.list))
                        // The nested adapter set up in init receives this class's students and is
                        // fully redrawn on every bind.
                        view.findViewById<RecyclerView>(R.id.rv_stu).adapter?.notifyDataSetChanged()
                    }

                    // Runs once per holder, so the nested RecyclerView is configured once and
                    // reused across binds.
                    override fun init(view: View) {
                        super.init(view)
                        ClassSelectPage.setup(view.findViewById<RecyclerView>(R.id.rv_stu))
                    }
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = LinearLayoutManager(getThisActivity())
            // Spaces the rows by 20dp and draws the color_f1f4f2 divider in that gap.
            addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0,
                    0,
                    DensityUtil.DensityUtils.dp(20f),
                    DividerDrawable(ColorUtils.getColor(R.color.color_f1f4f2))
                )
            )
            // The label is needed because inside apply, a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@PayClassFragment.adapter
        }

    }

    /**
     * Only defers to the base class, and no state held by the fragment is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
