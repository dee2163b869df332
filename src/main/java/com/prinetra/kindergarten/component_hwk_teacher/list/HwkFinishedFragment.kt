/*
 * Shows the finished homework of each child for one assignment, and lets a teacher open the
 * details, add or delete a comment, and save attached media. The assignment id travels in the
 * fragment arguments built by createArguments. It is read each time the refresh layout asks
 * HwkCommentPresenter to loadDoneList. Results arrive through the HwkDoneListView callbacks, which
 * refill the CommonAdapter; its per-row holder binds each HwkDoneBean and wires the click
 * handlers. Adding a comment reloads the whole list, while deleting one clears that row in place
 * by matching its pl_id.
 */
package com.prinetra.kindergarten.component_hwk_teacher.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import app.account.security.AccountSecurity
import app.account.security.PermissionController
import app.config2.ApiErrorCode
import app.config2.TeacherSession

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.args.ConditionBundles
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.activity.HwkFinishedDetailActivity
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneBean
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkDoneListView
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkCommentPresenter
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.hwk_fragment_hwk_finished.*

import java.util.ArrayList

class HwkFinishedFragment : BaseMvpFragment<HwkDoneListView, HwkCommentPresenter>(), HwkDoneListView {

    // Last keyboard height the host activity reported, for lifting the comment input above it.
    private var keyboardHeight = 0

    override fun setPositionAndFlag(firstVisible: Boolean, position: Int) {
        super.setPositionAndFlag(firstVisible, position)
        keyboardHeight = position
    }

    override fun createPresenter(): HwkCommentPresenter {
        return HwkCommentPresenter()
    }

