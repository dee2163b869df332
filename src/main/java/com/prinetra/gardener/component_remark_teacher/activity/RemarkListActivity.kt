/*
 * Shows a teacher's weekly remarks as a paged list with pull-to-refresh and load-more, backed by
 * RemarkPresenter, which reports back through success, error, deleteSuccess and deleteError. Every
 * query reads its filter from searchForm and its page from page. Refreshing sets page to 1, and
 * each non-empty result advances it. The filter picker opened from the toolbar returns its choice
 * to conditionCallback, which rewrites searchForm and triggers a refresh. An EventBus event and
 * the deletion of the last row also trigger a refresh.
 */
package com.prinetra.gardener.component_remark_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.RemarkMessages
import app.account.security.PermissionController
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.TimeTypeEnum
import com.prinetra.gardener.component_remark_teacher.DateHeaderDecoration
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkListAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkCommonBean
import com.prinetra.gardener.component_remark_teacher.bean.RemarkInfo
import com.prinetra.gardener.component_remark_teacher.bean.SearchRearkForm
import com.prinetra.gardener.component_remark_teacher.presenter.RemarkPresenter
import com.prinetra.kindergarten.common_work.bean.eventbus.BaseEvent
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.remark.view.RemarkCommonView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_remark_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemarkListActivity : TeacherMvpActivity<RemarkCommonView, RemarkPresenter>(),
    RemarkCommonView {
    private val logTag = "RemarkList>>>"

    /**
     * Current query filter; queryRemarks reads it on every request, and only initData and
     * conditionCallback write to it.
     */
    var searchForm = SearchRearkForm()

    private val adapter = RemarkListAdapter(arrayListOf())

    /**
     * Next page to request: reset to 1 by pull-to-refresh and incremented in success only when a
     * page returns rows.
     */
    private var page = 1
    override fun getCreateViewLayoutId(): Int = R.layout.activity_remark_list

    /**
     * Needed so onEventMainThread receives BaseEvent posts.
     */
    override fun shouldRegisterEventBus() = true

    override fun initData() {
        // The first load defaults to the LATESTYEAR time type, with no class, student or dates
        // set.
        searchForm.currentTimetype = TimeTypeEnum.LATESTYEAR.value
        layout_refresh.autoRefresh()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        layout_refresh.updateEmpty(R.drawable.null_all, "暂无每周评语")
        val layoutManager = LinearLayoutManager(this)
        rv_main.layoutManager = layoutManager
        rv_main.adapter = adapter
        // The decoration is given the adapter so it can read the rows it draws headers for.
        rv_main.addItemDecoration(DateHeaderDecoration(adapter, this))
        adapter.listener = object : RemarkListAdapter.OnDeleteListener {
            override fun onDelete(i: Int, info: RemarkInfo) {
                // The adapter position travels through the presenter so deleteSuccess can remove
                // exactly that row.
                present.deleteRemark(info.id, activity = this@RemarkListActivity, position = i)
            }
        }
    }

    override fun initListener() {
        layout_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                LogUtils.d(logTag + "正在下拉刷新")
                // Resetting the page here makes success replace the list instead of appending to
                // it.
                page = 1
                queryRemarks()
            }
        })
        layout_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                LogUtils.d(logTag + "正在上拉加载更多")
                // Page is not changed here; it already points past the last non-empty page loaded.
                queryRemarks()
            }
        })
    }

    private fun queryRemarks() {
        LogUtils.d(
            "每周评语查询===page==" + page + ">>ybid==" + searchForm.currentYbid + ">>>bdate==" + searchForm.currentBdate + ">>>edate===" + searchForm.currentEdate + ">>>timetype==" + searchForm.currentTimetype + ">>>hidstr=" + searchForm.currentHidstr
        )
        // The "yid" preference, the page as a string and the presenter's current type selector
        // value are sent along with the searchForm fields.
        present.loadRemarks(
            SPUtils.getInstance().getString("yid"),
            searchForm.currentYbid,
            searchForm.currentHidstr,
            searchForm.currentBdate,
            searchForm.currentEdate,
            page.toString(),
            searchForm.currentTimetype,
            this@RemarkListActivity,
            present.typeSelector.value
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        // Only the successRefreshKey action reloads the list; other BaseEvent actions are ignored.
        if (baseEvent.action == RemarkMessages.successRefreshKey) {
            LogUtils.d("每周评语刷新数据")
            layout_refresh.autoRefresh()
        }
    }

    override fun deleteSuccess(data: String?, layoutPosition: Int) {
        ToastUtils.showLong("删除成功")
        // Removes the row locally rather than reloading, so scroll position and later pages stay
        // intact.
        adapter.removeItemAt(layoutPosition)
        // When the last row is deleted, a refresh either shows the empty layout or loads any
        // remaining data.
        if (adapter.data.isNullOrEmpty()) {
            layout_refresh.autoRefresh()
        }
    }

    override fun deleteError(errorMsg: String) {

    }

    override fun success(newdataList: java.util.ArrayList<RemarkCommonBean>) {
        // Page 1 replaces the list and other pages append to it. For example, a refresh returning
        // 10 rows sets the data and moves page to 2, and the next load-more requests page 2.
        if (page == 1) {
            adapter.setNewData(newdataList)
        } else {
            adapter.appendData(newdataList)
        }

        if (newdataList.isNotEmpty()) {
            // Because the page advances only on a non-empty result, an empty or failed load leaves
            // it unchanged, and the same page is requested next time.
            page++
            layout_refresh.finishSuccess(
                layout_content,
                layout_empty,
                adapter.itemCount == 0,
                false,
                true
            )
        } else {
            // An empty result passes the opposite pair of trailing flags from the non-empty
            // branch, and the empty layout is chosen by whether the adapter holds no rows.
            layout_refresh.finishSuccess(
                layout_content,
                layout_empty,
                adapter.itemCount == 0,
                true, false
            )
        }
    }

    override fun error(errorMsg: String) {
        // Failure keeps the current rows and page, so a retry requests the same page again.
        layout_refresh.finishFailure(
            layout_content,
            layout_empty,
            adapter.itemCount == 0,
            false
        )
    }

    /**
     * The previous date range, classes and students are passed back in so the picker reopens with
     * the last selection; its result arrives in conditionCallback.
     */
    fun openCondition() {
        ComponentRunner.execute(
            ConditionBundles.MixedConditionBundle(
                conditionTime,
                true,
                typeItems = arrayOf(present.typeSelector, present.typeSelectors, 3),
                typeTitle = "按家长回评",
                classData = classBeans,
                studentData = studentInfos
            ),
            this,
            conditionCallback
        )
    }

    /**
     * These three fields hold the picker's last result and are fed back into the picker by
     * openCondition.
     */
    var conditionTime = DateRangeConfig()
    var classBeans = arrayListOf<ClassBean>()
    var studentInfos = arrayListOf<StudentInfo>()

    // Applies the filter chosen in the condition picker and reloads the list.
    var conditionCallback = object : IComponentCallback {
        // Stores the picker's choices, then fills searchForm according to what was selected. Every
        // branch takes the time type from conditionTime and ends with a refresh. An unlimited
        // range clears both dates, and any other range sends the formatted start and end dates.
        override fun onResult(cc: CC?, result: CCResult?) {
            this@RemarkListActivity.conditionTime =
                result!!.getDataItem<DateRangeConfig>(WorkConstants.CONDITION_TIME)
            this@RemarkListActivity.classBeans =
                result!!.getDataItem<ArrayList<ClassBean>>(WorkConstants.CONDITION_CLASS)
            this@RemarkListActivity.studentInfos =
                result!!.getDataItem<ArrayList<StudentInfo>>(WorkConstants.CONDITION_STUDENT)
            // Replaces the presenter's selector, whose value queryRemarks sends with each request.
            present.typeSelector = result!!.getDataItem<ISimpleTypeSelector>(WorkConstants.CONDITION_TYPE)
            LogUtils.d("按家长回评" + present.typeSelector.value + "==" + present.typeSelector.desc)
            // With no class or student selected, both currentYbid and currentHidstr are cleared,
            // so the query is limited only by time.
            if (classBeans.size == 0 && studentInfos.size == 0) {
                if (conditionTime.isUnlimited) {
                    LogUtils.d("每周评语的筛选>>>类型筛选>>没有选择班级学生>>根据类型查询所有")
                    searchForm.currentBdate = ""
                    searchForm.currentEdate = ""
                    searchForm.currentTimetype = conditionTime.type.value!!
                    searchForm.currentYbid = ""
                    searchForm.currentHidstr = ""
                    layout_refresh.autoRefresh()
                } else {
                    LogUtils.d("每周评语的筛选>>>非类型筛选>>没有选择班级学生>>根据时间段查询所有")
                    searchForm.currentBdate = conditionTime.formatStartDate()
                    searchForm.currentEdate = conditionTime.formatEndDate()
                    searchForm.currentTimetype = conditionTime.type.value!!
                    searchForm.currentYbid = ""
                    searchForm.currentHidstr = ""
                    layout_refresh.autoRefresh()
                }
            } else if (classBeans.size != 0 && studentInfos.size == 0) {
                if (conditionTime.isUnlimited) {
                    searchForm.currentBdate = ""
                    searchForm.currentEdate = ""
                    searchForm.currentTimetype = conditionTime.type.value!!
                    // More than one class clears currentYbid, while a single class sends its
                    // class_guid.
                    if (classBeans.size > 1) {
                        LogUtils.d("每周评语的筛选>>>选择所有班级学生>>根据类型查询所有")
                        searchForm.currentYbid = ""
                    } else {
                        LogUtils.d("每周评语的筛选>>>选择单个班级所有学生>>根据类型查询所有")
                        searchForm.currentYbid = classBeans[0].class_guid
                    }
                    searchForm.currentHidstr = ""
                    layout_refresh.autoRefresh()
                } else {
                    LogUtils.d("每周评语的筛选>>>选择班级全部学生>>根据时间段查询所有")
                    searchForm.currentBdate = conditionTime.formatStartDate()
                    searchForm.currentEdate = conditionTime.formatEndDate()
                    searchForm.currentTimetype = conditionTime.type.value!!
                    // As in the unlimited case, more than one class clears currentYbid, while a
                    // single class sends its class_guid.
                    searchForm.currentYbid = if (classBeans.size > 1) "" else classBeans[0].class_guid
                    searchForm.currentHidstr = ""
                    layout_refresh.autoRefresh()
                }
            } else if (studentInfos.size > 0) {
                // Only students sharing the first student's ybid are kept. For example, students
                // with (ybid 1, hid 7), (ybid 1, hid 9) and (ybid 2, hid 4) give currentYbid "1"
                // and currentHidstr "7,9".
                val selectStudnetInfos = studentInfos.filter {
                    it.ybid == studentInfos[0].ybid
                }
                val hids = selectStudnetInfos.map { it.hid }
                if (conditionTime.isUnlimited) {
                    LogUtils.d("每周评语的筛选>>>选择班级部分学生>>根据类型查询所有")
                    searchForm.currentBdate = ""
                    searchForm.currentEdate = ""
                    searchForm.currentTimetype = conditionTime.type.value!!
                    searchForm.currentYbid = studentInfos[0].ybid
                    searchForm.currentHidstr = hids.joinToString(",")
                    layout_refresh.autoRefresh()
                } else {
                    LogUtils.d("每周评语的筛选>>>选择班级部分学生>>根据时间段查询所有")
                    searchForm.currentBdate = conditionTime.formatStartDate()
                    searchForm.currentEdate = conditionTime.formatEndDate()
                    searchForm.currentTimetype = conditionTime.type.value!!
                    searchForm.currentYbid = studentInfos[0].ybid
                    searchForm.currentHidstr = hids.joinToString(",")
                    layout_refresh.autoRefresh()
                }
            }
        }
    }

    override fun initPresenter(): RemarkPresenter {
        return RemarkPresenter()
    }

    /**
     * The edit icon opens SendRemarkActivity only when the weekly-comment permission check passes,
     * and otherwise shows a toast; the choose icon opens the filter picker.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.remark_title)
            .addRightImage(R.drawable.nav_icon_edit, View.OnClickListener {
                if (PermissionController.hasPermissionsForWeeklyComments()) {
                    startActivity(Intent(this, SendRemarkActivity::class.java))
                } else {
                    ToastUtils.showShort("抱歉，您没有权限")
                }
            })
            .addRightImage(R.drawable.nav_icon_choose, View.OnClickListener {
                openCondition()
            })
    }
}
