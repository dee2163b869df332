/*
 * Shows a teacher's notices in a paged, filterable RecyclerView and lets each row be opened,
 * audited, edited or deleted. Loading always goes through requestNotices to NoticeListPresenter,
 * which answers through the view callbacks onListLoaded, onListFailure, onLoadComplete and
 * onDeleteSuccess. The current filters live in fields that the filter component's callback
 * replaces, and every request reads them. The unread count is kept in tv_unreadNum's tag and is
 * shared by setUnreadCount, decrementUnreadCount and refreshUnreadText. The host must implement
 * SelectKeyProvider and must supply arguments from newArguments before initViews runs.
 */
package com.prinetra.kindergarten.component_notice_teacher.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import app.account.security.PermissionChecker
import app.ui.condition.ConditionBundles
import com.blankj.utilcode.util.ActivityUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.file.FileAdapter
import com.prinetra.kindergarten.common_work.interfaces.ISimpleTypeSelector
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_notice_teacher.activity.NoticeDetailActivity
import com.prinetra.kindergarten.component_notice_teacher.activity.NoticeEditActivity
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean
import com.prinetra.kindergarten.component_notice_teacher.bean.event.NoticeEvent
import com.prinetra.kindergarten.component_notice_teacher.provider.SelectKeyProvider
import com.prinetra.kindergarten.component_notice_teacher.presenter.NoticeListPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeListView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.notice_fragment_notice_list_main.*
import kotlinx.android.synthetic.main.notice_item_general.view.*
import org.greenrobot.eventbus.Subscribe

/**
 * MVP view for the list; RvHolder rows call back into this fragment's presenter, editing flag and
 * unread count.
 */
class NoticeListFragment : BaseMvpFragment<NoticeListView, NoticeListPresenter>(), NoticeListView {


    //条件时间
    var conditionTime = DateRangeConfig()

    //通知类型 全部 已发 未审核
    var conditionType = ISimpleTypeSelector("0", "全部")

    /**
     * Options offered in the filter dialog; init adds conditionType first, so the default
     * selection is the same instance as the first option.
     */
    private val typeOptions: MutableList<ISimpleTypeSelector> = ArrayList()

    //班级
    var classList = ArrayList<ClassBean>()

    //学生
    var studentList = ArrayList<StudentInfo>()

    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * SelectKeyProvider fails there; requestNotices reads its selectKey on every request.
     */
    private lateinit var conditionCall: SelectKeyProvider


    /**
     * 进入编辑状态
     */
    private var editing = false

    /**
     * 是否显示操作栏
     */
    private var showOperate = true

    init {
        typeOptions.add(conditionType)
        typeOptions.add(ISimpleTypeSelector("1", "未审核"))
        typeOptions.add(ISimpleTypeSelector("2", "已发布"))
    }

    override fun getLayoutId(): Int {
        return R.layout.notice_fragment_notice_list_main
    }

    fun isLazyLoadEnabled(): Boolean {
        return true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // arguments!! throws if the fragment was created without a bundle, and a missing key reads
        // as false, which hides the operate bar.
        showOperate = arguments!!.getBoolean("showOperate")
        layout_refresh.updateEmpty(R.drawable.null_notice, "暂无通知哦~")
        // RvHolder keeps references to this fragment and to the adapter, so row clicks can reach
        // the presenter and update the unread count.
        val adapter = CommonAdapter().apply {
            resId = R.layout.notice_item_general
            presenter = RvHolder(this@NoticeListFragment, this)
        }
        rv_data.layoutManager = LinearLayoutManager(context!!)
        rv_data.adapter = adapter

        // The unread text starts hidden and only appears once setUnreadCount receives a positive
        // count.
        updateOperateVisibility(showOperate)
    }

    override fun initListeners() {
        //刷新控件是否可用
        layout_refresh.setEnableRefresh(arguments!!.getBoolean("showOperate"))
        layout_refresh.setOnRefreshListener {
            // refresh=true makes onListLoaded replace the list, while load-more passes false so
            // the new page is appended.
            requestNotices(false, true)
        }
        layout_refresh.setOnLoadMoreListener {
            requestNotices(false, false)
        }

        //编辑控制
        tv_toEdit.setOnClickListener {
            //修改编辑状态
            editing = !editing
            //文字提示
            tv_toEdit.text = if (editing) "退出编辑" else "进入编辑"
            //刷新界面
            rv_data.adapter?.notifyDataSetChanged()
        }

        //全部标记已读
        tv_setAllRead.setOnClickListener {
            // Marks all notices read through the presenter; onLoadComplete is the view callback
            // that clears every row's red dot and zeroes the count.
            presenter.loadUnreadNotices(context as RxAppCompatActivity)
        }
    }

