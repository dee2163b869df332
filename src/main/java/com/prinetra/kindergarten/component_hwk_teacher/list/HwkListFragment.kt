package com.prinetra.kindergarten.component_hwk_teacher.list

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.ui.condition.ConditionBundles
import app.account.security.AccountSecurity
import app.account.security.PermissionController
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ActivityUtils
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
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkDetailActivity
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkEditActivity
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkBean
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkListBean
import com.prinetra.kindergarten.component_hwk_teacher.bean.event.HwkEvent
import com.prinetra.kindergarten.component_hwk_teacher.callback.SelectKeyProvider
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkListPresenter
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkListView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.hwk_fragment_hwk_list_main.*
import kotlinx.android.synthetic.main.hwk_item_general.view.*

class HwkListFragment : BaseMvpFragment<HwkListView, HwkListPresenter>(), HwkListView {

    private lateinit var iConditionCall: SelectKeyProvider

    private var showOperate = false
    private var editing = false
    var classBeans: ArrayList<ClassBean> = ArrayList()
    var students: ArrayList<StudentInfo> = ArrayList()
    var callback: IComponentCallback
    var timeSelector = DateRangeConfig()
    var typeSelector = ISimpleTypeSelector("0", "全部")
    private val typeOptions: MutableList<ISimpleTypeSelector> = ArrayList()

    init {
        typeOptions.add(typeSelector)
        typeOptions.add(ISimpleTypeSelector("1", "未审核"))
        typeOptions.add(ISimpleTypeSelector("2", "已发布"))
        callback = IComponentCallback { _, result ->
            timeSelector = result.getDataItem(WorkConstants.CONDITION_TIME)
            typeSelector = result.getDataItem(WorkConstants.CONDITION_TYPE)
            classBeans = result.getDataItem(WorkConstants.CONDITION_CLASS)
            students = result.getDataItem(WorkConstants.CONDITION_STUDENT)
            reloadIfNeeded()
        }
        showOperate = true
    }

    override fun isEventBusEnabled(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        iConditionCall = context as SelectKeyProvider
    }

    override fun getLayoutId(): Int {
        return R.layout.hwk_fragment_hwk_list_main
    }

    fun autoRefresh(): Boolean {
        return true
    }

