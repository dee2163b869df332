/*
 * Shows a searchable, pageable list of payment records and opens a detail screen when a row is
 * tapped. A search, a pull-to-refresh or a refreshData call goes through requestData(true), and
 * load-more goes through requestData(false); the presenter loads with the current keyword and
 * answers through showPayRecords or onFail. The refresh flag comes back unchanged, so
 * showPayRecords knows whether to replace the rows or append a page. Each row is bound by the
 * adapter presenter's handle, which fills the labels from one PayRecord.
 */
package com.prinetra.kindergarten.component_teacher_pay.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.activity.PayDetailActivity
import com.prinetra.kindergarten.component_teacher_pay.bean.PayRecord
import com.prinetra.kindergarten.component_teacher_pay.presenter.PayRecordPresenter
import com.prinetra.kindergarten.component_teacher_pay.view.PayRecordView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.fragment_pay_list.*
import org.jetbrains.anko.internals.AnkoInternals

class PayListFragment : BaseMvpFragment<PayRecordView, PayRecordPresenter>(), PayRecordView {

    /**
     * Built in initViews; because it is lateinit, calling showPayRecords before initViews would
     * throw on first access.
     */
    lateinit var adapter: CommonAdapter

    /**
     * Last submitted search text, empty until the first search; every request reuses it, so
     * load-more pages stay within the current search, and cancelling a search leaves it unchanged.
     */
    var keyword = ""
    override fun getLayoutId(): Int = R.layout.fragment_pay_list

    override fun createPresenter(): PayRecordPresenter = PayRecordPresenter()

