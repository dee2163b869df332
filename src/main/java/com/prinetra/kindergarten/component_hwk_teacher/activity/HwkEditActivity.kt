/*
 * Lets a teacher create a new homework or edit an existing one, collecting title, content,
 * homework type, recipients, an optional fixed send time, an optional text message, pictures and
 * one voice clip. When an id is passed in, the presenter loads the saved homework and
 * onDetailSuccess fills every field, while message settings are always loaded and decide whether
 * the message section is shown. The recipient fields are shared by the condition picker, the
 * summary text and the submit call. Submitting runs as a chain of callbacks: the fields are
 * checked, then pictures are uploaded, then the audio is resolved to a vid and length, and only
 * then does the presenter publish or edit.
 */
package com.prinetra.kindergarten.component_hwk_teacher.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.easefun.polyvsdk.interfaces.ResultCall
import com.easefun.polyvsdk.util.PolyvPublishFile
import com.easefun.polyvsdk.util.PolyvUtil
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.bean.AudioBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.fragment.MediaFragment
import com.prinetra.kindergarten.common_work.interfaces.Adapter2Click
import com.prinetra.kindergarten.common_work.ui.activity.MessageEditActivity
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_hwk_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean
import com.prinetra.kindergarten.component_hwk_teacher.bean.event.HwkEvent
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkEditView
import com.prinetra.kindergarten.component_hwk_teacher.presenter.HwkEditPresenter
import com.prinetra.library.picselector.adapter.MediaArrangeAdapter
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import app.ui.condition.ConditionBundles
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.hwk_activity_hwk_edit.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 作业编辑
 */
class HwkEditActivity : TeacherMvpActivity<HwkEditView, HwkEditPresenter>(), HwkEditView {

    /**
     * Id of the homework being edited; null or empty means a new homework is published rather than
     * edited.
     */
    private var id: String? = null
    /**
     * Whole-class recipients, used when fromClass is true.
     */
    var classBeans_list = arrayListOf<ClassBean>()
    /**
     * Classes used together with studentInfos when fromClass is false; the first entry also drives
     * the student list fetch after the picker returns.
     */
    var classBeans = arrayListOf<ClassBean>()
    /**
     * Individual student recipients, only shown in the summary when fromClass is false.
     */
    var studentInfos = arrayListOf<StudentInfo>()
    /**
     * Chooses between whole-class recipients (classBeans_list) and class plus student recipients
     * (classBeans and studentInfos).
     */
    var fromClass: Boolean = true