    override fun createPresenter(): HwkListPresenter {
        return HwkListPresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        showOperate = arguments!!.getBoolean("showOperate")
        layout_refresh.updateEmpty(R.drawable.null_notice, "暂无作业哦~")
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.hwk_item_general)
        adapter.setPresenter(HwkPresenterFactory(adapter))
        rv_data.layoutManager = LinearLayoutManager(context!!)
        rv_data.adapter = adapter
        updateOperateBar(showOperate)
    }

    override fun initListeners() {
        layout_refresh.setEnableRefresh(arguments!!.getBoolean("showOperate"))
        layout_refresh.setOnRefreshListener { loadData(refresh = false, showLoading = true) }
        layout_refresh.setOnLoadMoreListener { loadData(refresh = false, showLoading = false) }
        tv_toEdit.setOnClickListener { onEditClicked() }
        tv_setAllRead.setOnClickListener { presenter.refresh(context as RxAppCompatActivity) }
    }

    private fun loadData(refresh: Boolean, showLoading: Boolean) {
        presenter.loadList(
            context as RxAppCompatActivity,
            refresh,
            timeSelector,
            typeSelector,
            classBeans,
            students,
            iConditionCall.selectKey,
            showLoading
        )
    }

    fun reloadIfNeeded() {
        if (showOperate) {
            layout_refresh.autoRefresh()
        } else {
            loadData(refresh = true, showLoading = true)
        }
    }

    private fun onEditClicked() {
        editing = !editing
        tv_toEdit.text = if (editing) "退出编辑" else "进入编辑"
        rv_data.adapter?.notifyDataSetChanged()
    }

    override fun loadData() {
        if (showOperate) reloadIfNeeded()
    }

    private fun updateOperateBar(showBar: Boolean = true, showUnread: Boolean = false) {
        if (showBar) {
            layout_operate.visibility = View.VISIBLE
            tv_unreadNum.visibility = if (showUnread) View.VISIBLE else View.GONE
            tv_setAllRead.visibility = tv_unreadNum.visibility
        } else {
            layout_operate.visibility = View.GONE
            tv_unreadNum.visibility = View.GONE
        }
    }

    private fun setUnreadCount(unreadNum: Int) {
        tv_unreadNum.tag = unreadNum
        updateUnreadText()
    }

    private fun decrementUnread() {
        val currentNum = if (tv_unreadNum.tag != null) tv_unreadNum.tag as Int else 0
        setUnreadCount(if (currentNum > 0) currentNum - 1 else currentNum)
    }

    private fun updateUnreadText() {
        val num = if (tv_unreadNum.tag != null) tv_unreadNum.tag as Int else 0
        tv_unreadNum.text = "共" + num + "条未读消息"
        updateOperateBar(showOperate, num > 0)
    }

    override fun onListSuccess(refresh: Boolean, hwkListBean: HwkListBean) {
        if (refresh) {
            TeacherSession.clearModuleSetCache()
            val adapter = rv_data.adapter as CommonAdapter
            adapter.commonAdapterBeans = GroupItem.buildListDefault(hwkListBean.info!!)
            rv_data.scrollToPosition(0)
        } else {
            val adapter = rv_data.adapter as CommonAdapter
            adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(hwkListBean.info!!))
        }
        rv_data.adapter?.notifyDataSetChanged()
        layout_refresh.finishSuccess(
            layout_content,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            hwkListBean.info!!.isEmpty(),
            true
        )
        setUnreadCount(TimeConverter.parseInt(hwkListBean.unread_count))
    }

    override fun onListFailure() {
        layout_refresh.finishFailure(layout_content, layout_empty, rv_data.adapter!!.itemCount == 0, true)
    }

    override fun onActionFailure() {
        val adapter = rv_data.adapter as CommonAdapter
        val beans: List<GroupItem> = adapter.commonAdapterBeans
        for (item in beans) {
            val hwkBean = item.value as HwkBean
            hwkBean.isread = "1"
        }
        rv_data.adapter?.notifyDataSetChanged()
        setUnreadCount(0)
    }

    override fun onAuditSuccess(id: String?, isRead: Boolean) {
        loadData()
    }

    override fun onDeleteSuccess(hwkId: String?) {
        val adapter = rv_data.adapter as CommonAdapter
        val beans = adapter.commonAdapterBeans
        for (i in beans.indices) {
            val hwkBean = beans[i].value as HwkBean
            if (TextUtils.equals(hwkBean.id, hwkId)) {
                beans.removeAt(i)
                rv_data.adapter?.notifyItemRemoved(i)
                rv_data.adapter?.notifyItemRangeChanged(i, beans.size)
                break
            }
        }
    }

    private inner class HwkPresenterFactory(private val adapter: CommonAdapter) :
        CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return HwkViewHolder()
        }

        private inner class HwkViewHolder : CommonAdapter.CommonAdapterHolder() {
            override fun init(view: View) {
                super.init(view)
                // 设置文件列表
                FileAdapter.setupRecyclerView(view.rv_files)
                view.setOnClickListener {
                    if (PermissionController.qxChildHomeworkDetails()) {
                        val item = commonAdapterBean
                        val bean = item.value as HwkBean
                        if (bean.isread != "1") {
                            bean.isread = "1"
                            adapter.notifyItemChanged(position)
                            decrementUnread()
                            presenter.remind(context as RxAppCompatActivity, bean.id)
                        }
                        HwkDetailActivity.start(view.context, bean.id ?: "")
                    }
                }
                view.layout_edit.setOnClickListener {
                    if (PermissionController.qxChildHomeworkEdit()) {
                        val item = commonAdapterBean
                        val hwkBean = item.value as HwkBean
                        HwkEditActivity.start(view.context, hwkBean.id)
                    }
                }
                view.layout_audit.setOnClickListener {
                    if (PermissionController.qxChildHomeworkCheck()) {
                        ConfirmDialog.Builder(view.context)
                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                override fun onClick() {
                                }
                            })
                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                override fun onClick() {
                                    var item: GroupItem = commonAdapterBean
                                    val hwkBean = item.value as HwkBean
                                    presenter.audit(context as RxAppCompatActivity, hwkBean.id, true)
                                }
                            })
                            .setContent("确定要审核此作业？", R.color.color_333333)
                            .build()
                            .show()
                    }
                }
                view.layout_delete.setOnClickListener {
                    if (PermissionController.qxChildHomeworkDeleteAssign()) {
                        ConfirmDialog.Builder(view.context)
                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                override fun onClick() {
                                }
                            })
                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                override fun onClick() {
                                    var item: GroupItem = commonAdapterBean
                                    val hwkBean = item.value as HwkBean
                                    presenter.deleteHomework(context as RxAppCompatActivity, hwkBean.id)
                                }
                            })
                            .setContent("确定删除该作业？", R.color.color_333333)
                            .build()
                            .show()
                    }
                }
                view.htMedia.setHandleSave(object : HtCommonMediaView.HandleSave {
                    override fun handleSave(handler: HtCommonMediaView.HandleSaveResult) {
                        val rxAppCompatActivity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                        TeacherSession.getModuleSets(
                            rxAppCompatActivity.supportFragmentManager,
                            rxAppCompatActivity,
                            object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                                override fun data(moduleSets: Map<String, List<ModuleSetBean>>) {
                                    handler.handleResult(
                                        ModuleSetBean.canSave(
                                            moduleSets,
                                            ModuleSetBean.ModuleSetType.Hwk
                                        )
                                    )
                                }

                                override fun error(e: ApiErrorCode) {
                                }
                            })
                    }
                })
            }

            override fun handle(total: MutableList<GroupItem>, item: GroupItem, position: Int) {
                super.handle(total, item, position)
                AccountSecurity.bindCopyableViews(
                    ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity,
                    ModuleSetBean.ModuleSetType.Hwk,
                    view.tv_title,
                    view.tv_content
                )
                val bean = item.value as HwkBean
                ImageLoader.load(view.iv_header, bean.teacher_info?.head, R.drawable.head_default)
                view.tv_name.text = bean.teacher_info?.name
                view.iv_unread.visibility = if (bean.isread == "1") View.GONE else View.VISIBLE
                view.tv_title.text = bean.title
                view.tv_content.text = bean.content
                val localMediaList = ArrayList<LocalMedia>()
                for (path in bean.pic) {
                    val localMedia = LocalMedia()
                    localMedia.setPath(path)
                    localMediaList.add(localMedia)
                }
                view.htMedia.updateImgs(localMediaList)
                if (TextUtils.isEmpty(bean.vid)) view.htMedia.updateVoices(ArrayList())
                else view.htMedia.updateVoices(
                    arrayListOf(
                        AudioBean(bean.vid, PolyvUtil.vid2Url(bean.vid), TimeConverter.parseInt(bean.v_len))
                    )
                )
                // 更新文件列表
                val adapter = view.rv_files.adapter as CommonAdapter
                adapter.commonAdapterBeans = GroupItem.buildListDefault(bean.fujian)
                adapter.notifyDataSetChanged()
                view.tv_time.text = "发布于" + DateUtil.formatRelativeTime(TimeConverter.parseLong(bean.time) * 1000)
                view.tv_mark.text = bean.status_name
                val status = bean.status
                when (status) {
                    "1" -> {
                        view.tv_mark.isSelected = true
                        view.tv_mark.visibility = View.VISIBLE
                        view.layout_audit.visibility = View.VISIBLE
                        view.layout_edit.visibility = View.VISIBLE
                        view.layout_editing.visibility = if (editing) View.VISIBLE else View.GONE
                    }
                    "2" -> {
                        view.tv_mark.isSelected = false
                        view.tv_mark.visibility = View.VISIBLE
                        view.layout_audit.visibility = View.GONE
                        view.layout_edit.visibility = View.GONE
                        view.layout_editing.visibility = if (editing) View.VISIBLE else View.GONE
                    }
                    else -> {
                        view.tv_mark.visibility = View.GONE
                        view.layout_audit.visibility = View.VISIBLE
                        view.layout_edit.visibility = View.VISIBLE
                        view.layout_editing.visibility = if (editing) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    fun showFilterDialog() {
        ComponentRunner
            .execute(
                ConditionBundles.MixedConditionBundle(
                    timeSelector, false, false,
                    arrayOf(typeSelector, typeOptions, 3), null, classBeans, students,
                    false, false, false, false, false, false
                ), context!!, callback
            )
    }

    @org.greenrobot.eventbus.Subscribe
    fun onHwkEvent(event: HwkEvent) {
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

    companion object {
        fun newInstance(showOperate: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("showOperate", showOperate)
            return bundle
        }
    }
}
