/*
 * Shows a teacher's reminder records as a paged, pull-to-refresh list filtered by the selected
 * class, and lets the teacher reply to or delete each record. Class selection and the refresh
 * layout both call refreshData, which sets mPage and asks ExhortPresenter to load. The presenter
 * answers through the WarnView callbacks onSuccess, onError, onDelSuccess and onReplySuccess. Each
 * row is bound by WarnItemHolder, which fills student info, the content, a nested three-column
 * image grid and the reply lines. showReplyInput opens an input component and scrolls the list by
 * mKeyBoardHeight so the reply button stays above the keyboard.
 */
package com.prinetra.kindergarten.component_teacher_exhort.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account.security.AccountSecurity
import app.account.security.PermissionChecker
import app.config2.ApiErrorCode
import app.config2.TeacherSession

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_teacher_exhort.R
import com.prinetra.kindergarten.component_teacher_exhort.bean.WarnBean
import com.prinetra.kindergarten.component_teacher_exhort.presenter.ExhortPresenter
import com.prinetra.kindergarten.component_teacher_exhort.view.WarnView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Declared open, with refreshData also open, so a subclass can change how pages are requested
 * while keeping the list binding and presenter callbacks.
 */
open class WarnListActivity : TeacherMvpActivity<WarnView, ExhortPresenter>(), WarnView {

    /**
     * Last height reported by onKeyboardVisibilityChanged, whether the keyboard was shown or
     * hidden; showReplyInput scrolls only while it is above zero.
     */
    var mKeyBoardHeight: Int = 0

    lateinit var adapter: CommonAdapter

    /**
     * One-based page index; onSuccess and onError treat page 1 as a fresh list rather than an
     * appended page.
     */
    var mPage = 1

    /**
     * Passed unchanged to every load; nothing shown here assigns it.
     */
    var keyword = ""

    /**
     * Class filter sent to loadWarns, set only when the class selector reports a choice.
     */
    var currentClassGuid = ""
    var currentClassName = ""

    override fun onKeyboardVisibilityChanged(visible: Boolean, height: Int) {
        super.onKeyboardVisibilityChanged(visible, height)
        mKeyBoardHeight = height
    }

    override fun getCreateViewLayoutId() = R.layout.warn_activity_list