    private fun updateOperateVisibility(visible: Boolean = true, unreadVisible: Boolean = false) {
        // The unread text needs both flags; with visible=false, both the bar and the text are
        // hidden whatever the count.
        if (visible) {
            layout_operate.visibility = View.VISIBLE
            tv_unreadNum.visibility = if (unreadVisible) View.VISIBLE else View.GONE
        } else {
            layout_operate.visibility = View.GONE
            tv_unreadNum.visibility = View.GONE
        }
    }

    /**
     * 开始加载
     */
    fun startRefresh() {
        // autoRefresh fires the refresh listener, which calls requestNotices(false, true) with the
        // pull animation; without the bar, the request is made directly with its own loading
        // indicator.
        if (showOperate) {
            layout_refresh.autoRefresh()
        } else {
            requestNotices(true, true)
        }
    }


    /**
     * 刷新 加载
     */
    override fun onListLoaded(refresh: Boolean, result: OfficeListBean) {
        // result.info!! throws if the response has no info list.
        val adapter = rv_data.adapter as CommonAdapter
        if (refresh) {
            // A full refresh also clears TeacherSession's module-set cache.
            TeacherSession.clearModuleSetCache()
            adapter.commonAdapterBeans = GroupItem.buildListDefault(result.info!!)
            rv_data.scrollToPosition(0)
        } else {
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(result.info!!))
        }
        adapter.notifyDataSetChanged()

        // finishSuccess is told whether the whole list is now empty, so it can show layout_empty,
        // and whether the page just received was empty.
        layout_refresh.finishSuccess(layout_content, layout_empty,
            rv_data.adapter!!.itemCount == 0, result.info!!.isEmpty(), true)

