/*
 * Shows a teacher's paged list of growth-file entries, with filtering, adding, editing, deleting
 * and picture preview. Every load goes through initData, which sends the current keyword, class,
 * student and date filters plus mPage to the presenter. The presenter answers through
 * onListSuccess, onListError or onDelSuccess. mPage is shared state: refresh sets it to 1,
 * load-more increments it, and onListSuccess uses it to decide whether to replace or append rows.
 * The outer adapter builds one row per entry, and each row owns a nested three-column picture
 * adapter.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import app.account.security.PermissionController
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.click.setFormattedDate
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_growthfile_teacher.R
import com.prinetra.kindergarten.component_growthfile_teacher.bean.GrowthFileBean
import com.prinetra.kindergarten.component_growthfile_teacher.bean.Pic
import com.prinetra.kindergarten.component_growthfile_teacher.view.GrowthFileListView
import com.prinetra.kindergarten.component_growthfile_teacher.presenter.GrowthFileListPresenter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.growthfile_activity_home_list.*
import kotlinx.android.synthetic.main.growthfile_item_home.view.*
import kotlinx.android.synthetic.main.growthfile_item_img.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

open class GrowthListActivity : TeacherMvpActivity<GrowthFileListView, GrowthFileListPresenter>(), GrowthFileListView {
    /**
     * Page to request next. At 1, onListSuccess rebuilds the list from scratch; larger values
     * append to it.
     */
    var mPage: Int = 1
    /**
     * Sent with every load, but nothing in this class changes it, so loads from here always pass
     * the empty keyword.
     */
    var keyword = ""
    /**
     * These three filters are sent with every load. They are also handed back to the filter
     * component, so the filter screen opens with the current selection.
     */
    var conditionTime = DateRangeConfig()//时间条件
    var classBeans: ArrayList<ClassBean> = arrayListOf()//班级条件
    var studentInfos: ArrayList<StudentInfo> = arrayListOf()//学生

    override fun initPresenter(): GrowthFileListPresenter = GrowthFileListPresenter()


    /**
     * Receives the filter component's result, overwrites all three filters with its data items and
     * requests the list again.
     */
    var conditionCallback: IComponentCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            conditionTime = result.getDataItem(WorkConstants.CONDITION_TIME)//时间
            classBeans = result.getDataItem(WorkConstants.CONDITION_CLASS)//班级
            studentInfos = result.getDataItem(WorkConstants.CONDITION_STUDENT)//学生
            mPage = 1
            initData()
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.growthfile_activity_home_list

    override fun initData() {
        // Classes and students are reduced to their class_guid and hid values and joined by
        // AuthUploadHelper.joinWithComma into single strings. The date range is sent as a start string, an end
        // string and its type.
        present.loadGrowthFiles(mActivity, keyword, AuthUploadHelper.joinWithComma(classBeans.map { it.class_guid }), AuthUploadHelper.joinWithComma(studentInfos.map { it.hid }), conditionTime.startDateString, conditionTime.endDateString, conditionTime.typeValue, mPage)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh restarts at page 1, so onListSuccess replaces the rows instead
                // of appending.
                mPage = 1
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // mPage advances before the request, so with two pages loaded the next call asks
                // for page 3 and its rows are appended.
                mPage++
                initData()
            }

        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initGrowthAdapter()
    }

    /**
     * Configures the given RecyclerView as a three-column grid and returns an adapter whose cells
     * show one Pic each. The caller assigns the pictures and attaches the adapter.
     */
    private fun createPicAdapter(view: RecyclerView): CommonAdapter {
        val adapter = CommonAdapter()
        view.layoutManager = CustomGridLayoutManager(this, 3, false)
        view.addItemDecoration(GridSpacingItemDecoration.Builder(this).setSpanCount(3).setHorizontalSpacing(22).setVerticalSpacing(22).build())
        adapter.setResId(R.layout.growthfile_item_img)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder = object : CommonAdapter.CommonAdapterHolder() {
                override fun handle(groupItems: MutableList<GroupItem>, commonAdapterBean: GroupItem, position: Int) {
                    super.handle(groupItems, commonAdapterBean, position)
                    val pic = commonAdapterBean.value as Pic
                    ImageLoader.load(view.iv_img, pic.img)
                    // A tap first fetches the module settings. The preview opens only if that call
                    // succeeds; on error nothing happens.
                    view.iv_img.setOnClickListener {
                        val activity = it.context as RxAppCompatActivity
                        TeacherSession.getModuleSets(activity.supportFragmentManager, activity, object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                            override fun data(map: Map<String, List<ModuleSetBean>>) {
                                // The Growth save permission derived from the settings decides
                                // whether the preview offers saving.
                                val canSave = ModuleSetBean.canSave(map, ModuleSetBean.ModuleSetType.Growth)
                                val medias = arrayListOf<LocalMedia>()
                                // Every picture of the same entry becomes a LocalMedia, so the
                                // preview can page through all of them starting at the tapped one.
                                // For example, a tap on the second of three pictures opens
                                // position 1 of a three-item list.
                                groupItems.forEach {
                                    val pic = it.value as Pic
                                    medias.add(LocalMedia().also {
                                        it.setPath(pic.img)
                                    })
                                }
                                PictureSelector.create(mActivity)
                                        .themeStyle(R.style.picture_theme_style)
                                        .isNotPreviewDownload(!canSave)
                                        .openExternalPreview(position, medias)
                            }

                            override fun error(errorCode: ApiErrorCode) {
                                //获取模块设置失败时不预览
                            }

                        })
                    }
                }
            }

        })
        return adapter
    }

    private fun initGrowthAdapter() {
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.growthfile_item_home)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder = object : CommonAdapter.CommonAdapterHolder() {
                // Created once per holder in init and reused for every entry the holder binds;
                // handle only swaps its data.
                lateinit var itemAdapter: CommonAdapter

                override fun init(view: View) {
                    super.init(view)
                    itemAdapter = createPicAdapter(view.rv_pic)
                }

                private fun bindCopyableView() {
                    // Runs on every bind, so the content text view is registered again each time
                    // the holder shows a new entry.
                    val activity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                    AccountSecurity.bindCopyableViews(activity, ModuleSetBean.ModuleSetType.Growth, view.tv_content)
                }

                override fun handle(list: MutableList<GroupItem>, commonAdapterBean: GroupItem, position: Int) {
                    super.handle(list, commonAdapterBean, position)
                    bindCopyableView()
                    val growthFile = commonAdapterBean.value as GrowthFileBean
                    // Only the first student entry is shown. With an empty stu_info, the student
                    // views keep whatever they showed before.
                    if (!growthFile.stu_info.isEmpty()) {
                        val info = growthFile.stu_info[0]
                        view.tv_name.text = info.name
                        view.tv_class.text = info.bjname
                        view.tv_birth.text = info.birthday
                        view.tv_age.text = CommonUtil.getAgeText(mActivity, info.birthday)
                        ImageLoader.loadWithPlaceholder(view.iv_head, info.stu_head_url, CommonUtil.getGenderIcon(info.sex))
                    }
                    // Values are shown as received with a unit appended; for example, a height of
                    // 105 becomes "105cm".
                    view.tv_height.text = "${growthFile.height}cm"
                    view.tv_weight.text = "${growthFile.weight}kg"
                    view.tv_sign.text = growthFile.tags
                    view.tv_content.text = growthFile.kidescribe
                    // time is parsed as a Long, so a non-numeric value throws
                    // NumberFormatException here.
                    view.tv_time.setFormattedDate(java.lang.Long.parseLong(growthFile.time), WorkConstants.TIME_FORMAT_2)
                    //点评人：老师优先，其次家长
                    if (growthFile.tid.isNotEmpty() && growthFile.teacher_info != null) {
                        // A teacher commenter needs both a non-empty tid and teacher_info. The
                        // parent branch uses the same rule with uid and parent_info, and if
                        // neither holds, the commenter views are cleared.
                        view.tv_comment_name.text = growthFile.teacher_info!!.name
                        view.tv_relation.text = " / " + growthFile.teacher_info!!.zhiwei
                        ImageLoader.loadWithPlaceholder(view.iv_comment_head, growthFile.teacher_info!!.head, R.drawable.head_default)
                    } else if (growthFile.uid.isNotEmpty() && growthFile.parent_info != null) {
                        view.tv_comment_name.text = growthFile.parent_info!!.name
                        view.tv_relation.text = " / " + growthFile.parent_info!!.title
                        ImageLoader.loadWithPlaceholder(view.iv_comment_head, growthFile.parent_info!!.head, R.drawable.head_default)
                    } else {
                        view.tv_comment_name.text = ""
                        view.tv_relation.text = ""
                        view.iv_comment_head.setImageResource(R.drawable.head_default)
                    }
                    // Edit and delete are shown only for entries whose tid equals SPUtils.getInstance().getString("tid").
                    view.tv_edit.visibility = if (growthFile.tid == SPUtils.getInstance().getString("tid")) View.VISIBLE else View.GONE
                    // An is_edit of "0" leaves the button enabled with the edit label; any other
                    // value disables it and shows the already-edited label.
                    view.tv_edit.isEnabled = "0" == growthFile.is_edit
                    view.tv_edit.text = if ("0" == growthFile.is_edit) "编辑" else "已编辑"
                    view.tv_edit.setOnClickListener { v ->
                        if (PermissionController.qxGrowthPortFolioSave()) {
                            // Request code 4001 is shared with the toolbar add action, so
                            // onActivityResult reloads after either one.
                            this@GrowthListActivity.startActivityForResult<GrowthEditActivity>(4001, "DATA" to growthFile)
                        }
                    }

                    view.tv_delete.visibility = if (growthFile.tid == SPUtils.getInstance().getString("tid")) View.VISIBLE else View.GONE
                    view.tv_delete.setOnClickListener {
                        ConfirmDialog.Builder(this@GrowthListActivity)
                                .setOneText("取消", R.color.color_999999, CancelDeleteListener())
                                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                        // The adapter position is passed along and comes back
                                        // through onDelSuccess, which removes that row.
                                        present.deleteGrowthFile(mActivity, SPUtils.getInstance().getString("yid"), growthFile.id, position)
                                    }

                                })
                                .setContent("确定要删除此条成长信息吗？", R.color.color_333333)
                                .build().show()
                    }
                    // Each bind replaces the nested adapter's pictures and reattaches it, so the
                    // grid shows only this entry's images.
                    itemAdapter.commonAdapterBeans = GroupItem.buildListDefault(growthFile.pic)
                    view.rv_pic.adapter = itemAdapter
                }
            }

        })
        rv_data.layoutManager = LinearLayoutManager(this@GrowthListActivity)
        val dimen_20 = resources.getDimensionPixelSize(R.dimen.dimen_20)
        // Rows are separated by a dimen_20 spacing decoration drawn in color_f1f4f2.
        rv_data.addItemDecoration(SpaceItemDecoration(0, 0, 0, dimen_20, DividerDrawable(ContextCompat.getColor(this@GrowthListActivity, R.color.color_f1f4f2))))
        rv_data.adapter = adapter
    }

    override fun onListSuccess(data: List<GrowthFileBean>) {
        val adapter = rv_data.adapter as CommonAdapter
        // Page 1 replaces all rows and clears TeacherSession's module set cache; later pages
        // append. After pages 1 and 2 with 10 entries each, the adapter holds 20.
        if (mPage == 1) {
            TeacherSession.clearModuleSetCache()
            adapter.setCommonAdapterBeans(GroupItem.buildListDefault(data))
        } else adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(data))
        adapter.notifyDataSetChanged()
        // The empty state depends on the adapter's total item count. Whether this page alone came
        // back empty is passed as a separate argument.
        refreshLayout.finishSuccess(rv_data, layout_empty, rv_data.adapter!!.itemCount == 0, data.isEmpty(), true, "暂无数据")
    }

    override fun onDelSuccess(position: Int) {
        val adapter = rv_data.adapter as CommonAdapter
        // Items after the removed one shift down, and the range refresh rebinds them so the
        // positions their click handlers captured match again.
        adapter.commonAdapterBeans.removeAt(position)
        adapter.notifyItemRemoved(position)
        adapter.notifyItemRangeChanged(position, adapter.commonAdapterBeans.size)
    }

    override fun onListError(errorMsg: String) {
        // mPage == 1 tells the refresh layout whether the failure happened on a first-page load.
        refreshLayout.finishFailure(rv_data, layout_empty, mPage == 1, true, errorMsg)
        if (mPage > 1) mPage--
    }

    /**
     * Left empty: only list and delete outcomes update this screen.
     */
    override fun onError(errorMsg: String) {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Add opens the edit screen without DATA under request 4001, and search opens
        // GrowthSearchActivity. The filter icon hands the current filters, with no grade filter,
        // to ComponentRunner, and its result arrives in conditionCallback.
        return builder.setTitle("成长档案")
                .addRightImage(R.drawable.nav_icon_add, View.OnClickListener {
                    if (PermissionController.qxGrowthPortFolioSave()) {
                        this@GrowthListActivity.startActivityForResult<GrowthEditActivity>(4001)
                    }
                })
                .addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
                    this@GrowthListActivity.startActivity<GrowthSearchActivity>()
                })
                .addRightImage(R.drawable.nav_icon_choose, View.OnClickListener {
                    val build = ConditionBundles.MixedConditionBundle(conditionTime, classData = classBeans, studentData = studentInfos)
                    ComponentRunner.execute(build, this@GrowthListActivity, conditionCallback)
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful add or edit reloads from page 1 so the list is rebuilt; cancelled returns
        // leave the list as it is.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {//添加/编辑成长
            mPage = 1
            initData()
        }
    }

}
