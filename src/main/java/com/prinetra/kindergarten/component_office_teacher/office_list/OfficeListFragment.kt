/*
 * Shows a teacher's list of letters in a RecyclerView, loading pages through OfficeListDataPresenter
 * and drawing each OfficeBean with the inner item presenter. Loads start from refresh, loadData or
 * the pull-to-refresh listeners, all of which end in fetchList. Results come back through
 * onListSuccess or onListFailure, which replace or append the adapter's items. The unread count is
 * kept in tv_unreadNum's tag, and list loads, item clicks and showLoading change it. Filter state
 * is set by the filter component callback, and EventBus OfficeEvents trigger reloads or local
 * removals.
 */
package com.prinetra.kindergarten.component_office_teacher.office_list

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.AccountSecurity
import app.account.security.PermissionChecker
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ActivityUtils
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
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
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.activity.OfficeDetailActivity
import com.prinetra.kindergarten.component_office_teacher.activity.OfficeEditActivity
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeListBean
import com.prinetra.kindergarten.component_office_teacher.bean.event.OfficeEvent
import com.prinetra.kindergarten.component_office_teacher.provider.SelectKeyProvider
import com.prinetra.kindergarten.component_office_teacher.view.OfficeListDataView
import com.prinetra.kindergarten.component_office_teacher.office.OfficeListDataPresenter
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.office_fragment_office_list_main.*
import kotlinx.android.synthetic.main.office_item_general.view.*
import org.greenrobot.eventbus.Subscribe

/**
 * 信件列表页
 */
