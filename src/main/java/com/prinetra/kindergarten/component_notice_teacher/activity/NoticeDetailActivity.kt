/*
 * Shows one notice to a teacher and lets them audit, edit or delete it. initData asks the
 * presenter for the notice using the "id" extra that start puts in. The presenter answers through
 * onDetailSuccess, which fills the views and shows the action bar only for status "1". Audit and
 * delete each go through a confirm dialog, after which onAuditSuccess or onDeleteSuccess sends a
 * NoticeEvent and leaves the screen. An incoming NoticeEvent reruns initData, so the detail
 * reloads.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.config.AppConstants
import app.account.security.AccountSecurity
import app.account.security.PermissionController
import app.config2.TeacherSession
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
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeBean
import com.prinetra.kindergarten.component_notice_teacher.bean.event.NoticeEvent
import com.prinetra.kindergarten.component_notice_teacher.presenter.NoticeAuditPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeDetailView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.notice_activity_notice_detail.*

class NoticeDetailActivity : TeacherMvpActivity<NoticeDetailView, NoticeAuditPresenter>(), NoticeDetailView {

    companion object {

        /**
         * This is the only entry shown for opening the screen. The "id" extra it sets is read
         * again by initData and by every action handler, so a missing extra reaches the presenter
         * as null.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, NoticeDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("通知详情")
    }

    override fun getCreateViewLayoutId(): Int {
        return  R.layout.notice_activity_notice_detail
    }

    override fun initData() {
        // This also runs on every NoticeEvent through eventbus, so the cache clear and view
        // binding below repeat on each reload.
        present.loadNoticeDetail(this, intent.getStringExtra("id"))
        var activity = ActivityUtils.getActivityByContext(this) as RxAppCompatActivity
        TeacherSession.clearModuleSetCache()
        // Ties copy behaviour of the title and content views to the Notice module setting. These
        // are the same views that onDetailSuccess fills later.
        AccountSecurity.bindCopyableViews(activity,
                ModuleSetBean.ModuleSetType.Notice,
                tv_title,
                tv_content
        )
    }

    override fun initListener() {
        // Each action checks its own permission first. When PermissionController refuses, the
        // click does nothing here.
        layout_audit.setOnClickListener {
            if (PermissionController.canCheckNotification()) {
                ConfirmDialog.Builder(this)
                        .setOneText("取消", R.color.color_999999, AuditCancelListener())
                        .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                            override fun onClick() {
                                // Passes true as the audit result, which comes back to
                                // onAuditSuccess as pass.
                                present.auditNotice(this@NoticeDetailActivity, intent.getStringExtra("id"), true)

                            }
                        })
                        .setContent("确定要审核通过此通知？", R.color.color_333333)
                        .build().show()
            }
        }
        layout_edit.setOnClickListener {
            if (PermissionController.canEditNotification()) {
                NoticeEditActivity.startActivity(this, intent.getStringExtra("id"))
            }
        }
        layout_delete.setOnClickListener {
            if (PermissionController.canDeleteNotification()) {
                ConfirmDialog.Builder(this)
                        .setOneText("取消", R.color.color_999999, DeleteCancelListener())
                        .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                            override fun onClick() {
                                // On success the presenter calls onDeleteSuccess, which closes the
                                // screen.
                                present.deleteNotice(this@NoticeDetailActivity, intent.getStringExtra("id"))
                            }
                        })
                        .setContent("确定要删除此通知？", R.color.color_333333)
                        .build().show()
            }
        }

        // Saving media depends on the Notice module setting: module sets are fetched, and
        // SaveResultCallback reports canSave back to the media view.
        htMedia.setHandleSave(object : HtCommonMediaView.HandleSave {
            override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                TeacherSession.getModuleSets(supportFragmentManager, this@NoticeDetailActivity, SaveResultCallback(result))
            }

        })

    }


    override fun initViews(savedInstanceState: Bundle?) {
        EventBus.getDefault().post(MsgReadEvent())

    }

    override fun onAuditSuccess(noticeId: String?, pass: Boolean) {
        // The event carries Pair(true, pass) with the notice id, so listeners can tell an audit
        // from a delete. The screen then closes.
        EventBus.getDefault().post(NoticeEvent(Pair(true, pass), id = noticeId))
        onBackPressed()
    }

    override fun onDetailSuccess(notice: OfficeBean) {
        // This must run before the cast further down, which relies on rv_files holding a
        // CommonAdapter.
        FileAdapter.setupRecyclerView(rv_files)
        ImageLoader.loadImage(iv_header, notice.teacher_info?.head, R.drawable.head_default)
        tv_name.text = notice.teacher_info?.name
        // The parsed time is multiplied by 1000 before it is formatted as a relative time.
        tv_time.text = "发布于" + DateUtil.formatRelativeTime(TimeConverter.parseLong(notice.time) * 1000)
        tv_mark.text = notice.status_name
        // Status "1" shows the mark selected, status "2" shows it unselected, and any other status
        // hides it. status_name supplies the text in every case.
        when (notice.status) {
            "1" -> {
                tv_mark.isSelected = true
                tv_mark.visibility = View.VISIBLE
            }
            "2" -> {
                tv_mark.isSelected = false
                tv_mark.visibility = View.VISIBLE
            }
            else -> {
                tv_mark.visibility = View.GONE
            }
        }
        tv_title.text = notice.title
        tv_content.text = notice.content

        // A new list is built on each load, with one LocalMedia for each pic entry.
        var imgs = ArrayList<LocalMedia>()

        notice.pic.forEach {
            var localMedia = LocalMedia()
            localMedia.setPath(it)
            imgs.add(localMedia)
        }
        htMedia.updateImgs(imgs)
        // An empty vid still passes an empty list instead of skipping the call, so the media view
        // is updated on every load.
        if (TextUtils.isEmpty(notice.vid)) {
            htMedia.updateVoices(arrayListOf<AudioBean>())
        } else {
            // PolyvUtil builds the voice URL from vid, and the title is left empty.
            htMedia.updateVoices(arrayListOf(AudioBean("",PolyvUtil.vid2Url(notice.vid),TimeConverter.parseInt(notice.v_len))))
        }


        (rv_files.adapter as CommonAdapter).apply {
            setCommonAdapterBeans(GroupItem.buildListDefault(notice.fujian))
            notifyDataSetChanged()
        }
        // Only status "1" shows the editing, audit, edit and delete areas. ll_ysh is the opposite
        // and is shown for every other status.
        layout_editing.visibility = if (notice.status == "1") View.VISIBLE else View.GONE
        layout_audit.visibility = if (notice.status == "1") View.VISIBLE else View.GONE
        layout_edit.visibility = if (notice.status == "1") View.VISIBLE else View.GONE
        layout_delete.visibility = if (notice.status == "1") View.VISIBLE else View.GONE
        ll_ysh.visibility = if (notice.status == "1") View.GONE else View.VISIBLE
        // send_num/read_num count everyone; the *_t fields count teachers only
        var unTeaNums = TimeConverter.parseInt(notice.send_num_t) - TimeConverter.parseInt(notice.read_num_t)
        // The student count is the total minus the teachers. For example, with 30 sent, 5 of them
        // to teachers, 20 read and 3 of those by teachers, unread teachers is 5 - 3 = 2 and unread
        // students is (30 - 5) - (20 - 3) = 8.
        var unReadStus = TimeConverter.parseInt(notice.send_num) - TimeConverter.parseInt(notice.send_num_t) - (TimeConverter.parseInt(notice.read_num) - TimeConverter.parseInt(notice.read_num_t))
        btn_unReadStus.text = "未读学生: ${unReadStus}"
        btn_unTeaNums.text = "未读老师: $unTeaNums"
        // Both buttons open NoticeFiguresListActivity with a Bundle under "DATA" holding the
        // notice id, TYPE_UN_READ and an identity. Only IDENTITY differs, student here and teacher
        // below, and each button has its own permission check.
        btn_unReadStus.setThrottledClick {
            if (PermissionController.canGetStudentState()) {
                val intent = Intent(this, NoticeFiguresListActivity::class.java)
                val bundle = Bundle().apply {
                    putString(AppConstants.TONGZHI_ID_KEY, notice?.id)
                    putString("type", "TYPE_UN_READ")
                    putString("IDENTITY", "identity_student")
                }
                intent.putExtra("DATA", bundle)
                startActivity(intent)
            }
        }
        btn_unTeaNums.setThrottledClick {
            if (PermissionController.canGetTeacherState()) {
                val intent = Intent(this, NoticeFiguresListActivity::class.java)
                val bundle = Bundle().apply {
                    putString(AppConstants.TONGZHI_ID_KEY, notice?.id)
                    putString("type", "TYPE_UN_READ")
                    putString("IDENTITY", "identity_teacher")
                }
                intent.putExtra("DATA", bundle)
                startActivity(intent)
            }
        }
    }

    override fun onDeleteSuccess(noticeId: String?) {
        // deleted = true marks the event as a delete for listeners, and then the screen closes.
        EventBus.getDefault().post(NoticeEvent(toDelete = true, id = noticeId))
        onBackPressed()
    }

    override fun initPresenter(): NoticeAuditPresenter = NoticeAuditPresenter()

    override fun shouldRegisterEventBus(): Boolean = true

    // Any NoticeEvent reloads the detail through initData. This handler is only registered because
    // shouldRegisterEventBus returns true.
    @Subscribe
    fun eventbus(noticeEvent: NoticeEvent) {
        initData()
    }
}