        // The server total overwrites any local decrements; for example, if the server reported 5
        // and two taps lowered it to 3, the next page resets it to the server's value.
        setUnreadCount(TimeConverter.parseInt(result.unread_count))
    }

    override fun onListFailure() {
        layout_refresh.finishFailure(layout_content, layout_empty,
            rv_data.adapter!!.itemCount == 0, true)
    }


    private fun decrementUnreadCount() {
        // A missing tag counts as 0 and the count never goes below zero, so 1 becomes 0 and 0
        // stays 0.
        var unreadCount = if (tv_unreadNum.tag != null) tv_unreadNum.tag as Int else 0
        if (unreadCount > 0) {
            unreadCount--
        }
        setUnreadCount(unreadCount)
    }

    override fun onLoadComplete() {
        val list = (rv_data.adapter as CommonAdapter)
        // Every loaded item must be an OfficeBean; each is marked read only locally, and the rows
        // are then redrawn.
        list.commonAdapterBeans.forEach {
            val info = it.value as OfficeBean
            info.isread = "1"
        }
        rv_data.adapter?.notifyDataSetChanged()
        setUnreadCount(0)
    }


    private fun setUnreadCount(count: Int) {
        // The view tag is the only place the unread count is kept; decrementUnreadCount and
        // refreshUnreadText both read it from here.
        tv_unreadNum.tag = count
        refreshUnreadText()
    }

    /**
     * 显示未读数
     */
    private fun refreshUnreadText() {
        val count = if (tv_unreadNum.tag != null) tv_unreadNum.tag as Int else 0
        // A count of 4 shows "共4条通知未读"; a count of 0 hides the text through
        // updateOperateVisibility.
        tv_unreadNum.text = "共${count}条通知未读"
        updateOperateVisibility(showOperate, count > 0)
    }

    /**
     * 请求通知列表
     */
    private fun requestNotices(showLoading: Boolean, refresh: Boolean) {
        // Sends the current filter fields plus the host's selectKey, so any change to them takes
        // effect on the next refresh or load-more.
        presenter.loadNoticeList(context as RxAppCompatActivity,
            showLoading,
            conditionTime,
            conditionType,
            classList,
            studentList,
            conditionCall.selectKey,
            refresh)
    }


    override fun loadData() {
        //只有显示操作栏时才刷新通知
        if (showOperate) {
            // Without the operate bar, nothing is loaded here; loading then happens only through
            // startRefresh, for example after the filter callback.
            startRefresh()
        }
    }

    /**
     * id and toOpen are not used; the whole list is reloaded, which does nothing when showOperate
     * is false.
     */
    override fun onAuditSuccess(id: String?, toOpen: Boolean) {
        //审核后刷新列表
        loadData()
    }

    override fun onDeleteSuccess(id: String?) {
        val list = (rv_data.adapter as CommonAdapter)
        // Removes only the first item whose id matches and then stops; notifyItemRangeChanged
        // rebinds the rows after it so their positions stay current. If no id matches, the list is
        // left unchanged.
        for (i in 0 until list.commonAdapterBeans.size) {
            val info = list.commonAdapterBeans[i].value as OfficeBean
            if (TextUtils.equals(info.id, id)) {
                list.commonAdapterBeans.removeAt(i)
                rv_data.adapter?.notifyItemRemoved(i)
                rv_data.adapter?.notifyItemRangeChanged(i, list.commonAdapterBeans.size)
                break
            }
        }
    }

    /**
     * Receives the filter component's result; all four items are cast without null checks, so a
     * missing item fails the cast. A refresh then runs with the new filters.
     */
    var listener: IComponentCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            conditionTime = result.getDataItem(WorkConstants.CONDITION_TIME) as DateRangeConfig
            conditionType = result.getDataItem(WorkConstants.CONDITION_TYPE) as ISimpleTypeSelector
            classList = result.getDataItem(WorkConstants.CONDITION_CLASS) as ArrayList<ClassBean>
            studentList = result.getDataItem(WorkConstants.CONDITION_STUDENT) as ArrayList<StudentInfo>
            startRefresh()
        }
    }

    /**
     * 弹出筛选弹框
     */
    fun showExportDialog() {
        // Opens the filter component with the current filters, the type options and the class and
        // student selections; the result comes back through listener.
        ComponentRunner.execute(ConditionBundles.MixedConditionBundle(conditionTime, typeItems = arrayOf(conditionType, typeOptions, 3), classData = classList
                , studentData = studentList), context!!, listener)
    }

    override fun isEventBusEnabled(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before initViews, so conditionCall is set before any request can read it.
        conditionCall = context as SelectKeyProvider
    }


    /**
     * 监听EvnetBus
     */
    @Subscribe
    fun onNoticeEvent(event: NoticeEvent) {
        // One event may set several flags; they are handled in the order add, audit, delete, so a
        // single event can both reload the list and remove an item.
        if (event.toAdd) {
            loadData()
        }
        if (event.toAudit.first) {
            onAuditSuccess(event.id, event.toAudit.second)
        }
        if (event.toDelete) {
            onDeleteSuccess(event.id)
        }
    }

    override fun createPresenter() = NoticeListPresenter()

    companion object {
        /**
         * 构建页面参数
         */
        fun newArguments(showOperate: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("showOperate", showOperate)
            return bundle
        }
    }

    /**
     * Adapter factory that creates one Holder per row; every holder shares the same fragment and
     * adapter references.
     */
    class RvHolder(
        private val fragment: NoticeListFragment,
        private val adapter: CommonAdapter
    ) : CommonAdapter.PresenterFactory() {

        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return Holder(this)
        }

        class Holder(
            private val factory: RvHolder
        ) : CommonAdapter.CommonAdapterHolder() {
            /**
             * Listeners are attached once per holder and read commonAdapterBean at click time, so
             * they act on whichever item is bound at that moment.
             */
            override fun init(convertView: View) {
                super.init(convertView)
                convertView.rv_files.apply {
                    FileAdapter.setupRecyclerView(this)
                }

                convertView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Without this permission the click does nothing. The first time an unread
                        // item is opened, it is marked read and redrawn, the count is decremented
                        // and the server is told, and then the detail screen opens.
                        if (PermissionChecker.hasPerm030201()) {
                            val data = commonAdapterBean.value as OfficeBean
                            if (data.isread != "1") {
                                data.isread = "1"
                                factory.adapter.notifyItemChanged(position)
                                factory.fragment.decrementUnreadCount()
                                //请求已读
                                factory.fragment.presenter.readNotice(factory.fragment.context as RxAppCompatActivity, data.id)
                            }
                            // A null id opens the detail screen with an empty string.
                            NoticeDetailActivity.start(convertView.context, data.id ?: "")
                        }
                    }
                })
                convertView.layout_audit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Requires its permission, then asks for confirmation; the cancel listener
                        // does nothing, and only confirming sends auditNotice with true.
                        if (PermissionChecker.hasPerm030204()) {
                            //二次确认
                            ConfirmDialog.Builder(convertView.context)
                                .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                    }
                                })
                                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                        val data = commonAdapterBean.value as OfficeBean
                                        factory.fragment.presenter.auditNotice(factory.fragment.context as RxAppCompatActivity, data.id, true)
                                    }
                                })
                                .setContent("确定要审核通过此通知？", R.color.color_333333)
                                .build().show()
                        }
                    }
                })
                convertView.layout_edit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Requires its permission and opens the editor with the bound item's id,
                        // even if that id is null.
                        if (PermissionChecker.hasPerm030205()) {
                            val data = commonAdapterBean.value as OfficeBean
                            NoticeEditActivity.startActivity(convertView.context, data.id)
                        }
                    }
                })
                convertView.layout_delete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Deleting asks for confirmation first; the row itself is removed later in
                        // onDeleteSuccess, when that callback or a NoticeEvent reports the id.
                        if (PermissionChecker.hasPerm030203()) {
                            ConfirmDialog.Builder(convertView.context)
                                .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                    }
                                })
                                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                        val data = commonAdapterBean.value as OfficeBean
                                        factory.fragment.presenter.deleteNotice(factory.fragment.context as RxAppCompatActivity, data.id)
                                    }
                                })
                                .setContent("确定要删除此通知？", R.color.color_333333)
                                .build().show()
                        }
                    }
                })

                // Whether media may be saved depends on the module sets fetched for the Notice
                // type; on an error, handleResult is never called.
                convertView.htMedia.setHandleSave(object : HtCommonMediaView.HandleSave {
                    override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                        val activity = ActivityUtils.getActivityByContext(convertView.context) as RxAppCompatActivity
                        TeacherSession.getModuleSets(activity.supportFragmentManager, activity, object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                            override fun error(errorCode: ApiErrorCode) {
                            }

                            override fun data(data: Map<String, List<ModuleSetBean>>) {
                                val canSave = ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Notice)
                                result.handleResult(canSave)
                            }
                        })
                    }
                })
            }


            override fun handle(arrayList: List<GroupItem>, groupItem: GroupItem, i: Int) {
                super.handle(arrayList, groupItem, i)

                //标题和内容的复制设置
                val activity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                ModuleSetBean.ModuleSetType.Notice.let {
                    activity.let { activity ->
                        AccountSecurity.bindCopyableViews(activity, it, view.tv_title, view.tv_content)
                    }
                }

                val status = groupItem.value as OfficeBean

                ImageLoader.loadImage(view.iv_header, status.teacher_info?.head, R.drawable.head_default)
                view.tv_name.text = status.teacher_info?.name
                //如果是未读就是有红点，已读就没红点
                view.iv_unread.visibility = if (status.isread == "1") View.GONE else View.VISIBLE

                view.tv_title.text = status.title
                view.tv_content.text = status.content

                val list: MutableList<LocalMedia> = ArrayList()
                // Each picture path is wrapped in a LocalMedia so the media view can show it.
                for (str in status.pic) {
                    val media = LocalMedia()
                    media.setPath(str)
                    list.add(media)
                }
                view.htMedia.updateImgs(list)
                // A missing vid clears the voice list; otherwise the row shows one AudioBean, with
                // its URL from PolyvUtil.vid2Url and its length parsed from v_len.
                if (TextUtils.isEmpty(status.vid)) {
                    view.htMedia.updateVoices(ArrayList())
                } else {
                    view.htMedia.updateVoices(arrayListOf(AudioBean("", PolyvUtil.vid2Url(status.vid), TimeConverter.parseInt(status.v_len))))
                }
                // The file list's adapter is set up in init by FileAdapter.setupRecyclerView and
                // is cast to CommonAdapter here. It is refilled on every bind, so a recycled row
                // never keeps the previous item's attachments.
                val filesAdapter = view.rv_files.adapter as CommonAdapter
                filesAdapter.commonAdapterBeans = GroupItem.buildListDefault(status.fujian)
                filesAdapter.notifyDataSetChanged()

                // time holds seconds and is multiplied by 1000 to get milliseconds; for example,
                // 60 becomes 60000.
                view.tv_time.text = "发布于${DateUtil.formatRelativeTime(TimeConverter.parseLong(status.time).times(1000))}"
                //审核状态文字
                view.tv_mark.text = status.status_name
                // Status "1" shows the mark as selected, with the audit and edit actions; "2"
                // shows the mark unselected and hides both actions; any other value hides the mark
                // but shows both actions. In every case, layout_editing follows the fragment's
                // editing flag.
                when (status.status) {
                    "1" -> {
                        view.tv_mark.isSelected = true
                        view.tv_mark.visibility = View.VISIBLE
                        view.layout_audit.visibility = View.VISIBLE
                        view.layout_edit.visibility = View.VISIBLE
                        view.layout_editing.visibility = if (factory.fragment.editing) View.VISIBLE else View.GONE
                    }
                    "2" -> {
                        view.tv_mark.isSelected = false
                        view.tv_mark.visibility = View.VISIBLE
                        view.layout_audit.visibility = View.GONE
                        view.layout_edit.visibility = View.GONE
                        view.layout_editing.visibility = if (factory.fragment.editing) View.VISIBLE else View.GONE
                    }
                    else -> {
                        view.tv_mark.visibility = View.GONE
                        view.layout_audit.visibility = View.VISIBLE
                        view.layout_edit.visibility = View.VISIBLE
                        view.layout_editing.visibility = if (factory.fragment.editing) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }
}
