package com.prinetra.kindergarten.component_office_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import app.config.AppConstants
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import app.account.security.PermissionController

import com.blankj.utilcode.util.ActivityUtils
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.eventbus.MsgReadEvent
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.file.FileAdapter
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean
import com.prinetra.kindergarten.component_office_teacher.bean.event.OfficeEvent
import com.prinetra.kindergarten.component_office_teacher.office.OfficePresenter
import com.prinetra.kindergarten.component_office_teacher.view.OfficeAuditView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.office_activity_office_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Detail screen for one office letter, identified by the "id" extra. initData asks the
 * OfficePresenter for the record, and the presenter answers through onDetailSuccess,
 * onAuditSuccess or onDeleteSuccess. Audit and delete post an OfficeEvent and close the screen.
 * The screen also subscribes to OfficeEvent, so any such event reloads it through initData.
 */
class OfficeDetailActivity : TeacherMvpActivity<OfficeAuditView, OfficePresenter>(), OfficeAuditView {

    companion object {
        /**
         * The id is stored under the key "id". initData and the audit, edit and delete handlers
         * all read it back from that key, so every caller must supply it here.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, OfficeDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Every OfficeEvent reloads the whole screen, whatever its flags are. This includes events
     * posted by this screen itself. Delivery relies on shouldRegisterEventBus returning true.
     */
    @Subscribe
    fun eventbus(officeEvent: OfficeEvent) {
        initData()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.office_activity_office_detail
    }

    /**
     * A missing "id" extra becomes an empty string before it reaches the presenter. The module-set
     * cache is cleared on every call, so reloads triggered by OfficeEvent clear it too.
     */
    override fun initData() {
        present.loadDetail(this, intent.getStringExtra("id") ?: "")
        TeacherSession.clearModuleSetCache()
        // The title and content views are bound under the Office module type. Whatever ActivityUtils.getActivityByContext
        // returns must be an RxAppCompatActivity, or the cast throws.
        AccountSecurity.bindCopyableViews(
            ActivityUtils.getActivityByContext(this) as RxAppCompatActivity,
            ModuleSetBean.ModuleSetType.Office,
            tv_title,
            tv_content
        )
    }

    /**
     * Each action checks its own PermissionController rule on every click. When the check fails,
     * the click does nothing on this screen.
     */
    override fun initListener() {
        layout_audit.setOnClickListener {
            if (PermissionController.canCheckOfficeNotification()) {
                // Only the second button's listener does any work: it sends the audit request. The
                // first button's listener has an empty body.
                ConfirmDialog.Builder(this@OfficeDetailActivity)
                    .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                        override fun onClick() {

                        }
                    })
                    .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                        override fun onClick() {
                            // The id is read again from the intent at confirm time. The result
                            // comes back through onAuditSuccess.
                            present.audit(this@OfficeDetailActivity, intent.getStringExtra("id"))
                        }
                    })
                    .setContent("确定审核该信件？", R.color.color_333333)
                    .build()
                    .show()
            }
        }
        layout_edit.setOnClickListener {
            // The edit screen gets the same id that this screen was opened with.
            if (PermissionController.canEditOfficeNotification()) OfficeEditActivity.start(this@OfficeDetailActivity, intent.getStringExtra("id"))
        }
        layout_delete.setOnClickListener {
            // The delete confirmation follows the audit dialog pattern. Only the second button
            // calls the presenter, and the result arrives in onDeleteSuccess.
            if (PermissionController.canDeleteOfficeNotification()) ConfirmDialog.Builder(this@OfficeDetailActivity)
                .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                    override fun onClick() {

                    }
                })
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    override fun onClick() {
                        present.delete(this@OfficeDetailActivity, intent.getStringExtra("id"))
                    }
                })
                .setContent("确定要删除此通知？", R.color.color_333333)
                .build()
                .show()
        }
        // Each save request from the media view fetches the module sets and answers with
        // ModuleSetBean.canSave for the Office type. On an error, handleResult is never called for
        // that request.
        htMedia.setHandleSave(object : HtCommonMediaView.HandleSave {
            override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                TeacherSession.getModuleSets(
                    supportFragmentManager,
                    this@OfficeDetailActivity,
                    object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                        override fun error(errorCode: ApiErrorCode) = Unit

                        override fun data(data: Map<String, List<ModuleSetBean>>) {
                            result.handleResult(
                                ModuleSetBean.canSave(
                                    data,
                                    ModuleSetBean.ModuleSetType.Office
                                )
                            )
                        }
                    })
            }
        })
    }

    /**
     * MsgReadEvent is posted once, when the views are set up. This happens before the detail has
     * loaded, and the event carries no id.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        EventBus.getDefault().post(MsgReadEvent())
    }

    /**
     * The first flag marks an audit, and the presenter's message s is passed along. This screen is
     * itself registered, so the post also runs its own eventbus handler before onBackPressed
     * closes it.
     */
    override fun onAuditSuccess(s: String?) {
        EventBus.getDefault().post(OfficeEvent(true, false, false, s))
        onBackPressed()
    }

    /**
     * Same pattern as the audit result, but with the second flag set to mark a delete.
     */
    override fun onDeleteSuccess(s: String?) {
        EventBus.getDefault().post(OfficeEvent(false, true, false, s))
        onBackPressed()
    }

    /**
     * setupRecyclerView runs on every load and before the adapter cast further down. That cast
     * depends on rv_files holding a CommonAdapter by then.
     */
    override fun onDetailSuccess(officeBean: OfficeBean) {
        FileAdapter.setupRecyclerView(rv_files)
        ImageLoader.load(
            iv_header,
            officeBean.teacher_info?.head,
            R.drawable.head_default
        )
        tv_name.text = officeBean.teacher_info?.name
        // The value from TimeConverter.parseLong is taken as seconds and scaled to milliseconds before formatting.
        // For example, 1600000000 becomes 1600000000000.
        tv_time.text = "发布于" + DateUtil.formatRelativeTime(TimeConverter.parseLong(officeBean.time) * 1000)
        tv_mark.text = officeBean.status_name
        // Status "1" shows the mark in its selected state, and "2" shows it unselected. Any other
        // status, including null, hides the mark, while status_name supplies its text.
        when (officeBean.status) {
            "1" -> {
                tv_mark.isSelected = true
                tv_mark.visibility = View.VISIBLE
            }
            "2" -> {
                tv_mark.isSelected = false
                tv_mark.visibility = View.VISIBLE
            }
            else -> tv_mark.visibility = View.GONE
        }
        tv_title.text = officeBean.title
        tv_content.text = officeBean.content
        // Each picture string is wrapped in its own LocalMedia through setPath, and the order of pic is
        // kept.
        val arrayListImg = arrayListOf<LocalMedia>()
        officeBean.pic.forEach {
            val localMedia = LocalMedia()
            localMedia.setPath(it)
            arrayListImg.add(localMedia)
        }
        htMedia.updateImgs(arrayListImg)
        // A null or empty vid passes an empty list, which clears any voice shown from an earlier
        // load. Otherwise one AudioBean is built, with its URL from PolyvUtil.vid2Url and its
        // length from v_len.
        if (TextUtils.isEmpty(officeBean.vid)) {
            htMedia.updateVoices(arrayListOf())
        } else {
            htMedia.updateVoices(
                arrayListOf(
                    AudioBean(
                        "",
                        PolyvUtil.vid2Url(officeBean.vid),
                        TimeConverter.parseInt(officeBean.v_len)
                    )
                )
            )
        }
        // The file list is replaced with the grouped fujian items on each load and fully redrawn.
        val commonAdapter = rv_files.adapter as CommonAdapter
        commonAdapter.setCommonAdapterBeans(GroupItem.buildListDefault(officeBean.fujian))
        commonAdapter.notifyDataSetChanged()
        // Status "1" shows all four action layouts and hides ll_ysh. Every other status does the
        // reverse, so audit, edit and delete can only be reached while the status is "1".
        layout_editing.visibility = if (officeBean.status == "1") View.VISIBLE else View.GONE
        layout_audit.visibility = if (officeBean.status == "1") View.VISIBLE else View.GONE
        layout_edit.visibility = if (officeBean.status == "1") View.VISIBLE else View.GONE
        layout_delete.visibility = if (officeBean.status == "1") View.VISIBLE else View.GONE
        ll_ysh.visibility = if (officeBean.status == "1") View.GONE else View.VISIBLE
        btn_hasread.text = "已读老师: ${officeBean.read_num}"
        // Unread count never goes below zero
        val unreadNum = (officeBean.send_num?.toInt() ?: 0) - (officeBean.read_num?.toInt() ?: 0)
        btn_unread.text =
            "未读老师: ${if (unreadNum > 0) unreadNum else 0}"
        // The listener keeps the officeBean from this load, so its id is the one sent. The Bundle
        // goes under "DATA", with the id under the TONGZHI_ID key and "TYPE_UN_READ" choosing the
        // unread list.
        btn_unread.setThrottledClick {
            if (PermissionController.canPullOfficeReadUnreadPeople()) {
                startActivity(
                    Intent(
                        this@OfficeDetailActivity,
                        OfficeFiguresListActivity::class.java
                    ).putExtra(
                        "DATA",
                        Bundle().apply {
                            putString(AppConstants.TONGZHI_ID_KEY, officeBean.id)
                            putString("type", "TYPE_UN_READ")
                        }
                    )
                )
            }
        }
        // Same as the unread button, except that "TYPE_HAS_READ" selects the list of teachers who
        // have read the letter.
        btn_hasread.setThrottledClick {
            if (PermissionController.canPullOfficeReadUnreadPeople()) {
                startActivity(
                    Intent(
                        this@OfficeDetailActivity,
                        OfficeFiguresListActivity::class.java
                    ).putExtra(
                        "DATA",
                        Bundle().apply {
                            putString(AppConstants.TONGZHI_ID_KEY, officeBean.id)
                            putString("type", "TYPE_HAS_READ")
                        }
                    )
                )
            }
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("邮件详情")
    }

    override fun initPresenter(): OfficePresenter {
        return OfficePresenter()
    }

    /**
     * Returning true is what lets the eventbus handler above receive OfficeEvent.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }
}