class OfficeListFragment : BaseMvpFragment<OfficeListDataView, OfficeListDataPresenter>(),
    OfficeListDataView {
    override fun getLayoutId() = R.layout.office_fragment_office_list_main
    /**
     * When true, every item shows its layout_editing block. toggleEditMode flips this flag and
     * redraws all rows, because handle reads it on each bind.
     */
    private var isEditing = false
    /**
     * Supplies selectKey to every list request. It is set in onAttach, so fetchList must not run
     * before the fragment is attached.
     */
    private lateinit var iConditionCall: SelectKeyProvider
    /**
     * Current filter values. Each request sends them, and the filter callback replaces them.
     */
    var timeCondition: DateRangeConfig = DateRangeConfig()
    /**
     * The default filter is the "all" choice with key "0". The init block puts this same instance
     * first in typeList, so the filter dialog starts with that entry selected.
     */
    var typeCondition: ISimpleTypeSelector = ISimpleTypeSelector("0", "全部")
    private val typeList = arrayListOf<ISimpleTypeSelector>()

    init {
        typeList.add(typeCondition)
        typeList.add(ISimpleTypeSelector("1", "未审核"))
        typeList.add(ISimpleTypeSelector("2", "已发布"))
    }

    /**
     * Receives the filter component's result and reloads the list. The result must carry a
     * DateRangeConfig and an ISimpleTypeSelector under the WorkConstants keys, because the casts
     * throw on any other type.
     */
    var callback: IComponentCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            timeCondition = result.getDataItem(WorkConstants.CONDITION_TIME) as DateRangeConfig
            typeCondition = result.getDataItem(WorkConstants.CONDITION_TYPE) as ISimpleTypeSelector
            refresh()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SelectKeyProvider. Otherwise this cast throws when the
        // fragment is attached.
        this.iConditionCall = context as SelectKeyProvider
    }

    override fun onAuditSuccess(id: String?) {
        // A successful audit reloads the list. loadData does nothing when showOperate is false.
        loadData()
    }

    override fun onDeleteSuccess(id: String?) {
        // Removes only the first item whose id matches. A null or unknown id leaves the list
        // unchanged.
        val adapter = rv_data.adapter as CommonAdapter
        val items = adapter.commonAdapterBeans
        val len = items.size
        for (i in 0 until len) {
            val bean = items[i].value as OfficeBean
            if (TextUtils.equals(
                    bean.id,
                    id
                )
            ) {
                // The loop has to stop right after this removal, because len still holds the old
                // size and the next index could run past the end.
                items.removeAt(i)
                rv_data.adapter?.notifyItemRemoved(i)
                // After the removal, items.size is the count of rows from position i onward that
                // need redrawing.
                rv_data.adapter?.notifyItemRangeChanged(i, items.size)
                break

            }
        }
    }

    override fun createPresenter(): OfficeListDataPresenter {
        return OfficeListDataPresenter()
    }

    private var showOperate = true//包含未读数,设全部已读
    private var inBox = true

    companion object {
        /**
         * The keys written here must match the ones initViews and initListeners read back, since those
         * reads use the arguments!! and fail without them.
         */
        fun createArguments(showOperate: Boolean, inBox: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("showOperate", showOperate)
            bundle.putBoolean("inBox", inBox)
            return bundle
        }

    }


    override fun initViews(savedInstanceState: Bundle?) {
        showOperate =
            arguments!!.getBoolean("showOperate")

        inBox =
            arguments!!.getBoolean("inBox")
        layout_refresh.updateEmpty(R.drawable.null_notice, "暂无邮件哦~")
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.office_item_general)
        adapter.setPresenter(OfficeItemFactory(adapter))
        rv_data.layoutManager = LinearLayoutManager(context!!)
        rv_data.adapter = adapter
        // The operate bar starts with no unread state until the first list result calls
        // setUnreadCount.
        updateOperateVisibility(showOperate, false)
    }

    fun force2Refresh() = true


    override fun initListeners() {
        // Pull-to-refresh is turned on only for showOperate pages. Those pages load through
        // autoRefresh, and the others call fetchList directly from refresh.
        layout_refresh.setEnableRefresh(arguments!!.getBoolean("showOperate"))
        layout_refresh.setOnRefreshListener {
            fetchList(false, true)
        }

        layout_refresh.setOnLoadMoreListener {
            fetchList(false, false)
        }


        tv_toEdit.setOnClickListener {

            toggleEditMode()
        }

        tv_setAllRead.setOnClickListener {
            // Asks the presenter to reset the read state. The local list is marked read
            // separately, in showLoading.
            presenter.reset(context as RxAppCompatActivity)
        }


    }


    /**
     * tv_setAllRead follows tv_unreadNum's visibility only while the operate bar is shown. When
     * the bar is hidden, the whole layout_operate is gone anyway.
     */
    private fun updateOperateVisibility(showOperate: Boolean, hasUnread: Boolean) {
        if (showOperate) {
            layout_operate.visibility = View.VISIBLE
            tv_unreadNum.visibility = if (hasUnread) View.VISIBLE else View.GONE
            tv_setAllRead.visibility = tv_unreadNum.visibility
        } else {
            layout_operate.visibility = View.GONE
            tv_unreadNum.visibility = View.GONE
        }
    }

    private fun decrementUnread() {
        // The count is kept in the view's tag, and a missing tag counts as zero. The count never
        // goes below zero, so a tag of 0 stays 0.
        var current = 0
        if (tv_unreadNum.tag != null) current = tv_unreadNum.tag as Int
        if (current > 0) current -= 1
        setUnreadCount(current)
    }

    private fun fetchList(refresh: Boolean, showLoading: Boolean) {
        // Inbox and outbox lists depend on different permissions. Without the needed one, an empty
        // OfficeListBean is fed straight to onListSuccess, which clears the list without calling
        // the presenter.
        if ((if (inBox) {
                PermissionChecker.hasPerm040101()
            } else {
                PermissionChecker.hasPerm040401()
            }).not())
            onListSuccess(true, OfficeListBean())
        else presenter.loadList(
            inBox,
            context as RxAppCompatActivity,
            refresh,
            timeCondition,
            typeCondition,
            iConditionCall.selectKey,
            showLoading
        )

    }

    private fun toggleEditMode() {
        isEditing = !isEditing
        tv_toEdit.text = if (isEditing) "退出编辑" else "进入编辑"
        // A full redraw is needed because every bound row decides layout_editing from isEditing.
        rv_data.adapter?.notifyDataSetChanged()
    }

    private fun refreshUnreadText() {
        var current = 0
        if (tv_unreadNum.tag != null) current = tv_unreadNum.tag as Int
        // For example, a tag of 3 shows "共3条通知未读", and with showOperate true it also reveals
        // tv_unreadNum and tv_setAllRead.
        tv_unreadNum.text = "共" + current + "条通知未读"
        updateOperateVisibility(showOperate, current > 0)
    }

    private fun setUnreadCount(i: Int) {
        // The tag is where the count is kept, so every change of the count goes through here.
        // decrementUnread and refreshUnreadText read it back from the tag.
        tv_unreadNum.tag = i
        refreshUnreadText()

    }

    fun openFilterDialog() {
        val bundle =
            ConditionBundles.MixedConditionBundle(timeCondition, typeItems = arrayOf(typeCondition, typeList, 3))
        ComponentRunner.execute(bundle, context!!, callback)
    }


    override fun showLoading() {
        // Marks every loaded letter as read on the client only, then sets the unread count to
        // zero, so the list matches a full read reset without a reload.
        val tempAdapter = rv_data.adapter as CommonAdapter
        tempAdapter.commonAdapterBeans.forEach {
            (it.value as OfficeBean).isread = "1"
        }
        rv_data.adapter?.notifyDataSetChanged()
        setUnreadCount(0)
    }

    fun refresh() {
        if (showOperate)
            // With showOperate, autoRefresh fires the refresh listener, which calls
            // fetchList(false, true). Otherwise the list is fetched directly with refresh set to
            // true.
            layout_refresh.autoRefresh() else fetchList(true, true)


    }

    override fun onListSuccess(clean: Boolean, bean: OfficeListBean) {
        if (clean) {
            // A replacing load drops TeacherSession's cached module sets, so later calls to
            // getModuleSets work against fresh data.
            TeacherSession.clearModuleSetCache()
            val adapter = rv_data.adapter as CommonAdapter
            // When clean is true the page replaces all items and the view jumps to the top.
            // Otherwise the page is appended to the loaded items for load-more.
            adapter.setCommonAdapterBeans(GroupItem.buildListDefault(bean.info!!))
            rv_data.scrollToPosition(0)

        } else {
            (rv_data.adapter as CommonAdapter).commonAdapterBeans.addAll(GroupItem.buildListDefault(bean.info!!))

        }
        rv_data.adapter?.notifyDataSetChanged()
        // Passes two separate emptiness flags: whether the whole adapter is empty, which selects
        // the empty layout, and whether this page brought no items.
        layout_refresh.finishSuccess(
            layout_content,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            bean.info!!.isEmpty(),true
        )
        // The unread total is taken from every response, replacing any count changed locally
        // through clicks.
        setUnreadCount(TimeConverter.parseInt(bean.unread_count))

    }

    override fun onListFailure() {
        // Only whether the adapter is already empty is passed, so a failed load-more keeps the
        // rows already shown.
        layout_refresh.finishFailure(
            layout_content,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,true
        )
    }

    /**
     * Builds one OfficeItemPresenter per row holder for the CommonAdapter. The listeners inside
     * read commonAdapterBean when they are clicked, so they always act on the item currently bound
     * to that holder.
     */
    private inner class OfficeItemFactory(private val adapter: CommonAdapter) :
        CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return OfficeItemPresenter()
        }


        private inner class OfficeItemPresenter : CommonAdapter.CommonAdapterHolder() {

            private inner class ItemClickListener(val view: View) : View.OnClickListener {
                override fun onClick(v: View) {
                    if (PermissionChecker.hasPerm040201()) {
                        val item = commonAdapterBean.value as OfficeBean
                        // The first open of an unread item marks it read on the client, redraws
                        // that row, lowers the counter and tells the presenter. Later clicks skip
                        // all of this and only open the detail screen.
                        if (item.isread != "1") {
                            item.isread = "1"
                            adapter.notifyItemChanged(position)
                            decrementUnread()
                            presenter.cancel(
                                this@OfficeListFragment.context as RxAppCompatActivity,
                                item.id
                            )
                        }
                        // The detail screen opens even for items that were already read, with an
                        // empty id if the bean has none.
                        OfficeDetailActivity.start(
                            view.context,
                            item.id ?: ""
                        )
                    }
                }
            }

            private inner class AuditCancelListener : OnConfirmDialogListener() {
                override fun onClick() {
                }

            }

            private inner class AuditConfirmListener : OnConfirmDialogListener() {
                override fun onClick() {
                    val bean = commonAdapterBean.value as OfficeBean
                    // Auditing is triggered only after the dialog is confirmed. The list is
                    // updated later, through onAuditSuccess.
                    presenter.audit(
                        this@OfficeListFragment.context as RxAppCompatActivity,
                        bean.id
                    )
                }

            }


            private inner class AuditClickListener(val view: View) : View.OnClickListener {
                override fun onClick(v: View) {
                    // Without the audit permission the click does nothing, and no dialog is shown.
                    if (PermissionChecker.hasPerm040204())
                        ConfirmDialog.Builder(view.context)
                            .setOneText("取消", R.color.color_999999, AuditCancelListener())
                            .setTwoText("确定", R.color.colorPrimary, AuditConfirmListener())
                            .setContent("确定审核该信件？", R.color.color_333333).build().show()
                }
            }

            private inner class EditClickListener(val view: View) : View.OnClickListener {
                override fun onClick(v: View) {
                    if (PermissionChecker.hasPerm040205()) {
                        val bean = commonAdapterBean.value as OfficeBean
                        OfficeEditActivity.start(
                            view.context,
                            bean.id
                        )
                    }
                }
            }

            private inner class DeleteCancelListener : OnConfirmDialogListener() {
                override fun onClick() {
                }

            }

            private inner class DeleteConfirmListener : OnConfirmDialogListener() {
                override fun onClick() {
                    val bean = commonAdapterBean.value as OfficeBean
                    // Removal from the list happens in onDeleteSuccess, once the presenter reports
                    // the delete, so the row stays visible until then.
                    presenter.delete(
                        this@OfficeListFragment.context as RxAppCompatActivity,
                        bean.id
                    )
                }

            }

            private inner class DeleteClickListener(val view: View) : View.OnClickListener {
                override fun onClick(v: View) {
                    if (PermissionChecker.hasPerm040203())
                        ConfirmDialog.Builder(view.context)
                            .setOneText("取消", R.color.color_999999, DeleteCancelListener())
                            .setTwoText("确定", R.color.colorPrimary, DeleteConfirmListener())
                            .setContent("确定要删除此通知？", R.color.color_333333).build().show()
                }
            }

            private inner class MediaSaveHandler(val view: View) : HtCommonMediaView.HandleSave {
                override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                    val activity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                    // Whether saving is allowed depends on the Office module set, fetched
                    // asynchronously. The save result reaches the media view only through
                    // SaveResultCallback.data.
                    TeacherSession.getModuleSets(
                        activity.supportFragmentManager,
                        activity,
                        SaveResultCallback(result)
                    )
                }

                private inner class SaveResultCallback(val result: HtCommonMediaView.HandleSaveResult) :
                    TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {

                    override fun data(data: Map<String, List<ModuleSetBean>>) {
                        result.handleResult(ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Office))
                    }

                    /**
                     * On error, handleResult is never called, so the media view gets no answer for
                     * this save attempt.
                     */
                    override fun error(errorCode: ApiErrorCode) {
                        // do nothing
                    }

                }

            }

            override fun handle(beans: List<GroupItem>, commonAdapterBean: GroupItem, position: Int) {
                super.handle(beans, commonAdapterBean, position)
                // Lets the title and content views be copied according to the Office module
                // settings of the hosting activity.
                AccountSecurity.bindCopyableViews(
                    ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity,
                    ModuleSetBean.ModuleSetType.Office, view.tv_title, view.tv_content,
                )
                val bean = commonAdapterBean.value as OfficeBean

                ImageLoader.loadImage(view.iv_header,bean.teacher_info?.head,R.drawable.head_default)
                view.tv_name.text = bean.teacher_info?.name
                // The unread dot appears only for inbox lists and only while isread is not "1".
                view.iv_unread.isVisible = bean.isread != "1" && this@OfficeListFragment.inBox

                view.tv_title.text = bean.title
                view.tv_content.text = bean.content
                val localMedias = arrayListOf<LocalMedia>()
                bean.pic.forEach {
                    localMedias.add(LocalMedia().apply { setPath(it) })
                }
                view.htMedia.updateImgs(localMedias)

                // An empty vid clears any voice left over from the previous item bound to this
                // recycled row. Otherwise a single voice is built from the vid URL and its parsed
                // v_len.
                if (TextUtils.isEmpty(bean.vid)) {
                    view.htMedia.updateVoices(arrayListOf())
                } else {
                    val audio = AudioBean(
                        "",
                        PolyvUtil.vid2Url(bean.vid),
                        TimeConverter.parseInt(bean.v_len)
                    )

                    view.htMedia.updateVoices(arrayListOf(audio))
                }

                val filesRv = view.rv_files
                val fileAdapter = filesRv.adapter as CommonAdapter
                // Each row's file list gets its own CommonAdapter, which
                // FileAdapter.setupRecyclerView installs in init. This cast relies on that setup.
                fileAdapter.commonAdapterBeans = GroupItem.buildListDefault(bean.fujian)
                fileAdapter.notifyDataSetChanged()

                // bean.time is in seconds and is converted to milliseconds. For example, "60"
                // becomes 60000 before formatting.
                view.tv_time.text = "发布于" + DateUtil.formatRelativeTime(TimeConverter.parseLong(bean.time) * 1000)

                view.tv_mark.text = bean.status_name
                // Status "1" shows a selected mark with audit and edit actions. Status "2" shows
                // an unselected mark and hides both actions. Any other status hides the mark but
                // keeps both actions. Every branch sets layout_editing from isEditing.
                when (bean.status) {
                    "1" -> {
                        val tagTv = view.tv_mark
                        tagTv.isSelected = true
                        tagTv.visibility = View.VISIBLE

                        view.layout_audit.visibility = View.VISIBLE
                        view.layout_edit.visibility = View.VISIBLE

                        view.layout_editing.visibility =
                            if (isEditing) View.VISIBLE else View.GONE
                    }
                    "2" -> {
                        val tagTv = view.tv_mark
                        tagTv.isSelected = false
                        tagTv.visibility = View.VISIBLE

                        view.layout_audit.visibility = View.GONE
                        view.layout_edit.visibility = View.GONE

                        view.layout_editing.visibility =
                            if (isEditing) View.VISIBLE else View.GONE
                    }
                    else -> {
                        view.tv_mark.visibility = View.GONE

                        view.layout_audit.visibility = View.VISIBLE
                        view.layout_edit.visibility = View.VISIBLE

                        view.layout_editing.visibility =
                            if (isEditing) View.VISIBLE else View.GONE
                    }
                }
            }

            override fun init(view: View) {
                super.init(view)
                // Listeners are bound once per holder, when it is created, not on each bind. This
                // works because each listener reads the bound item at click time.
                FileAdapter.setupRecyclerView(view.rv_files)
                view.setOnClickListener(ItemClickListener(view))
                view.layout_audit.setOnClickListener(AuditClickListener(view))
                view.layout_edit.setOnClickListener(EditClickListener(view))
                view.layout_delete.setOnClickListener(DeleteClickListener(view))
                view.htMedia.setHandleSave(MediaSaveHandler(view))

            }

        }

    }

    /** Registered with EventBus while attached: the subscribers below keep the list current. */
    override fun isEventBusEnabled(): Boolean = true

    /**
     * 刷新
     */
    @Subscribe
    fun onOfficeEvent(event: OfficeEvent) {
        // The flags are checked one by one, so a single event can trigger a reload, an audit
        // reload and a local removal together.
        if (event.toAdd) {
            loadData()
        }
        if (event.toAudit) {
            onAuditSuccess(event.id)
        }
        if (event.toDelete) {
            onDeleteSuccess(event.id)
        }
    }

    override fun loadData() {
        // Only showOperate lists reload here. Other lists are loaded only when refresh is called
        // directly.
        if (showOperate)
            refresh()
    }

}
