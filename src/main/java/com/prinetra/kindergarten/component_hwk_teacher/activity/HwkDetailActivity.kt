/*
 * One homework, opened from the list (start) or by COMPONENT_HWK_ACTION_DETAIL (the bundle's
 * "id" comes in as an extra). It shows the publisher, time, audit mark, type, title, content,
 * pictures, voice and attachments, and how many children have not finished or have finished it;
 * each count opens HwkExecutionActivity on that tab. A homework waiting for audit offers audit,
 * edit and delete; an audit or a deletion goes out as an HwkEvent to the list and closes the
 * screen.
 */
package com.prinetra.kindergarten.component_hwk_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.account.security.AccountSecurity
import app.account.security.PermissionController
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.easefun.polyvsdk.util.PolyvUtil
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.file.FileAdapter
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkBean
import com.prinetra.kindergarten.component_hwk_teacher.bean.event.HwkEvent
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkAuditPresenter
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkDetailView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import kotlinx.android.synthetic.main.hwk_activity_hwk_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * The screen implements HwkDetailView, so HwkAuditPresenter reports the loaded detail, a finished
 * audit and a finished deletion back through the three on...Success methods below.
 */
class HwkDetailActivity : TeacherMvpActivity<HwkDetailView, HwkAuditPresenter>(), HwkDetailView {

