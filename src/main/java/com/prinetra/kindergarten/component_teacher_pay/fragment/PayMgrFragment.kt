/*
 * Shows a searchable, refreshable list of payment items with one card per PayMgr: its title and
 * total, the fee lines, a remark, the payer, a converted timestamp, an id, and the paid and unpaid
 * counts. A search, a pull-to-refresh or a load-more goes through requestData, which passes the
 * current keyword and a refresh flag to PayMgrPresenter. The view callbacks onSuccess and onFail
 * then rebind the adapter and close the refresh layout. initViews must run before any result
 * arrives, because it is where the lateinit adapter is assigned. Tapping a count opens
 * PayStuActivity on the matching tab.
 */
package com.prinetra.kindergarten.component_teacher_pay.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.activity.PayStuActivity
import com.prinetra.kindergarten.component_teacher_pay.bean.PayMgr
import com.prinetra.kindergarten.component_teacher_pay.presenter.PayMgrPresenter
import com.prinetra.kindergarten.component_teacher_pay.view.PayMgrView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.jetbrains.anko.internals.AnkoInternals

class PayMgrFragment : BaseMvpFragment<PayMgrView, PayMgrPresenter>(), PayMgrView {
    /**
     * Holds the last submitted search text. It is sent with every request, including load-more, so
     * later pages use the same filter.
     */
    var keyword = ""
    /**
     * Assigned only in initViews. If onSuccess reaches this property first, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: CommonAdapter

    override fun createPresenter() = PayMgrPresenter()

    override fun getLayoutId() = R.layout.fragment_pay_mgr

    override fun initViews(savedInstanceState: Bundle?) {
        view!!.findViewById<SearchView>(R.id.search_view).setCustomLayout(R.layout.layout_search_grey)
        // onSearch stores the text and reloads from the first page. onCancel does nothing, so the
        // previous keyword stays in effect for later refreshes.
        view!!.findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {
            override fun onSearch(text: CharSequence) {
                keyword = text.toString()
                loadData()
            }

            override fun onCancel() {
            }
        }
        adapter = CommonAdapter()
        adapter.setResId(R.layout.item_pay_mgr)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() { override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            // Binds one PayMgr into a row view. Row views are reused, so every child that shows
            // item data is overwritten on each bind.
            return object : CommonAdapter.CommonAdapterHolder() {
                override fun handle(list: MutableList<GroupItem>, groupItem: GroupItem, position: Int) {
                    super.handle(list, groupItem, position)
                    val item = groupItem.value as PayMgr

                    view.findViewById<HtCommonLabelItemView>(R.id.ht_title)
                        .setPadding()
                        .applyIntroText(item.cf_title)
                        .setIntroBold(true)
                        .applyIntroSize(32f)
                        .applyContentText("¥" + item.cf_money)
                        .setContentBold(true)
                        .applyContentColor(R.color.color_ffb000)
                        .applyContentSize(32f)

                    val layoutFee = view.findViewById<LinearLayout>(R.id.layout_fee)
                    // Clears the fee rows left by the item this recycled view last showed. Without
                    // this, fee lines from earlier items would pile up under the current one.
                    layoutFee.removeAllViews()
                    item.cf_money_dts.forEach {
                        val feeView = HtCommonLabelItemView(context = view.context)
                        feeView.canInput(false)
                            .setPadding()
                            .applyIntroText(it.name)
                            .applyContentText("¥" + it.fee)
                        // The margin is set only after addView because addView gives the child its
                        // LinearLayout.LayoutParams. Before that call, layoutParams is null and
                        // the cast would fail.
                        layoutFee.addView(feeView)
                        (feeView.layoutParams as LinearLayout.LayoutParams).setMargins(
                            0,
                            DensityUtil.dp2px(10f),
                            0,
                            0
                        )
                    }

                    view.findViewById<HtCommonLabelItemView>(R.id.ht_remark)
                        .setPadding()
                        .applyIntroText("备注信息")
                        .applyContentText(item.notice)

                    view.findViewById<HtCommonLabelItemView>(R.id.ht_payer)
                        .setPadding()
                        .applyIntroText("缴费人员")
                        .applyIntroColor(R.color.color_999999)
                        .applyContentText(item.cf_people)
                        .applyContentColor(R.color.color_999999)

                    // Multiplying by 1000 turns the seconds value into the milliseconds that
                    // millis2String expects, for example "120" becomes 120000. ParseUtil.toLong
                    // parses the string value.
                    view.findViewById<HtCommonLabelItemView>(R.id.ht_time)
                        .setPadding()
                        .applyIntroText("支付方式")
                        .applyIntroColor(R.color.color_999999)
                        .applyContentText(
                            // insert_time is in seconds
                            TimeUtils.millis2String(
                                TimeConverter.parseLong(item.insert_time) * 1000
                            )
                        )
                        .applyContentColor(R.color.color_999999)

                    view.findViewById<HtCommonLabelItemView>(R.id.ht_creator)
                        .setPadding()
                        .applyIntroText("订单编号")
                        .applyIntroColor(R.color.color_999999)
                        .applyContentText(item.teacher_guid)
                        .applyContentColor(R.color.color_999999)

                    // The paid and unpaid counts open the same PayStuActivity. Both pass cf_guid
                    // as "id" and class_guid_str as "ybid", and they differ only in POSITION: 0
                    // for paid and 1 for unpaid.
                    view.findViewById<TextView>(R.id.tv_pay).apply {
                        text = "已缴费${item.payed_count}人"
                        setThrottledClick {
                            AnkoInternals.internalStartActivity(
                                getThisActivity(),
                                PayStuActivity::class.java,
                                arrayOf(
                                    "POSITION" to 0,
                                    "id" to item.cf_guid,
                                    "ybid" to item.class_guid_str
                                )
                            )
                        }
                    }

                    view.findViewById<TextView>(R.id.tv_not_pay).apply {
                        text = "未缴费${item.unpayed_count}人"
                        setThrottledClick {
                            AnkoInternals.internalStartActivity(
                                getThisActivity(),
                                PayStuActivity::class.java,
                                arrayOf(
                                    "POSITION" to 1,
                                    "id" to item.cf_guid,
                                    "ybid" to item.class_guid_str
                                )
                            )
                        }
                    }
                }
            }
        } })
        // Sets up the list as a vertical LinearLayoutManager list with a 20dp colored spacing
        // decoration, then attaches the adapter built above.
        view!!.findViewById<RecyclerView>(R.id.rv_data)
            .layoutManager = LinearLayoutManager(getThisActivity())
        view!!.findViewById<RecyclerView>(R.id.rv_data)
            .addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0,
                    0,
                    DensityUtil.dp2px(20f),
                    DividerDrawable(
                        ColorUtils.getColor(R.color.color_f1f4f2)
                    )
                )
            )
        view!!.findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
    }

    /**
     * Left empty, so nothing loads from the lazy-load hook. Data arrives only through refresh,
     * search or the refresh layout's listeners.
     */
    override fun onLazyLoad() {
    }