    override fun initViews(savedInstanceState: Bundle?) {
        search_view.setCustomLayout(R.layout.layout_search_grey)
        search_view.searchListener = object : SearchView.SearchListener {
            override fun onSearch(keyword: CharSequence) {
                // The qualified this is needed because the callback parameter shadows the field of
                // the same name.
                this@PayListFragment.keyword = keyword.toString()
                // A new search always restarts from the first page instead of appending.
                onLazyLoad()
            }

            override fun onCancel() {
            }

        }
        adapter = CommonAdapter()
        adapter.setResId(R.layout.item_pay_record)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    /**
                     * Runs for each bound row after the base handling, so every label is rewritten
                     * on each bind and recycled rows never show stale values.
                     */
                    override fun handle(list: MutableList<GroupItem>, bean: GroupItem, position: Int) {
                        super.handle(list, bean, position)
                        // The cast holds because showPayRecords only supplies items transformed
                        // from PayRecord lists.
                        val entry = bean.value as PayRecord
                        val iv_head = view.findViewById<ImageView>(R.id.iv_head)
                        ImageLoader.loadImage(iv_head, entry!!.stu_head, CommonUtil.getGenderIcon(entry!!.stu_sex))
                        val tv_name = view.findViewById<TextView>(R.id.tv_name)
                        tv_name.text = entry!!.stu_name
                        val tv_info = view.findViewById<TextView>(R.id.tv_info)
                        tv_info.text = entry!!.class_name
                        val ht_title = view.findViewById<HtCommonLabelItemView>(R.id.ht_title)
                        ht_title.setPadding().applyIntroText(entry!!.cf_title)
                            .setIntroBold(true)
                            .applyIntroSize(32f)
                            .applyContentText("¥" + entry!!.cf_money)
                            .setContentBold(true)
                            .applyContentColor(R.color.color_ffb000)
                            .applyContentSize(32f)

                        val ht_status = view.findViewById<HtCommonLabelItemView>(R.id.ht_status)
                        // A pay_status of exactly "0" gives the first label with the red color;
                        // any other value, including null, gives the second label with the primary
                        // color.
                        ht_status.setPadding().applyIntroText("缴费状态")
                            .applyIntroColor(R.color.color_999999)
                            .applyContentText(if ("0" == entry!!.pay_status) "待支付" else "已缴费")
                            .applyContentColor(
                                if ("0" == entry!!.pay_status) R.color.color_f96565 else R.color.colorPrimary
                            )
                        val ht_time = view.findViewById<HtCommonLabelItemView>(R.id.ht_time)
                        // pay_time is parsed and multiplied by 1000 before formatting, so a value
                        // of 120 seconds becomes 120000 milliseconds.
                        ht_time.setPadding().applyIntroText("支付时间")
                            .applyIntroColor(R.color.color_999999)
                            .applyContentText(
                                // pay_time is given in seconds
                                TimeUtils.millis2String(
                                    TimeConverter.parseLong(
                                        entry!!.pay_time
                                    ) * 1000
                                )
                            )
                            .applyContentColor(R.color.colorPrimary)
                        val ht_type = view.findViewById<HtCommonLabelItemView>(R.id.ht_type)
                        // Only "1" and "2" have their own labels; any other pay_type, including
                        // null, falls to the else label.
                        ht_type.setPadding().applyIntroText("支付方式")
                            .applyIntroColor(R.color.color_999999)
                            .applyContentText(
                                when (entry!!.pay_type) {
                                    "1" -> "支付宝支付"
                                    "2" -> "微信支付"
                                    else -> "其他支付"
                                }
                            )
                            .applyContentColor(R.color.colorPrimary)
                        val ht_code = view.findViewById<HtCommonLabelItemView>(R.id.ht_code)
                        ht_code.setPadding().applyIntroText("订单编号")
                            .applyIntroColor(R.color.color_999999)
                            .applyContentText(entry!!.pay_order_num)
                            .applyContentColor(R.color.colorPrimary)
                        // The click handler is set again on every bind, so a recycled row always
                        // opens the record it currently shows, passing cfr_guid under the "id"
                        // key.
                        view.setThrottledClick {
                            AnkoInternals.internalStartActivity(
                                getThisActivity(),
                                PayDetailActivity::class.java,
                                "id" to entry.cfr_guid
                            )
                        }
                    }
                }
            }

        })


        // Vertical list with a 20 dp bottom space after each item.
        rv_data.layoutManager = LinearLayoutManager(getThisActivity())
        rv_data.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                0,
                DensityUtil.dp2px(20f),
                DividerDrawable(ColorUtils.getColor(R.color.color_f1f4f2))
            )
        )
        rv_data.adapter = adapter
    }

    override fun initListeners() {
        // Pull-to-refresh asks for the first page again, while load-more asks for the next page;
        // both use the current keyword.
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
    }

    override fun initData() {
    }

    override fun onLazyLoad() {
        requestData(true)
    }

    /**
     * The refresh flag is the one passed to the presenter, so a refresh replaces all rows and a
     * load-more keeps the existing ones.
     */
    override fun showRecords(list: List<PayRecord>, refresh: Boolean) {
        if (refresh) {
            adapter.setCommonAdapterBeans(GroupItem.buildListDefault(list))
        } else {
            // Appends to the adapter's own list in place; notifyDataSetChanged below then redraws
            // the whole list.
            adapter.getCommonAdapterBeans().addAll(GroupItem.buildListDefault(list))
        }
        adapter.notifyDataSetChanged()
        // Passes whether the adapter now has no rows, which decides the empty layout, and
        // separately whether this page came back empty.
        refresh_layout.finishSuccess(rv_data, layout_empty, adapter.itemCount == 0, list.isEmpty(), true)
    }

    override fun onFail(message: String) {
        // The same refresh layout, list and empty layout are passed on failure, and no rows are
        // added or removed.
        refresh_layout.finishFailure(rv_data, layout_empty, true, true)
    }

    private fun requestData(refresh: Boolean) {
        // The cast requires the hosting activity to be an RxAppCompatActivity; any other host
        // throws a ClassCastException here.
        presenter.loadRecords(getThisActivity() as RxAppCompatActivity, keyword, refresh)
    }

}