    override fun initListener() {
        // Choosing a class stores its guid and reloads from page 1, so rows from the previous
        // class are cleared in onSuccess.
        findViewById<ClassSelectView>(R.id.classSelectView).callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                currentClassGuid = bean.class_guid
                currentClassName = bean.class_name
                refreshData(true)
            }

        }

        // The callback is registered before reloadClasses, so a selection reported while reloading
        // is not missed; initData loads nothing, so the list fills only through this callback or
        // the refresh layout.
        findViewById<ClassSelectView>(R.id.classSelectView).showAllClasses()
        findViewById<ClassSelectView>(R.id.classSelectView).reloadClasses()

        // Load-more appends the next page and pull-to-refresh restarts at page 1, both through
        // refreshData.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData(true)
            }
        })
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Rows are created by AdapterPresenter, so every row is bound by WarnItemHolder.handle.
        adapter = CommonAdapter()
        adapter.setResId(R.layout.warn_item_list)
        adapter.setPresenter(AdapterPresenter())
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
    }


    /**
     * Called after deleteWarn succeeds, with the row index captured by that row's delete click.
     */
    override fun onDelSuccess(position: Int) {
        adapter.commonAdapterBeans.removeAt(position)
        adapter.notifyItemRemoved(position)
        // Rows after the removed one are rebound so their delete handlers capture their new index;
        // without this, deleting row 2 and then the row that moved into slot 2 would pass the old
        // index 3.
        adapter.notifyItemRangeChanged(position, adapter.commonAdapterBeans.size)
    }

    /**
     * The page-1 flag lets the layout treat a failed first load differently from a failed
     * load-more; mPage is not rolled back here.
     */
    override fun onError(errorMsg: String) {
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishFailure(findViewById<RecyclerView>(R.id.rv_data),
                findViewById(R.id.layout_empty), mPage == 1, false, errorMsg)
    }

    /**
     * Reloads from page 1 so the new reply appears and the row switches from the reply button to
     * the reply list.
     */
    override fun onReplySuccess() {
        refreshData(true)
    }

    override fun onSuccess(data: List<WarnBean>) {
        // A first page replaces the list and clears the module-set cache, so the image viewer
        // fetches fresh save rules.
        if (mPage == 1) {
            TeacherSession.clearModuleSetCache()
            adapter.commonAdapterBeans.clear()
        }
        // Later pages are appended; for example, 10 rows plus a second page of 10 gives 20 rows
        // before the notify.
        adapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(data))
        adapter.notifyDataSetChanged()
        // The empty view follows the total item count, and an empty page marks that no more data
        // follows; "暂无数据" is the empty text.
        findViewById<CommonRefreshLayout>(R.id.refresh_layout).finishSuccess(findViewById<RecyclerView>(R.id.rv_data),
                findViewById(R.id.layout_empty), findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount == 0, data.isEmpty(), true, "暂无数据")
        //让父控件获得焦点
        findViewById<LinearLayout>(R.id.ll_content).requestFocus()
    }

    /**
     * Sets the page before loading: refresh forces 1, load-more moves 2 to 3, and so on.
     */
    open fun refreshData(refresh: Boolean) {
        if (refresh) {
            mPage = 1
        } else {
            mPage++
        }
        // The result comes back asynchronously through onSuccess or onError, which read mPage to
        // decide between replacing and appending.
        present.loadWarns(mActivity, currentClassGuid, keyword, mPage)
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("叮嘱记录").addRightImage(R.drawable.nav_icon_search, View.OnClickListener {
            AnkoInternals.internalStartActivity(this@WarnListActivity, WarnSearchActivity::class.java, arrayOf())
        })
    }

    override fun initPresenter() = ExhortPresenter()

    override fun shouldListenKeyboard() = true

    /**
     * Supplies a fresh WarnItemHolder for each row view the adapter creates.
     */
    inner class AdapterPresenter : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return WarnItemHolder()
        }
    }

    /**
     * Holders are reused across rows, so handle resets every visible part it changes rather than
     * assuming a blank view.
     */
    inner class WarnItemHolder : CommonAdapter.CommonAdapterHolder() {
        /**
         * Set once in init from this row's rv_pic; handle relies on init having run first.
         */
        lateinit var itemAdapter: CommonAdapter

        override fun handle(list: MutableList<GroupItem>, item: GroupItem, index: Int) {
            super.handle(list, item, index)
            // Reapplies the Warn module copy rules to the content view on every bind.
            applyModulePermission()
            val warn = item.value as WarnBean

            // Only the first student entry is shown; with no entries the head, name and class
            // views are reset.
            if (warn.stu_info.isNotEmpty()) {
                val stuInfo = warn.stu_info[0]
                ImageLoader.loadHeader(view.findViewById<ImageView>(R.id.iv_child_head), stuInfo.getTrueHead(),
                        if ("2" == stuInfo.sex) R.drawable.common_woman else R.drawable.common_man)
                view.findViewById<TextView>(R.id.tv_child_name).text = stuInfo.name
                view.findViewById<TextView>(R.id.tv_child_info).text = stuInfo.bjname
            } else {
                ImageLoader.loadHeader(view.findViewById<ImageView>(R.id.iv_child_head), "", R.drawable.common_man)
                view.findViewById<TextView>(R.id.tv_child_name).text = ""
                view.findViewById<TextView>(R.id.tv_child_info).text = ""
            }
            // The first five characters of the combined prefix and content are bolded.
            val ssb = SpannableString(getString(R.string.warn_content) + warn.content)
            ssb.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.findViewById<TextView>(R.id.tv_warn_content).text = ssb
            view.findViewById<TextView>(R.id.tv_warn_label).text = warn.label

            view.findViewById<TextView>(R.id.tv_time).text = TimeUtils.millis2String(TimeConverter.parseLong(warn.time) * 1000, WorkConstants.TIME_FORMAT_2)


            view.findViewById<RecyclerView>(R.id.rv_pic).adapter = itemAdapter

            val layoutOption = view.findViewById<LinearLayout>(R.id.layout_option)
            val layoutOptionParams = layoutOption.layoutParams as LinearLayout.LayoutParams

            // Rows without images hide the grid and add a 20dp top margin to the option bar; rows
            // with images drop that margin to 0.
            if (warn.imgs == null || warn.imgs.isEmpty()) {
                itemAdapter.commonAdapterBeans.clear()
                view.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
                layoutOptionParams.topMargin = DensityUtil.dp2px(this@WarnListActivity.mActivity, 20F)
            } else {
                itemAdapter.setCommonAdapterBeans(GroupItem.buildListDefault(warn.imgs))
                view.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
                layoutOptionParams.topMargin = 0
            }
            itemAdapter.notifyDataSetChanged()

            // The reply button is shown only while there are no replies; once any reply exists the
            // reply list replaces it.
            if (warn.replys == null || warn.replys.isEmpty()) {
                view.findViewById<LinearLayout>(R.id.layout_reply).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_reply_btn).visibility = View.VISIBLE
            } else {
                // Cleared before adding, because the holder is reused and replies from an earlier
                // bind would otherwise pile up.
                view.findViewById<LinearLayout>(R.id.layout_reply).removeAllViews()
                for (reply in warn.replys) {
                    // The replier name is colored over its own length, from 0 to tname.length,
                    // inside the formatted reply string.
                    val replyBuilder = SpannableString(getString(R.string.warn_reply, reply.tname, reply.content))
                    replyBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0,
                            reply.tname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val tv = TextView(this@WarnListActivity.mActivity)
                    // Each generated reply view gets the same Warn module copy rules as the
                    // content view.
                    AccountSecurity.bindCopyableViews(ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity,
                            ModuleSetBean.ModuleSetType.Warn, tv)
                    tv.isFocusable = true
                    tv.isLongClickable = true
                    tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tv.setPadding(DensityUtil.dp2px(this@WarnListActivity.mActivity, 4F), 0,
                            DensityUtil.dp2px(this@WarnListActivity.mActivity, 4F), 0)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(13F).toFloat())
                    tv.setTextColor(ColorUtils.getColor(R.color.color_666666))
                    tv.text = replyBuilder
                    view.findViewById<LinearLayout>(R.id.layout_reply).addView(tv)

                }
                view.findViewById<LinearLayout>(R.id.layout_reply).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_reply_btn).visibility = View.GONE
            }

            //回复操作
            view.findViewById<TextView>(R.id.tv_reply_btn).setThrottledClick {
                // The click does nothing when the teacher lacks reply permission.
                if (!PermissionChecker.canReplyGuestbook()) return@setThrottledClick
                showReplyInput(view.findViewById<TextView>(R.id.tv_reply_btn), warn.id)
            }
            //删除叮嘱
            view.findViewById<TextView>(R.id.tv_delete).setThrottledClick {
                // The click does nothing without delete permission; otherwise deletion waits for
                // the confirm button of the dialog.
                if (!PermissionChecker.canDeleteGuestbook()) return@setThrottledClick
                ConfirmDialog.Builder(this@WarnListActivity.mActivity).setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                    override fun onClick() {
                    }
                }).setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    override fun onClick() {
                        // The captured row index is returned to onDelSuccess, which removes that
                        // position.
                        present.deleteWarn(this@WarnListActivity.mActivity, warn.id, index)
                    }
                }).setContent("确定要删除此条叮嘱记录吗？", R.color.color_333333).build().show()

            }
        }

        /**
         * Runs once per holder before any handle call, so the nested adapter and its grid
         * decoration are not recreated on every bind.
         */
        override fun init(view: View) {
            super.init(view)
            itemAdapter = createImageAdapter(view.findViewById(R.id.rv_pic))
        }

        private fun applyModulePermission() {
            val currentActivity = ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
            AccountSecurity.bindCopyableViews(
                currentActivity,
                ModuleSetBean.ModuleSetType.Warn,
                view.findViewById<TextView>(R.id.tv_warn_content)
            )
        }
    }

    /**
     * Builds the three-column image grid for one row; called once per holder, so the spacing
     * decoration is added only once per RecyclerView.
     */
    private fun createImageAdapter(view: RecyclerView): CommonAdapter {
        val itemAdapter = CommonAdapter()
        view.layoutManager = CustomGridLayoutManager(mActivity, 3, false)
        view.addItemDecoration(GridSpacingItemDecoration.Builder(mActivity).setSpanCount(3).setVerticalSpacing(22).setHorizontalSpacing(22).build())
        itemAdapter.setResId(R.layout.warn_item_img)
        itemAdapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    /**
                     * Each cell's value is an image URL string loaded into iv_img.
                     */
                    override fun handle(list: MutableList<GroupItem>, item: GroupItem, index: Int) {
                        super.handle(list, item, index)
                        val url = item.value as String
                        ImageLoader.loadImage(this.view.findViewById<ImageView>(R.id.iv_img), url)
                        //前往查看图片
                        this.view.findViewById<ImageView>(R.id.iv_img).setOnClickListener {
                            // Module sets are fetched on each tap, so the save rule follows the
                            // latest cached or loaded settings.
                            val currentActivity = it.context as RxAppCompatActivity
                            TeacherSession.getModuleSets(
                                currentActivity.supportFragmentManager,
                                currentActivity,
                                object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                                    override fun data(map: Map<String, List<ModuleSetBean>>) {
                                        // The Warn module's canSave result decides whether the
                                        // preview offers saving.
                                        val canSave =
                                            ModuleSetBean.canSave(map, ModuleSetBean.ModuleSetType.Warn)

                                        // All URLs of this row are wrapped as LocalMedia, so the
                                        // viewer receives the whole row together with the tapped
                                        // index.
                                        val selectList = arrayListOf<LocalMedia>()
                                        for (groupedItem in list) {
                                            val path = groupedItem.value as String
                                            val media = LocalMedia()
                                            media.setPath(path)
                                            selectList.add(media)
                                        }
                                        PictureSelector.create(this@WarnListActivity.mActivity).themeStyle(R.style.picture_theme_style).isNotPreviewDownload(!canSave).openExternalPreview(index, selectList)
                                    }

                                    // On a failed module-set fetch the tap has no effect.
                                    override fun error(errorCode: ApiErrorCode) = Unit
                                }
                            )
                        }
                    }

                }
            }

        })
        return itemAdapter
    }

    /**
     * 显示回复留言输入框
     */
    private fun showReplyInput(view: View, warnId: String) {
        // On success reads the stored "tid" and the entered comment and sends the reply; a
        // cancelled input sends nothing.
        ComponentRunner.execute(ConditionBundles.InputCondition(), mActivity, object : IComponentCallback {
            override fun onResult(cc: CC, result: CCResult) {
                if (result.isSuccess) {
                    val t = SPUtils.getInstance().getString("tid")
                    val reply: String = result.getDataItem(WorkConstants.COMMENT)

                    present.replyWarn(mActivity, t, warnId, reply)
                }
            }
        })
        // The button's screen position and height are captured now, before the keyboard changes
        // the layout.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val replyH = view.height
        // The 200 ms delay gives onKeyboardVisibilityChanged time to update mKeyBoardHeight; if it
        // is still 0, no scroll happens.
        findViewById<RecyclerView>(R.id.rv_data).postDelayed({
            val statusBarH = ScreenUtils.getScreenHeight()
            if (mKeyBoardHeight > 0) {
                // Scroll distance is keyboard height plus button top plus button height minus the
                // value held in statusBarH; for example 800 + 1200 + 60 − 50 scrolls 2010 pixels.
                findViewById<RecyclerView>(R.id.rv_data).smoothScrollBy(0, mKeyBoardHeight + location[1] + replyH - statusBarH)
            }
        }, 200L)
    }

}
