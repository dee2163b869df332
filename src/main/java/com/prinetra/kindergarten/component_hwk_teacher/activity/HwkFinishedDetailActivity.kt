/*
 * Shows a teacher one student's finished homework: the assigned task with its images and voice
 * clip, the student's submission, and the teacher's comment. The activity reads a HwkDoneBean from
 * its intent, asks the presenter to load the detail, and redraws everything in onDetailSuccess
 * from the presenter's hwkDoneDetailBean. Adding or deleting a comment goes through the presenter,
 * and each success reloads the detail so the page always reflects the server. The text input lives
 * in an InputOperateFragment that reports back through IInputCall, and saving media in either
 * viewer is gated by the teacher's module settings.
 */
package com.prinetra.kindergarten.component_hwk_teacher.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.account.security.PermissionController
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.app.common_util.helper.DateUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.interfaces.IInputCall
import com.prinetra.kindergarten.common_work.fragment.InputOperateFragment
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneBean
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkDoneDetailBean
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkDoneDetailPresenter
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkDoneDetailView
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.hwk_activity_hwk_finished_detail.*

class HwkFinishedDetailActivity : TeacherMvpActivity<HwkDoneDetailView, HwkDoneDetailPresenter>(), HwkDoneDetailView,
    IInputCall {
    // Set only in initViews from the "DATA" extra; being lateinit, any read before that assignment
    // throws.
    private lateinit var hwkDoneBean: HwkDoneBean
    override fun getCreateViewLayoutId(): Int {
        return R.layout.hwk_activity_hwk_finished_detail
    }

    override fun initData() {
        // Reloads by the homework record's id; it is called again after every comment change, so
        // the detail rendering must be repeatable.
        present.loadDetail(this, hwkDoneBean.id)
    }

    override fun initListener() {

        tv_comment_delete.setOnClickListener {
            // Without comment permission the tap does nothing, so no dialog appears.
            if (PermissionController.qxChildHomeworkComment()) {
                ConfirmDialog.Builder(this)
                    .setOneText("取消", R.color.color_999999, object : OnConfirmDialogListener() {
                        override fun onClick() {}
                    })
                    .setTwoText("确定", R.color.colorPrimary, object : OnConfirmDialogListener() {
                        override fun onClick() {
                            // Only the first comment is ever deleted, matching the one comment
                            // shown in onDetailSuccess; with a null or empty list the confirm
                            // button does nothing.
                            if (present.hwkDoneDetailBean.comment != null && present.hwkDoneDetailBean.comment?.isNotEmpty()!!) {
                                present.deleteComment(this@HwkFinishedDetailActivity, present.hwkDoneDetailBean.comment!![0].pl_id)
                            }
                        }
                    })
                    .setContent("删除此点评？", R.color.color_333333)
                    .build()
                    .show()
            }
        }
        // Each save first fetches the module sets, and canSave for the Hwk type decides whether
        // saving is allowed; on error result is never called.
        htMedia.setHandleSave(object : HtCommonMediaView.HandleSave {
            override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                TeacherSession.getModuleSets(supportFragmentManager, this@HwkFinishedDetailActivity, object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                    override fun data(map: Map<String, List<ModuleSetBean>>) {
                        result.handleResult(ModuleSetBean.canSave(map, ModuleSetBean.ModuleSetType.Hwk))
                    }

                    override fun error(errorCode: ApiErrorCode) {

                    }
                })
            }
        })
        // The same save gate as the teacher's media, applied to the student's submitted images.
        htMedia_student.setHandleSave(object : HtCommonMediaView.HandleSave {
            override fun handleSave(result: HtCommonMediaView.HandleSaveResult) {
                TeacherSession.getModuleSets(supportFragmentManager, this@HwkFinishedDetailActivity, object : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
                    override fun data(map: Map<String, List<ModuleSetBean>>) {
                        result.handleResult(ModuleSetBean.canSave(map, ModuleSetBean.ModuleSetType.Hwk))
                    }

                    override fun error(errorCode: ApiErrorCode) {

                    }
                })
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The key must match the one used in start; the cast fails if the extra is missing or of
        // another type.
        hwkDoneBean = intent.getSerializableExtra("DATA") as HwkDoneBean
    }

    // Text entered in the input fragment is posted as a new comment on this homework record.
    override fun inputCall(input: String) {
        present.addComment(this, hwkDoneBean.id, input)
    }

    override fun onCommentAddSuccess() {
        // RESULT_OK tells the caller a comment was added; deleting reloads without setting a
        // result.
        initData()
        setResult(Activity.RESULT_OK)
    }

    override fun onCommentDeleteSuccess(pl_id: String?) {
        initData()
    }


    // Every view is filled from present.hwkDoneDetailBean rather than from data, so the
    // presenter's field must hold the loaded detail before this is called.
    override fun onDetailSuccess(data: HwkDoneDetailBean?) {
        toolbar.setTitle(hwkDoneBean.stu_info?.name?:"")
        ImageLoader.loadImage(iv_header, present.hwkDoneDetailBean.teacher_info?.head, R.drawable.head_default)
        tv_name.text = present.hwkDoneDetailBean.teacher_info?.name
        tv_type.text = present.hwkDoneDetailBean.type_name + "作业"
        // The server time is in seconds and is multiplied into milliseconds, for example
        // "1600000000" becomes 1600000000000 before relative formatting.
        tv_time.text = "发布于" + DateUtil.formatRelativeTime(TimeConverter.parseLong(present.hwkDoneDetailBean.time) * 1000)
        tv_title.text = present.hwkDoneDetailBean.title
        tv_content.text = present.hwkDoneDetailBean.content
        // Image paths are wrapped one by one in LocalMedia via setPath; when pic is null the viewer
        // keeps whatever it showed before.
        if (present.hwkDoneDetailBean.pic != null) {
            val pics = ArrayList<LocalMedia>()
            for (item in present.hwkDoneDetailBean.pic!!) {
                val media = LocalMedia()
                media.setPath(item)
                pics.add(media)
            }
            htMedia.updateImgs(pics)
        }
        // An empty vid clears the voice list; otherwise the single clip is built from the vid, its
        // play URL and its length parsed from v_len.
        if (TextUtils.isEmpty(present.hwkDoneDetailBean.vid)) {
            htMedia.updateVoices(ArrayList())
        } else {
            htMedia.updateVoices(arrayListOf(AudioBean(present.hwkDoneDetailBean.vid, PolyvUtil.vid2Url(present.hwkDoneDetailBean.vid), TimeConverter.parseInt(present.hwkDoneDetailBean.v_len))))
        }
        // The student's answer block is shown only for type "1", the commented case.
        layout_answer.visibility = if (present.hwkDoneDetailBean.type == "1") View.VISIBLE else View.GONE
        tv_student_name.text = hwkDoneBean.stu_info?.name
        tv_student_content.text = present.hwkDoneDetailBean.submit?.content
        // With no submission, the student's image viewer is left unchanged.
        if (present.hwkDoneDetailBean.submit != null) {
            val list = ArrayList<LocalMedia>()
            for (item in present.hwkDoneDetailBean.submit!!.pic) {
                val media = LocalMedia()
                media.setPath(item)
                list.add(media)
            }
            htMedia_student.updateImgs(list)
        }

        // The input fragment is shown again on each load, with a hint naming the student.
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_input_detail, InputOperateFragment::class.java, InputOperateFragment.createArguments("点评" + hwkDoneBean.stu_info?.name + "..."), null)
        // Visibility is reset to visible on every load, so the comment branch below can hide it
        // again.
        tv_comment_delete.visibility = View.VISIBLE
        when (present.hwkDoneDetailBean.type) {
            "1"//点评
            -> {
                tv_student_status.visibility = View.GONE
                // A present comment replaces the input box, so only one comment is shown and added
                // at a time.
                if (present.hwkDoneDetailBean.comment != null && present.hwkDoneDetailBean.comment?.isNotEmpty()!!) {
                    layout_comment_detail.visibility = View.VISIBLE
                    val bean = present.hwkDoneDetailBean.comment!![0]
                    tv_comment_detail.text = Html.fromHtml(
                            "<font color='" + getString(R.string.color_theme) + "'>" + bean.teacher_name +
                                    "</font>" + "<font color='" + getString(R.string.color_666666) + "'>" +
                                    "点评：" + bean.content + "</font>")
                    layout_input.visibility = View.GONE
                    // Only the teacher who wrote the comment sees the delete button; with no login
                    // the guid is null and it is hidden unless tid is also null.
                    if (TeacherSession.getLogin()?.teacher_guid != bean.tid) {
                        tv_comment_delete.visibility = View.GONE
                    }
                } else {
                    layout_comment_detail.visibility = View.GONE
                    layout_input.visibility = View.VISIBLE
                }
            }
            "2"//已确认
            -> {
                // In the "2" and other branches no comment or input is shown, only a status line
                // with the student's name.
                tv_student_status.visibility = View.VISIBLE
                layout_comment_detail.visibility = View.GONE
                layout_input.visibility = View.GONE
                tv_student_status.text = hwkDoneBean.stu_info?.name + "已确认"
            }
            else//已查看
            -> {
                tv_student_status.visibility = View.VISIBLE
                layout_comment_detail.visibility = View.GONE
                layout_input.visibility = View.GONE
                tv_student_status.text = hwkDoneBean.stu_info?.name + "已查看"
            }
        }
        // This runs last so that missing permission overrides any input visibility set in the
        // branches above.
        if (!PermissionController.qxChildHomeworkComment()) {
            layout_input.visibility = View.GONE
        }
    }

    override fun initPresenter(): HwkDoneDetailPresenter {
        return HwkDoneDetailPresenter()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
    }

    companion object {
        /**
         * The bean travels as a Serializable extra under "DATA", the key read back in initViews.
         */
        fun start(context: Context, bean: HwkDoneBean) {
            val intent = Intent(context, HwkFinishedDetailActivity::class.java)
            intent.putExtra("DATA", bean)
            context.startActivity(intent)
        }
    }
}