    companion object {
        /**
         * The id extra is only put when non-empty, so initViews reads null for a new homework and
         * initData skips loading details.
         */
        fun start(context: Context, id: String? = null) {
            val starter = Intent(context, HwkEditActivity::class.java)
            if (!TextUtils.isEmpty(id)) {
                starter.putExtra("id", id)
            }
            context.startActivity(starter)
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.hwk_activity_hwk_edit

    /**
     * Details are only requested in edit mode, but message settings are always loaded because
     * onMsgSet and the message checks depend on them.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(id)) {
            present.loadEditDetail(this, id!!)
        }
        present.loadMessageSet(this)
    }

    override fun initListener() {
        layout_add.setOnClickListener {
            openCondition()
        }
        // Copies every content change into the message text, so the message starts as the homework
        // content until it is edited separately.
        contentEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_msg_tip.text = s
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Opens the picker at the time already stored in the tag, or at the current time when no
        // Date is there.
        tv_time.setOnClickListener {
            val selectedDate = Calendar.getInstance()
            if (tv_time.tag is Date) {
                selectedDate.time = tv_time.tag as Date
            }
            showDatePicker(selectedDate)
        }
        // Checking opens the picker at the current time right away; unchecking only hides the
        // time, the tag keeps its last Date.
        cb_time_fix.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tv_time.visibility = View.VISIBLE
                showDatePicker(Calendar.getInstance())
            } else {
                tv_time.visibility = View.GONE
            }
        }
        // The three type layouts act as one radio group; getSelectedType turns the selected one
        // into the type code sent on submit.
        layout_type1.setOnClickListener {
            layout_type1.isSelected = true
            layout_type2.isSelected = false
            layout_type3.isSelected = false
        }
        layout_type2.setOnClickListener {
            layout_type1.isSelected = false
            layout_type2.isSelected = true
            layout_type3.isSelected = false
        }
        layout_type3.setOnClickListener {
            layout_type1.isSelected = false
            layout_type2.isSelected = false
            layout_type3.isSelected = true
        }
        // When the box is checked, the over-limit warning is shown at once if the current message
        // is already longer than the limit from the message settings.
        cb_msg_fix.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                layout_msg_tip.visibility = View.VISIBLE
                val length = tv_msg_tip.text.length
                if (present.messageSet != null) {
                    if (length > TimeConverter.parseInt(present.messageSet?.txtlimit)) {
                        tv_msg_count.visibility = View.VISIBLE
                    }
                }
            } else {
                layout_msg_tip.visibility = View.GONE
                tv_msg_count.visibility = View.GONE
            }
        }
        /**
         * 表示编辑
         */
        layout_msg_tip.setOnClickListener {
            // Opens the message editor with the limit and current text; the edited text comes back
            // through onActivityResult.
            if (present.messageSet != null)
                MessageEditActivity.start(this, TimeConverter.parseInt(present.messageSet?.txtlimit), tv_msg_tip.text.toString())
        }
        tv_msg_tip.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // Shows the current length, for example 75 characters gives "当前内容共75字，点击进行编辑-->".
                tv_msg_toEdit.text = "${"当前内容共"}$length${"字，点击进行编辑-->"}"
                if (present.messageSet != null) {
                    val txtlimit = TimeConverter.parseInt(present.messageSet?.txtlimit)
                    // With a limit of 70, a length of 70 hides the warning, while 75 shows it with
                    // the text "已超出70字".
                    if (length <= txtlimit) {
                        tv_msg_count.visibility = View.GONE
                    } else {
                        tv_msg_count.visibility = View.VISIBLE
                        tv_msg_count.text = "已超出${txtlimit}字"
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Read before initData runs, since initData relies on this id.
        id = intent.getStringExtra("id")
        FragmentUtil.showFragment(supportFragmentManager, R.id.layout_media, MediaFragment::class.java, MediaFragment.buildArgs(true, 9, 1), null)
        val ca = Calendar.getInstance()
        // Puts a Date in tv_time.tag at once, because submission casts the tag to Date even when
        // no fixed time is chosen.
        setTimeText(ca.time)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from MessageEditActivity replace the message text, which in turn refreshes
        // the length and limit texts.
        if (resultCode == Activity.RESULT_OK && requestCode == MessageEditActivity.requestCode) {
            tv_msg_tip.text = data?.getStringExtra(WorkConstants.DATA)
        }
    }

    /**
     * Fills the form from a saved homework; it uses the MediaFragment added in initViews, so it
     * has to run after that.
     */
    override fun onDetailSuccess(hwkEditBean: HwkEditBean) {
        et_title.setText(hwkEditBean.title)
        contentEt.setText(hwkEditBean.content)
        val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        if (fragment is MediaFragment) {
            // With no vid the voice list is cleared; otherwise one AudioBean is built from the
            // vid, its URL and its stored length.
            if (TextUtils.isEmpty(hwkEditBean.vid)) {
                fragment.setVoices(mutableListOf())
            } else {
                val mediaView = fragment.getMediaView()
                val bean = AudioBean(hwkEditBean.vid!!, PolyvUtil.vid2Url(hwkEditBean.vid), TimeConverter.parseInt(hwkEditBean.v_len))
                mediaView.updateVoices(listOf(bean))
            }
            // Saved pictures are wrapped with their fid, which lets the picture adapter tell
            // server pictures apart from newly added ones.
            val items = ArrayList<MediaArrangeAdapter.MediaArrangeItem>()
            hwkEditBean.pic?.forEach {
                val local = LocalMedia()
                local.setCut(true)
                local.setCompressed(true)
                local.setPath(it.url)
                local.setCutPath(it.url)
                local.setCompressPath(it.url)
                items.add(MediaArrangeAdapter.MediaArrangeItem(local, it.fid))
            }
            fragment.getMediaView().setListImgs(items)
        }
        // stype "1" means whole classes; any other value loads classes plus students, and each
        // student is tagged with hid_ybid.
        if (TextUtils.equals(hwkEditBean.stype, "1")) {
            fromClass = true
            classBeans_list.addAll(hwkEditBean.ybid_arr ?: arrayListOf())
        } else {
            fromClass = false
            classBeans.addAll(hwkEditBean.ybid_arr ?: arrayListOf())
            studentInfos.addAll(hwkEditBean.hid_arr ?: arrayListOf())
            studentInfos.forEach {
                it.ybid = hwkEditBean.hid_ybid!!
            }
        }
        updateClassSummary()
        // Reverses getSelectedType: code "1" selects layout_type3, "2" selects layout_type2 and
        // "3" selects layout_type1.
        when (hwkEditBean.type) {
            "1" -> layout_type3.isSelected = true
            "2" -> layout_type2.isSelected = true
            "3" -> layout_type1.isSelected = true
        }
        // btime is in seconds, so 60 becomes 60000 ms; zero means no fixed time, and the current
        // time set in initViews stays.
        val time = TimeConverter.parseLong(hwkEditBean.btime) * 1000L
        if (time != 0L) {
            setTimeText(Date(time))
            cb_time_fix.isChecked = true
        }
        // sendtype "3" marks a homework that also sent a text message, so the checkbox and the
        // saved message text are restored.
        if (hwkEditBean.sendtype == "3") {
            cb_msg_fix.isChecked = true
            tv_msg_tip.text = hwkEditBean.sms_content ?: ""
        }
    }

    /**
     * The message section is shown only when the settings have open equal to "1"; with no settings
     * the visibility does not change.
     */
    override fun onMsgSet() {
        if (present.messageSet != null)
            layout_msg.visibility = if (present.messageSet?.open == "1") View.VISIBLE else View.GONE
    }

    /**
     * Builds an HwkEvent with refresh set, hands it to EventBus.getDefault().post, then closes the screen.
     */
    override fun onSubmitSuccess() {
        EventBus.getDefault().post(HwkEvent(toAdd = true))
        onBackPressed()
    }

    /**
     * Passes the current recipient lists and fromClass to the class condition component; the
     * chosen values come back in conditionCallback.
     */
    fun openCondition() {
        ComponentRunner.execute(ConditionBundles.ClassConditionBundle(classBeans_list, classBeans, studentInfos, false, true, false, true, fromClass, true), this, conditionCallback)
    }

    /**
     * Replaces all four recipient fields with the picker's result and rebuilds the summary before
     * any network call.
     */
    var conditionCallback: IComponentCallback = IComponentCallback { _, result ->
        classBeans_list = result.getDataItem(WorkConstants.CONDITION_CLASS_LIST)
        classBeans = result.getDataItem(WorkConstants.CONDITION_CLASS)
        studentInfos = result.getDataItem(WorkConstants.CONDITION_STUDENT)
        fromClass = result.getDataItem(WorkConstants.CONDITION_FROM_CLASS)
        updateClassSummary()
        // When classes were chosen, the students of the first class are fetched and added to
        // studentInfos; errors are ignored.
        if (classBeans.isNotEmpty()) {
            AuthUploadHelper.createCommonApi()
                .getStudentsByIds("", classBeans[0].class_guid, "")
                .compose(Transformer.switchSchedulers(this))
                .subscribe(object : ProgressDataObserver<List<StudentInfo>>(this, true,false) {
                    override fun onSuccess(data: List<StudentInfo>?) {
                        studentInfos.addAll(data ?: emptyList())
                    }

                    override fun onError(code: Int, e: String) {

                    }
                })
        }
    }

    override fun initPresenter(): HwkEditPresenter = HwkEditPresenter()

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? = builder.setTitle("发布作业")
            .addRightText("发布") {
                // Checks run in order and stop at the first failure: recipients, title, content,
                // then homework type.
                if (classBeans_list.isEmpty() && classBeans.isEmpty() && studentInfos.isEmpty()) {
                    ToastUtils.showShort("请选择发送对象！")
                    return@addRightText
                }

                if (TextUtils.isEmpty(et_title.text.toString())) {
                    ToastUtils.showShort("请输入通知标题...")
                    return@addRightText
                }

                if (TextUtils.isEmpty(contentEt.text.toString())) {
                    ToastUtils.showShort("请输入通知内容...")
                    return@addRightText
                }

                if (TextUtils.isEmpty(getSelectedType())) {
                    ToastUtils.showShort("请选择作业类型...")
                    return@addRightText
                }
                // Pictures are uploaded first; a null result, which comes from an upload error,
                // stops the chain and nothing is submitted.
                uploadPictures(object : OnAdapterClickListener<List<UploadResultBean>?> {
                    override fun onClick(t: List<UploadResultBean>?) {
                        // Only newly uploaded pictures give fids here; pictures already saved on
                        // the server are not in this list.
                        if (t != null) {
                            val fids = ArrayList<String>()
                            t.forEach {
                                fids.add(it.fid!!)
                            }
                            resolveAudioFiles(object : Adapter2Click<String, Int> {
                                override fun onClick(s: String, t: Int) {
                                    // The audio step returns the vid and its length, or an empty
                                    // vid and 0 when there is no voice clip.
                                    if (TextUtils.isEmpty(id)) {
                                        // 添加
                                        present.publishHwk(this@HwkEditActivity, et_title.text.toString(), contentEt.text.toString(), getSelectedType(), cb_time_fix.isChecked, tv_time.tag as Date, fromClass, classBeans_list, classBeans, studentInfos, fids, t, s, cb_msg_fix.isChecked, tv_msg_tip.text.toString())
                                    } else {
                                        // 编辑
                                        present.editHwk(this@HwkEditActivity, et_title.text.toString(), contentEt.text.toString(), getSelectedType(), cb_time_fix.isChecked, tv_time.tag as Date, fromClass, classBeans_list, classBeans, studentInfos, fids, id!!, t, s, cb_msg_fix.isChecked, tv_msg_tip.text.toString())
                                    }
                                }

                            })
                        }
                    }
                })
            }

    /**
     * Type codes run in reverse of the layout order; null means no type is chosen, which blocks
     * submission.
     */
    private fun getSelectedType(): String? {
        if (layout_type1.isSelected) {
            return "3"
        }
        if (layout_type2.isSelected) {
            return "2"
        }
        if (layout_type3.isSelected) {
            return "1"
        }
        return null
    }

    /**
     * The picker allows dates from one year before to one year after the given time; for example,
     * starting from a time in May allows May a year back through May a year ahead.
     */
    private fun showDatePicker(ca: Calendar) {
        KeyboardUtils.hideSoftInput(this)
        val startDate = Calendar.getInstance()
        startDate.time = ca.time
        startDate.add(Calendar.YEAR, -1)
        val endDate = Calendar.getInstance()
        endDate.time = ca.time
        endDate.add(Calendar.YEAR, 1)
        // The boolean array sets which picker columns are shown; the chosen date is stored through
        // setTimeText.
        PickerUtils.showDatePicker(this, null, booleanArrayOf(true, true, true, true, true, false), "", "确定", ca, startDate, endDate, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                setTimeText(date!!)
            }

        })
    }

    /**
     * Builds a ";"-terminated list of names: classes "A" and "B" give "A;B;", and in student mode
     * the class names come before the student names.
     */
    private fun updateClassSummary() {
        val builder = StringBuilder()
        if (fromClass) {
            classBeans_list.forEach {
                builder.append(it.class_name).append(";")
            }
        } else {
            classBeans.forEach {
                builder.append(it.class_name).append(";")
            }
            studentInfos.forEach {
                builder.append(it.name).append(";")
            }
        }
        tv_add.text = builder.toString()
    }

    /**
     * The tag keeps the Date used for submission, while the text only shows it in TIME_FORMAT_22.
     */
    private fun setTimeText(time: Date) {
        tv_time.tag = time
        tv_time.text = TimeUtils.date2String(time, WorkConstants.TIME_FORMAT_22)
    }

    /**
     * 上传多媒体数据
     */
    private fun resolveAudioFiles(click: Adapter2Click<String, Int>) {
        // Always calls back exactly once when the fragment is a MediaFragment; only the first
        // audio is used.
        val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        if (fragment is MediaFragment) {
            // With no voice clip the chain goes on with an empty vid and length 0.
            if (fragment.getAudioUrls().isEmpty()) {
                click.onClick("", 0)
            } else {
                val audioPath = fragment.getAudioUrls()[0]
                // An http path means the audio is already on the server, so its vid is taken from
                // the first AudioBean and only the length is measured.
                if (audioPath.startsWith("http")) {
                    val audioBean = fragment.getMediaView().getAudios()[0] as AudioBean
                    fragment.setAudioLength(audioPath, object : HtCommonMediaView.ResultForAudio {
                        override fun result(t: Int) {
                            click.onClick(audioBean.vid, t)
                        }

                        override fun error(t: Any?) {
                            click.onClick(audioBean.vid, 0)
                        }
                    })
                } else {
                    // A local audio file is published first to get a vid; if that fails, the
                    // length still falls back to 0 and the vid is kept.
                    PolyvPublishFile.publishFile(this@HwkEditActivity, audioPath, object : ResultCall<String> {
                        override fun onResult(vid: String) {
                            // An empty vid from publishing means the homework is submitted without
                            // audio.
                            if (!TextUtils.isEmpty(vid)) {
                                fragment.setAudioLength(audioPath, object : HtCommonMediaView.ResultForAudio {
                                    override fun result(t: Int) {
                                        click.onClick(vid, t)
                                    }

                                    override fun error(t: Any?) {
                                        click.onClick(vid, 0)
                                    }
                                })
                            } else {
                                click.onClick("", 0)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Removed server pictures are deleted before new ones are uploaded, and the callback gets an
     * empty list when nothing new was added.
     */
    private fun uploadPictures(callback: OnAdapterClickListener<List<UploadResultBean>?>) {
        val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        if (fragment is MediaFragment) {
            // 先删除元素
            val removedPaths = fragment.getMediaView().mPicAdapter.removedPaths
            // Each removed path triggers its own delete request with the homework id; these run
            // apart from the upload and do not hold it back.
            removedPaths.forEach {
                present.deleteEditImage(this, it, id)
            }
            val newLocalMedias = fragment.getMediaView().mPicAdapter.addedMedia
            if (newLocalMedias.isEmpty()) {
                callback.onClick(emptyList())
            } else {
                // All added media are uploaded in one batch under the "hwk" category, and the
                // result order comes from the upload helper.
                AuthUploadHelper.uploadMediaBatch(this, newLocalMedias, "hwk", object : UploadCallback {
                    override fun onUploadSuccess(resultBeans: List<UploadResultBean>) {
                        callback.onClick(resultBeans)
                    }

                    override fun onError(msg: String) {
                        // Null rather than an empty list tells the caller the upload failed, so
                        // submission stops.
                        callback.onClick(null)
                    }
                })
            }
        }
    }
}