    /**
     * Always requests the first page, ignoring any paging already done.
     */
    override fun loadData() {
        requestData(true)
    }

    /**
     * A refresh value of true means a first-page load (refresh or search), and false means
     * load-more.
     */
    private fun requestData(refresh: Boolean) {
        // getThisActivity() must be an RxAppCompatActivity. Otherwise this cast throws ClassCastException
        // before any request is made.
        presenter.loadPayMgr(getThisActivity() as RxAppCompatActivity, keyword, refresh)
    }


    override fun onFail(msg: String) {
        // Ends the refresh or load-more that is in progress, handing over the list and empty-state
        // views along with fixed flags. The adapter data is left as it was.
        view!!.findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishFailure(
            view!!.findViewById(R.id.rv_data),
            view!!.findViewById(R.id.layout_empty),
            true,
            false
        )
    }

    override fun onSuccess(list: List<PayMgr>) {
        // Replaces the whole adapter content with the returned list and redraws every row.
        adapter.commonAdapterBeans = GroupItem.buildListDefault(list)
        adapter.notifyDataSetChanged()
        // adapter.itemCount is read after the assignment above, so it reflects the new content.
        // list.isEmpty() passes whether this response brought any items.
        view!!.findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishSuccess(
            view!!.findViewById(R.id.rv_data),
            view!!.findViewById(R.id.layout_empty),
            adapter.itemCount == 0,
            list.isEmpty(),
            false
        )
    }

    override fun initListeners() {
        // Pull-to-refresh reloads from the first page. Load-more asks for the next page with the
        // same keyword.
        view!!.findViewById<CommonRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
    }



    /**
     * Only delegates to the base class. No extra cleanup is done here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