    companion object {
        /**
         * Stores the assignment id under "id". initListeners reads it back with
         * arguments!!, so the fragment must be created with these arguments or a refresh throws.
         */
        fun createArguments(id: String?): Bundle {
            val arguments = Bundle()
            arguments.putString("id", id)
            return arguments
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.hwk_fragment_hwk_finished
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val adapter = CommonAdapter().apply {
            resId = R.layout.hwk_item_done
            presenter = object : CommonAdapter.PresenterFactory() {
                // Each row holder binds data in handle, which runs on every bind, and attaches
                // listeners once in init. The listeners read commonAdapterBean at click time, so
                // they act on whatever item the recycled row currently shows.
                override fun createInstance(): CommonAdapter.CommonAdapterHolder =
                    object : CommonAdapter.CommonAdapterHolder() {

                        // Runs from every handle call, so the content and comment views of a
                        // recycled row are registered again for the activity found from the row's
                        // context.
                        private val bindCopyable = {
                            val activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(view.context) as RxAppCompatActivity
                            AccountSecurity.bindCopyableViews(
                                activity,
                                ModuleSetBean.ModuleSetType.Hwk,
                                view.findViewById<TextView>(R.id.tv_content),
                                view.findViewById<TextView>(R.id.tv_comment_detail)
                            )
                        }

                        override fun handle(datas: MutableList<GroupItem>, adapterBean: GroupItem, position: Int) {
                            super.handle(datas, adapterBean, position)
                            bindCopyable()
                            val item = adapterBean.value as HwkDoneBean
                            //头像图片
                            val mHeaderImg = view.findViewById<ImageView>(R.id.iv_header)
                            ImageLoader.loadImage(mHeaderImg, item.stu_info?.head, item.stu_info?.defaultIcon)
                            view.findViewById<TextView>(R.id.tv_name).text = item.stu_info?.name
                            view.findViewById<TextView>(R.id.tv_content).text = item.content

                            // Each picture string becomes one LocalMedia. A null pic list gives an
                            // empty list, so updateImgs is still called, with no items, for rows
                            // without pictures.
                            val localMedias = ArrayList<LocalMedia>()
                            val pics = item.pic

                            for (pic in pics ?: emptyList()) {
                                val media = LocalMedia()
                                media.setPath(pic)
                                localMedias.add(media)
                            }

                            view.findViewById<HtCommonMediaView>(R.id.htMedia)
                                .updateImgs(localMedias)

                            var prefix = ""
                            // Type "1" (submitted) keeps the child's text, while "2" (confirmed)
                            // and "3" (viewed) replace it with fixed messages. Any other type
                            // leaves the prefix empty and keeps the content set above.
                            when (item.type) {
                                "1" -> {
                                    prefix = "提交于"
                                    view.findViewById<TextView>(R.id.tv_content).text = item.content
                                }
                                "2" -> {
                                    prefix = "确认于"
                                    view.findViewById<TextView>(R.id.tv_content).text = "已确认完成作业！"
                                }
                                "3" -> {
                                    prefix = "查看于"
                                    view.findViewById<TextView>(R.id.tv_content).text = "已查看作业！"
                                }
                            }
                            // The value returned for item.time is multiplied by 1000 before
                            // formatting, so 1,600,000,000 is passed on as 1,600,000,000,000. The
                            // formatted time follows the type prefix, such as "提交于" for submitted.
                            view.findViewById<TextView>(R.id.tv_time).text =
                                "$prefix${DateUtil.formatRelativeTime(com.tornetec.besttimer.pluginwidget.utils.TimeConverter.parseLong(item.time) * 1000)}"

                            // Visibility is reset on every bind, so a recycled row whose button
                            // was hidden starts again from the type rule: only submitted homework
                            // ("1") shows the button. The author check below may hide it again.
                            view.findViewById<TextView>(R.id.tv_comment).visibility = if (item.type == "1") View.VISIBLE else View.GONE

                            // With an existing comment, the button becomes a red delete action and
                            // the comment frame is shown. Only the comment at index 0 is
                            // displayed, and only that one is handled by delete.
                            if (item.teacher_comment != null && item.teacher_comment!!.isNotEmpty()) {
                                view.findViewById<TextView>(R.id.tv_comment).setTextColor(ColorUtils.getColor(R.color.color_f96565))
                                view.findViewById<TextView>(R.id.tv_comment).text = "删除点评"
                                view.findViewById<FrameLayout>(R.id.layout_comment_detail).visibility =
                                        View.VISIBLE

                                val bean = item.teacher_comment!![0]
                                // Name and content are HTML-encoded before they are wrapped in
                                // font tags, so markup in either shows as text instead of changing
                                // the styling. The colors come from string resources.
                                view.findViewById<TextView>(R.id.tv_comment_detail).setText(
                                    Html.fromHtml(
                                        "<font color='" + getString(
                                            R.string.color_theme
                                        ) + "'>" + TextUtils.htmlEncode(bean.teacher_name.toString()) + "</font>" +
                                                "<font color='" + getString(
                                            R.string.color_666666
                                        ) + "'>点评：" + TextUtils.htmlEncode(bean.content.toString()) + "</font>"
                                    )
                                )
                                //只有本人的点评才能删除，所以这里将删除按钮隐藏
                                val loginBean = TeacherSession.getLogin()
                                // A null login also hides the button unless tid is null too,
                                // because null != tid then holds.
                                if (loginBean?.teacher_guid != bean.tid) {
                                    view.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                                }
                            } else {
                                // Without a comment, the button reverts to the primary-colored add
                                // action and the detail frame is hidden. This undoes the delete
                                // state that a recycled row may carry.
                                view.findViewById<TextView>(R.id.tv_comment).setTextColor(ColorUtils.getColor(R.color.colorPrimary))
                                view.findViewById<TextView>(R.id.tv_comment).text = "老师点评"

                                view.findViewById<FrameLayout>(R.id.layout_comment_detail).visibility =
                                        View.GONE
                            }
                        }

                        override fun init(itemView: View) {
                            super.init(itemView)

                            // Opening the details needs qxChildHomeworkCompleteDetails. Request
                            // code 7001 pairs with onActivityResult, which reloads the list when
                            // the detail screen returns RESULT_OK.
                            itemView.setOnClickListener {
                                if (PermissionController.qxChildHomeworkCompleteDetails()) {
                                    val item = commonAdapterBean!!.value as HwkDoneBean
                                    this@HwkFinishedFragment.startActivityForResult(
                                        org.jetbrains.anko.internals.AnkoInternals.createIntent(
                                            mActivity,
                                            HwkFinishedDetailActivity::class.java,
                                            arrayOf("DATA" to item)
                                        ),
                                        7001
                                    )
                                }
                            }

                            itemView.findViewById<TextView>(R.id.tv_comment).setOnClickListener {
                                // The same button deletes or adds, depending on whether the item
                                // has a comment at click time, which matches the label set in
                                // handle. Without the permission, the click does nothing.
                                if (PermissionController.qxChildHomeworkComment()) {
                                    val item = commonAdapterBean!!.value as HwkDoneBean
                                    //删除点评
                                    if (item.teacher_comment != null && item.teacher_comment!!.isNotEmpty()) {
                                        ConfirmDialog.Builder(context!!)
                                            .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                                                override fun onClick() {

                                                }
                                            })
                                            .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                                override fun onClick() {
                                                    // Deletes only the first comment, by its pl_id.
                                                    // onCommentDeleteSuccess later finds the row by that
                                                    // same id.
                                                    this@HwkFinishedFragment.presenter.deleteComment(context as RxAppCompatActivity, item.teacher_comment!![0].pl_id)
                                                }
                                            })
                                            .setContent("删除此点评？", R.color.color_333333)
                                            .build()
                                            .show()
                                    }
                                    //添加点评
                                    else {
                                        showCommentInput(item, itemView)
                                    }
                                }
                            }

                            // A media save waits for the module settings. The canSave result is
                            // passed back to the media view. On error, handleResult is never
                            // called, so the save gets no answer.
                            itemView.findViewById<HtCommonMediaView>(R.id.htMedia).setHandleSave(object : HtCommonMediaView.HandleSave {
                                override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                                val activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(itemView.context) as RxAppCompatActivity
                                TeacherSession.getModuleSets(
                                    activity.supportFragmentManager,
                                    activity,
                                    object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                                        override fun data(moduleSets: Map<String, List<ModuleSetBean>>) {
                                            val canSave = ModuleSetBean.canSave(
                                                moduleSets,
                                                ModuleSetBean.ModuleSetType.Hwk
                                            )
                                            result.handleResult(canSave)
                                        }

                                        override fun error(error: ApiErrorCode) {
                                        }
                                    }
                                )
                            }
                            })
                        }
                    }
            }
        }

        rv_data.layoutManager =
                LinearLayoutManager(context!!)
        rv_data.adapter = adapter
    }

    override fun initListeners() {
        layout_refresh
            .setOnRefreshListener(object : OnRefreshListener {

                // Loading requires qxChildHomeworkHomeIsCompleted. Without it, the refresh
                // listener returns without calling the presenter.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (PermissionController.qxChildHomeworkHomeIsCompleted()) {
                        presenter.loadDoneList(context as RxAppCompatActivity, arguments!!.getString("id"))
                    }
                }

            })
    }

    /**
     * Reloads by triggering the refresh layout, so the reload goes through the same permission
     * check and id lookup as a pull-to-refresh.
     */
    override fun loadData() {
        layout_refresh.autoRefresh()
    }

    override fun onListSuccess(list: MutableList<HwkDoneBean>) {
        //刷新完数据 清除缓存
        TeacherSession.clearModuleSetCache()

        val adapter = rv_data.adapter as CommonAdapter
        // The old rows are cleared before the new wrapped list is added, so the adapter holds
        // exactly the latest response. itemCount is read after notifyDataSetChanged, so an empty
        // response counts as empty.
        adapter.commonAdapterBeans.clear()
        (rv_data.adapter as CommonAdapter).commonAdapterBeans.addAll(
            GroupItem.buildListDefault(list))
        rv_data.adapter?.notifyDataSetChanged()
        layout_refresh.finishSuccess(
            rv_data,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            list.isEmpty(),
            false
        )
    }

    /**
     * On failure the current rows stay. itemCount == 0 tells finishFailure whether anything is
     * left to show.
     */
    override fun onListFailure() {
        layout_refresh.finishFailure(
            rv_data,
            layout_empty,
            rv_data.adapter!!.itemCount == 0,
            false
        )
    }

    override fun onCommentAddSuccess() {
        loadData()
    }

    /**
     * Walks the rows and stops at the first one whose first comment has the deleted pl_id.
     * Clearing teacher_comment and notifying only that index makes handle rebind the row as
     * uncommented, without a reload. If no row matches, nothing changes.
     */
    override fun onCommentDeleteSuccess(plId: String?) {
        //找到对应的点评id
        val rv = rv_data
        val adapter = rv.adapter as CommonAdapter
        val commonAdapterBeans = adapter.commonAdapterBeans
        var index = 0
        val size = commonAdapterBeans.size

        while (index < size) {
            val adapterBean = commonAdapterBeans[index]
            val bean = adapterBean.value as HwkDoneBean
            if (bean.teacher_comment != null && bean.teacher_comment!!.isNotEmpty()) {
                //删除点评界面显示
                if (bean.teacher_comment!![0].pl_id.equals(plId)) {
                    bean.teacher_comment = null
                    rv_data.adapter?.notifyItemChanged(index)
                    break
                }
            }
            index++
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the detail screen's request code 7001 combined with RESULT_OK reloads. Any other
        // result leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data)
        //刷新界面
        if (requestCode == 7001 && resultCode == Activity.RESULT_OK) {
            //重新请求数据
            loadData()
        }
    }

    /**
     * 打开评论输入框
     */
    private fun showCommentInput(item: HwkDoneBean, itemView: View) {
        // When result.isSuccess() is true, the text stored under WorkConstants.COMMENT is sent with the
        // homework id. onCommentAddSuccess then reloads the list.
        ComponentRunner.execute(ConditionBundles.InputCondition(), mActivity, object : IComponentCallback {
            override fun onResult(cc: CC, result: CCResult) {
                if (result.isSuccess()) {
                    //添加评论
                    presenter.addComment(
                        mActivity as RxAppCompatActivity,
                        item.id,
                        result.getDataItem(WorkConstants.COMMENT) as String?
                    )

                }
            }
        })
        // The row's screen position and height are captured now, before the delay, so the scroll
        // uses where the row sat when the input opened.
        val listLoc = IntArray(2)
        val bLoc = IntArray(1)
        itemView.getLocationOnScreen(listLoc)
        bLoc[0] = itemView.height
        //滚动列表，让点击的条目露出在输入框上方
        rv_data.postDelayed(
            {
                val r = ScreenUtils.getScreenHeight()

                // After 200 ms, the list scrolls by keyboardHeight + row top + row height - r,
                // where r is the value from ScreenUtils.getScreenHeight(). For example, 800 + 1200 + 150 - 2000 scrolls
                // by 150 pixels. If keyboardHeight is still 0, no scroll happens.
                if (this.keyboardHeight > 0) {
                    rv_data
                        .smoothScrollBy(0, this.keyboardHeight + listLoc[1] + bLoc[0] - r)
                }
            }, 200
        )
    }
}