    companion object {
        /**
         * The id goes in under the "id" extra, which is the key that hwkId reads back.
         */
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, HwkDetailActivity::class.java).putExtra("id", id))
        }
    }

    /**
     * The id is read from the intent on every access. If the extra is missing, an empty string is
     * passed to loadDetail, audit, delete and the HwkExecutionActivity and HwkEditActivity
     * starters.
     */
    private val hwkId: String
        get() = intent.getStringExtra("id") ?: ""

    override fun getCreateViewLayoutId(): Int = R.layout.hwk_activity_hwk_detail

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = builder.setTitle("作业详情")

    override fun initPresenter(): HwkAuditPresenter = HwkAuditPresenter()

    override fun initViews(savedInstanceState: Bundle?) {
        // onDetailSuccess casts rv_files.adapter to CommonAdapter, so the adapter set up here must
        // be in place before the detail arrives. A missing or different adapter would make that
        // cast throw.
        FileAdapter.setupRecyclerView(rv_files)
        // tv_title and tv_content are bound as copyable under the homework module's settings, so
        // copying their text is governed by ModuleSetType.Hwk.
        AccountSecurity.bindCopyableViews(this, ModuleSetBean.ModuleSetType.Hwk, tv_title, tv_content)
    }

    override fun initData() {
        // The result arrives in onDetailSuccess. No other call on this screen reloads the detail.
        present.loadDetail(this, hwkId)
    }

    override fun initListener() {
        // Auditing needs both a true qxChildHomeworkCheck and the user's confirmation. The
        // presenter gets pass = true, and onAuditSuccess later receives that flag back.
        layout_audit.setOnClickListener {
            if (PermissionController.qxChildHomeworkCheck()) {
                confirm("确定要审核此作业？") { present.audit(this, hwkId, true) }
            }
        }
        // Editing opens the editor directly with no confirmation. This screen does not reload the
        // detail afterwards.
        layout_edit.setOnClickListener {
            if (PermissionController.qxChildHomeworkEdit()) HwkEditActivity.start(this, hwkId)
        }
        layout_delete.setOnClickListener {
            if (PermissionController.qxChildHomeworkDeleteAssign()) {
                confirm("确定删除该作业？") { present.delete(this, hwkId) }
            }
        }
        // The third argument selects the tab of HwkExecutionActivity: 0 for unfinished and 1 for
        // finished. Throttled clicks keep a fast double tap from opening the screen twice.
        btn_unfinished.setThrottledClick { HwkExecutionActivity.start(this, hwkId, 0) }
        btn_finished.setThrottledClick { HwkExecutionActivity.start(this, hwkId, 1) }
        // Each save from the media view fetches the module settings again, and
        // ModuleSetBean.canSave decides for the Hwk type. The error branch is empty, so on a
        // failed fetch handleResult is never called.
        htMedia.setHandleSave(object : HtCommonMediaView.HandleSave {
            override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                TeacherSession.getModuleSets(supportFragmentManager, this@HwkDetailActivity,
                        object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                            override fun data(data: Map<String, List<ModuleSetBean>>) {
                                result.handleResult(ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Hwk))
                            }

                            override fun error(code: ApiErrorCode) {
                            }
                        })
            }
        })
    }

    /**
     * The cancel button does nothing beyond closing the dialog. Only the confirm button runs
     * action, so the request is sent only after an explicit confirmation.
     */
    private fun confirm(text: String, action: () -> Unit) {
        ConfirmDialog.Builder(this)
                .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                    override fun onClick() {
                    }
                })
                .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                    override fun onClick() = action()
                })
                .setContent(text, R.color.color_333333)
                .build().show()
    }

    override fun onDetailSuccess(bean: HwkBean) {
        ImageLoader.load(iv_header, bean.teacher_info?.head, R.drawable.head_default)
        tv_name.text = bean.teacher_info?.name
        // bean.time is taken as seconds and multiplied by 1000 to get milliseconds. For example,
        // "60" becomes 60000 before it is formatted as a relative time.
        tv_time.text = "发布于" + DateUtil.formatRelativeTime(TimeConverter.parseLong(bean.time) * 1000)
        tv_mark.text = bean.status_name
        // Status "1" selects the mark, and "1" or "2" shows it. Any other status, including null,
        // hides it.
        tv_mark.isSelected = bean.status == "1"
        tv_mark.visibility = if (bean.status == "1" || bean.status == "2") View.VISIBLE else View.GONE
        tv_type.text = bean.type_name
        tv_title.text = bean.title
        tv_content.text = bean.content
        // Each picture path is wrapped in a LocalMedia whose path is set, so the media view can
        // show remote pictures.
        htMedia.updateImgs(bean.pic.map { LocalMedia().apply { setPath(it) } })
        // An empty or null vid gives an empty list, which clears the voices. Otherwise one
        // AudioBean is built from the vid, the URL derived from it, and the parsed v_len.
        htMedia.updateVoices(if (TextUtils.isEmpty(bean.vid)) arrayListOf()
        else arrayListOf(AudioBean(bean.vid, PolyvUtil.vid2Url(bean.vid), TimeConverter.parseInt(bean.v_len))))
        (rv_files.adapter as CommonAdapter).apply {
            // The attachment rows are replaced as a whole, and notifyDataSetChanged redraws them.
            commonAdapterBeans = GroupItem.buildListDefault(bean.fujian)
            notifyDataSetChanged()
        }
        btn_unfinished.text = "未完成: ${bean.wnum}"
        // The finished count is derived from the total. For example, total 30 and wnum 12 gives
        // "已完成: 18".
        btn_finished.text = "已完成: ${bean.total - bean.wnum}"
        // Only a homework waiting for audit can be audited, edited or deleted here.
        layout_editing.visibility = if (bean.status == "1") View.VISIBLE else View.GONE
        layout_audit.visibility = layout_editing.visibility
    }

    override fun onAuditSuccess(id: String?, pass: Boolean) {
        // toAudit carries true plus the pass flag, and the id lets the list find the homework. The
        // screen then closes.
        EventBus.getDefault().post(HwkEvent(toAudit = Pair(true, pass), id = id))
        finish()
    }

    override fun onDeleteSuccess(id: String?) {
        // The list receives toDelete with the id, and the screen closes because the homework no
        // longer exists.
        EventBus.getDefault().post(HwkEvent(toDelete = true, id = id))
        finish()
    }
}
