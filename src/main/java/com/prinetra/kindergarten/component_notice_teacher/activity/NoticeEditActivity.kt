/*
 * Screen for composing a new notice or editing an existing one, then submitting it through
 * NoticeEditPresenter. startActivity passes an optional id; initViews reads it, mounts a
 * MediaFragment for pictures and audio, and stamps the current time. initData then loads the
 * notice (only when an id exists) and the message settings, which return through onDetailSuccess
 * and onMsgSet. Recipients live in classBeans_list, classBeans, studentInfos and fromClass; the
 * condition picker, the loaded notice and the label and submit logic all share them. Publishing
 * validates input, then runs uploadMedia, then resolveAudioAttachment, and only then calls the
 * presenter.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.condition.ConditionBundles
import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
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
import com.prinetra.kindergarten.common_work.interfaces.Adapter2Click
import com.prinetra.kindergarten.common_work.fragment.MediaFragment
import com.prinetra.kindergarten.common_work.ui.activity.MessageEditActivity
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean
import com.prinetra.kindergarten.component_notice_teacher.bean.event.NoticeEvent
import com.prinetra.kindergarten.component_notice_teacher.presenter.NoticeEditPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeEditView
import com.prinetra.library.picselector.adapter.MediaArrangeAdapter
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.luck.picture.lib.entity.LocalMedia
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class NoticeEditActivity : TeacherMvpActivity<NoticeEditView, NoticeEditPresenter>(),
    NoticeEditView {
    /**
     * Id of the notice being edited, taken from the "id" extra; null or empty means a new notice.
     * It chooses between loading details in initData and between updateNotice and sendNotice on
     * submit.
     */
    private var noticeId: String? = null

    /**
     * Whole classes chosen as recipients; read only while fromClass is true.
     */
    var classBeans_list: ArrayList<ClassBean> = arrayListOf()
    /**
     * Classes chosen in per-student mode, sent together with studentInfos while fromClass is
     * false.
     */
    var classBeans: ArrayList<ClassBean> = arrayListOf()
    var studentInfos: ArrayList<StudentInfo> = arrayListOf()
    /**
     * Picks which lists updateSelectedText shows. It also picks the mode handed back to the
     * condition picker and the presenter.
     */
    var fromClass: Boolean = true


    /**
     * Receives the condition picker's result started by openCondition. Each CONDITION_* entry of
     * result is cast and replaces the matching field, so the previous selection is discarded
     * rather than merged.
     */
    var conditionCallback: IComponentCallback = object : IComponentCallback {
        override fun onResult(cc: CC, result: CCResult) {
            classBeans_list =
                result.getDataItem(WorkConstants.CONDITION_CLASS_LIST) as ArrayList<ClassBean>
            classBeans = result.getDataItem(WorkConstants.CONDITION_CLASS) as ArrayList<ClassBean>
            studentInfos = result.getDataItem(WorkConstants.CONDITION_STUDENT) as ArrayList<StudentInfo>
            fromClass = result.getDataItem(WorkConstants.CONDITION_FROM_CLASS) as Boolean
            // The label is refreshed before the student request below, so students appended by it
            // do not appear in the label until the next refresh.
            updateSelectedText()

            // When classes were picked, the students of the first class only are requested and
            // appended to studentInfos. A failed request leaves the list as the picker returned
            // it.
            if (classBeans.isNotEmpty()) {
                AuthUploadHelper.createCommonApi()
                    .getStudentsByIds("", classBeans[0].class_guid, "")
                    .compose(Transformer.switchSchedulers(this@NoticeEditActivity))
                    .subscribe(object :
                        ProgressDataObserver<List<StudentInfo>>(this@NoticeEditActivity, true, false) {
                        override fun onSuccess(t: List<StudentInfo>?) {
                            studentInfos.addAll(t ?: emptyList())
                        }

                        override fun onError(code: Int, message: String) {
                        }

                    })
            }
        }

    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.notice_activity_notice_edit
    }

    override fun initData() {
        // Existing details are fetched only in edit mode; the !! holds because isEmpty rejects
        // null.
        if (!TextUtils.isEmpty(noticeId))
            present.loadNoticeEdit(this@NoticeEditActivity, noticeId!!)

        // Message settings are always fetched; until they arrive, present.messageSet is null and
        // every SMS length check below is skipped.
        present.loadMessageSet(this@NoticeEditActivity)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.layout_add).setOnClickListener {
            openCondition()
        }

        // Every content edit is copied into tv_msg_tip, which fires that view's own watcher and
        // refreshes the SMS count. Text set in MessageEditActivity is overwritten by the next
        // content change.
        findViewById<EditText>(R.id.contentEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextView>(R.id.tv_msg_tip).text = p0
            }
        })

        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            val calendar = Calendar.getInstance()
            // The tag always holds a Date after initViews, so the picker reopens on the last
            // chosen time rather than now.
            if (findViewById<TextView>(R.id.tv_time).tag is Date) {
                calendar.time = findViewById<TextView>(R.id.tv_time).tag as Date
            }
            showDatePicker(calendar)
        }

        // Checking the box shows tv_time and opens the picker from the current moment, not from
        // the stored tag. Unchecking only hides the view; the tag keeps its Date, and submit still
        // reads it.
        findViewById<CheckBox>(R.id.cb_time_fix).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                showDatePicker(Calendar.getInstance())

            } else {
                findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            }
        }

        // Turning SMS on shows the tip area and shows the over-limit note only if the current text
        // is already longer than txtlimit. Turning it off hides both.
        findViewById<CheckBox>(R.id.cb_msg_fix).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.layout_msg_tip).visibility = View.VISIBLE
                val textLenth = findViewById<TextView>(R.id.tv_msg_tip).text.length
                if (present.messageSet != null) {
                    val maxLen = TimeConverter.parseInt(present.messageSet?.txtlimit)
                    if (textLenth > maxLen) {
                        findViewById<TextView>(R.id.tv_msg_count).visibility = View.VISIBLE
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.layout_msg_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg_count).visibility = View.GONE
            }
        }

        // The editor opens only once message settings have loaded, with txtlimit as the maximum
        // and the current SMS text. Its answer arrives in onActivityResult.
        findViewById<LinearLayout>(R.id.layout_msg_tip).setOnClickListener {
            if (present.messageSet != null) {
                val maxLen = TimeConverter.parseInt(present.messageSet?.txtlimit)
                MessageEditActivity.start(
                    this@NoticeEditActivity, maxLen,
                    findViewById<TextView>(R.id.tv_msg_tip).text.toString()
                )
            }
        }


        findViewById<TextView>(R.id.tv_msg_tip).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Updates the length line and toggles the over-limit note. Example: with txtlimit 70
            // and 75 characters, the note becomes visible and reads 已超出70字; at 70 or fewer it is
            // hidden.
            override fun afterTextChanged(p0: Editable?) {
                val textLenth = p0?.length ?: 0
                findViewById<TextView>(R.id.tv_msg_toEdit).text = "当前内容共" + textLenth + "字，点击进行编辑-->"
                if (present.messageSet != null) {
                    val maxlen = TimeConverter.parseInt(present.messageSet?.txtlimit)
                    if (textLenth <= maxlen) {
                        findViewById<TextView>(R.id.tv_msg_count).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_msg_count).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_msg_count).text = "已超出${maxlen}字"
                    }
                }
            }

        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra leaves noticeId null, putting the screen in new-notice mode.
        noticeId = intent.getStringExtra("id")

        // Only one MediaFragment lives in layout_media; uploadMedia, resolveAudioAttachment and
        // onDetailSuccess all look it up there by container id.
        FragmentUtil.showFragment(
            supportFragmentManager, R.id.layout_media,
            MediaFragment::class.java,
            MediaFragment.buildArgs(
                true,
                9, 1
            ), null
        )
        val calendar = Calendar.getInstance()
        val date = calendar.time
        // Seeds tv_time's tag so submit can always cast it to Date, even if the user never opens
        // the picker.
        setTimeText(date)
    }


    /**
     * 时间选择器
     */
    private fun showDatePicker(calendar: Calendar) {
        // The selectable range spans one year before to one year after the passed calendar, so it
        // moves with whatever time the picker opens on.
        val startCalendar = Calendar.getInstance()
        startCalendar.time = calendar.time
        startCalendar.add(Calendar.YEAR, -1)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = calendar.time
        endCalendar.add(Calendar.YEAR, 1)

        PickerUtils.showDatePicker(
            this@NoticeEditActivity, null,
            booleanArrayOf(true, true, true, true, true, false),
            "", "确定", calendar, startCalendar, endCalendar,
            object : OnTimeSelectListener {
                // A confirmed choice goes through setTimeText, so both the tag and the displayed
                // text change together.
                override fun onTimeSelect(date: Date, v: View?) {
                    setTimeText(date)
                }
            }
        )
    }

    /**
     * tv_time's tag is the single source of the chosen time; the displayed text is only derived
     * from it using TIME_FORMAT_22.
     */
    private fun setTimeText(date: Date) {
        findViewById<TextView>(R.id.tv_time).tag = date
        findViewById<TextView>(R.id.tv_time).text =
            TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_22)
    }

    /**
     * Resolves the first audio attachment to a video id and length, then reports them through
     * click. No audio gives ("", 0). A URL starting with http is treated as already uploaded: its
     * vid is taken from the media view's first AudioBean. Any other path is published first. A
     * failed length lookup reports length 0 with the vid. If the container holds no MediaFragment,
     * click is never called and submission stops.
     */
    private fun resolveAudioAttachment(click: Adapter2Click<String, Int>) {
        when (val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)) {
            is MediaFragment -> {
                if (fragment.getAudioUrls().isEmpty())
                    click.onClick("", 0)
                else {
                    val path = fragment.getAudioUrls()[0]
                    if (path.startsWith("http")) {
                        // Takes the first AudioBean to match the first URL, relying on both lists
                        // being in the same order.
                        val audio = fragment.getMediaView().getAudios()[0] as AudioBean
                        fragment.setAudioLength(path, object : HtCommonMediaView.ResultForAudio {
                            override fun result(length: Int) {
                                click.onClick(audio.vid, length)
                            }

                            override fun error(`object`: Any?) {
                                click.onClick(audio.vid, 0)
                            }

                        })
                    } else {
                        // A local file is published first; an empty returned vid is reported as
                        // ("", 0) without measuring length.
                        PolyvPublishFile.publishFile(this, path, object : ResultCall<String> {
                            override fun onResult(vid: String) {
                                if (!TextUtils.isEmpty(vid)) {
                                    //成功
                                    fragment.setAudioLength(path,
                                        object : HtCommonMediaView.ResultForAudio {
                                            override fun result(length: Int) {
                                                click.onClick(vid, length)
                                            }

                                            override fun error(`object`: Any?) {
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
    }

    /**
     * Reports uploaded attachments through callBack: an empty list when nothing new was added, the
     * upload results on success, and null on failure.
     */
    private fun uploadMedia(callBack: OnAdapterClickListener<List<UploadResultBean>?>) {
        val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)
        when (fragment) {
            is MediaFragment -> {
                // Each removed picture is deleted at once through the presenter using noticeId,
                // even when it is null for a new notice. This happens before the upload and does
                // not depend on whether submission later succeeds.
                fragment.getMediaView().mPicAdapter.removedPaths.forEach {
                    present.deleteAttachment(
                        this@NoticeEditActivity, it,
                        noticeId
                    )
                }
                val data = fragment.getMediaView().mPicAdapter.addedMedia

                if (data.isEmpty()) {
                    // No new media means no upload call; the chain continues with no file ids.
                    callBack.onClick(emptyList())
                } else {
                    AuthUploadHelper
                        .uploadMediaBatch(this, data, "notice",
                            object : UploadCallback {

                                override fun onError(msg: String) {
                                    // null, rather than an empty list, lets the caller tell a
                                    // failed upload apart from having nothing to upload.
                                    callBack.onClick(null)
                                }

                                override fun onUploadSuccess(tokens: List<UploadResultBean>) {
                                    callBack.onClick(tokens)
                                }


                            })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from MessageEditActivity's own request code replaces the SMS
        // text; that also triggers the count watcher.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MessageEditActivity.requestCode) {
                findViewById<TextView>(R.id.tv_msg_tip)
                    .setText(data?.getStringExtra(WorkConstants.DATA))
            }
        }
    }


    /**
     * Fills the form from a loaded notice. The lists are appended to rather than cleared, so they
     * rely on being empty when details arrive.
     */
    override fun onDetailSuccess(t: HwkEditBean) {
        findViewById<EditText>(R.id.et_title).setText(t.title)
        findViewById<EditText>(R.id.contentEt).setText(t.content)

        when (val fragment = FragmentUtil.findFragment(supportFragmentManager, R.id.layout_media, null)) {
            is MediaFragment -> {
                // An empty vid clears the voices. Otherwise one AudioBean is built from the vid,
                // its URL from PolyvUtil.vid2Url, and v_len.
                if (TextUtils.isEmpty(t.vid)) {
                    fragment.setVoices(mutableListOf())
                } else {
                    fragment.getMediaView().updateVoices(
                        listOf(
                            AudioBean(
                                t.vid!!, PolyvUtil.vid2Url(t.vid),
                                TimeConverter.parseInt(t.v_len)
                            )
                        )
                    )
                }
                val list = arrayListOf<MediaArrangeAdapter.MediaArrangeItem>()
                // Each stored picture becomes a MediaArrangeItem whose LocalMedia gets the same
                // url three times and keeps fid. This lets existing pictures be told apart from
                // newly added ones.
                t.pic?.forEach {
                    list.add(MediaArrangeAdapter.MediaArrangeItem(LocalMedia().apply {
                        setCut(true)
                        setCompressed(true)
                        setPath(it.url)
                        setCutPath(it.url)
                        setCompressPath(it.url)
                    }, it.fid))
                }
                fragment.getMediaView().setListImgs(list)
            }
        }

        // stype "1" means whole classes go into classBeans_list. Any other value fills classBeans
        // and studentInfos, and every student gets hid_ybid, which must be non-null here or the !!
        // throws.
        if (TextUtils.equals(t.stype, "1")) {
            fromClass = true
            classBeans_list.addAll(t.ybid_arr ?: emptyList())
        } else {
            fromClass = false
            classBeans.addAll(t.ybid_arr ?: emptyList())
            studentInfos.addAll(t.hid_arr ?: emptyList())
            studentInfos.forEach {
                it.ybid = t.hid_ybid!!
            }
        }

        updateSelectedText()

        findViewById<CheckBox>(R.id.displayCheckBox).isChecked =
            TextUtils.equals(t.daping, "1")

        // btime is in seconds and is scaled to milliseconds; a btime of 60 becomes 60000. Zero
        // keeps the current time and leaves the fixed-time box unchecked.
        val date = TimeConverter.parseLong(t.btime) * 1000
        if (date != 0L) {
            setTimeText(Date(date))
            // Checking the box runs its listener, making tv_time visible and also opening the date
            // picker from the current moment.
            findViewById<CheckBox>(R.id.cb_time_fix).isChecked = true

        }
        // sendtype "3" restores SMS mode and its stored text; a null sms_content becomes empty
        // text.
        if (t.sendtype == "3") {
            findViewById<CheckBox>(R.id.cb_msg_fix).isChecked = true

            findViewById<TextView>(R.id.tv_msg_tip).text = t.sms_content ?: ""
        }
    }

    override fun onMsgSet() {
        // The SMS section is shown only when open is "1". A null messageSet leaves its visibility
        // as the layout defines it.
        if (present.messageSet != null) {
            findViewById<LinearLayout>(R.id.layout_msg).visibility =
                if (present.messageSet?.open == "1") View.VISIBLE else View.GONE
        }
    }

    override fun onSubmitSuccess() {
        // NoticeEvent with refresh set is handed on before the screen closes.
        EventBus.getDefault().post(NoticeEvent(toAdd = true))
        onBackPressed()
    }

    /**
     * Hands the current selection and mode to the condition component, so the picker starts from
     * what is already chosen. The result comes back through conditionCallback.
     */
    fun openCondition() {
        val conditionBundle =
            ConditionBundles.ClassConditionBundle(
                classBeans_list, classBeans, studentInfos, false,
                true, false, true, fromClass, true
            )
        ComponentRunner.execute(conditionBundle, this@NoticeEditActivity, conditionCallback)
    }

    /**
     * 更新添加的班级和人员
     */
    private fun updateSelectedText() {

        // Builds the recipient label with a trailing separator after every name. Example: classes
        // A and B in class mode give "A;B;". In student mode, class names come before student
        // names.
        val sensibleSb = StringBuilder()
        if (fromClass) {
            for (classBean in classBeans_list) {
                sensibleSb.append(classBean.class_name).append(";")
            }
        } else {
            for (classInfo in classBeans) {
                sensibleSb.append(classInfo.class_name).append(";")
            }
            for (stuInfo in studentInfos) {
                sensibleSb.append(stuInfo.name).append(";")
            }
        }
        val senStr = sensibleSb.toString()
        val textView: TextView = findViewById(R.id.tv_add)
        textView.text = senStr
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("发布通知").addRightText("发布", View.OnClickListener {
            // Validation runs in a fixed order and stops at the first failure: recipients in any
            // of the three lists, then a non-empty title, then non-empty content.
            if (classBeans_list.isEmpty() && classBeans.isEmpty() && studentInfos.isEmpty()) {
                ToastUtils.showShort("请选择发送对象！")
                return@OnClickListener
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                ToastUtils.showShort("请输入通知标题...")
                return@OnClickListener

            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.contentEt).text.toString())) {
                ToastUtils.showShort("请输入通知内容...")
                return@OnClickListener
            }

            // Submission is chained: media upload first, then audio resolution, and only then the
            // presenter call. A null upload result skips the let block, so nothing is submitted.
            uploadMedia(object : OnAdapterClickListener<List<UploadResultBean>?> {
                override fun onClick(data: List<UploadResultBean>?) {
                    data?.let {
                        val list = mutableListOf<String>()
                        it.forEach {
                            // Only fids of newly uploaded media are sent; pictures kept from the
                            // loaded notice are not added to this list.
                            list.add(it.fid)
                        }
                        resolveAudioAttachment(object : Adapter2Click<String, Int> {
                            override fun onClick(vid: String, length: Int) {
                                // With no noticeId, updateNotice is called. With an id, sendNotice
                                // is called and also gets nid; otherwise both receive the same
                                // form values.
                                if (TextUtils.isEmpty(noticeId)) {
                                    present.updateNotice(
                                        this@NoticeEditActivity,
                                        findViewById<EditText>(R.id.et_title).text.toString(),
                                        findViewById<EditText>(R.id.contentEt).text.toString(),
                                        findViewById<CheckBox>(R.id.cb_time_fix).isChecked,
                                        findViewById<TextView>(R.id.tv_time).tag as Date,
                                        fromClass,
                                        classBeans_list,
                                        classBeans,
                                        studentInfos,
                                        findViewById<CheckBox>(R.id.displayCheckBox).isChecked,
                                        list,
                                        length,
                                        vid,
                                        findViewById<CheckBox>(R.id.cb_msg_fix).isChecked,
                                        findViewById<TextView>(R.id.tv_msg_tip).text.toString()
                                    )
                                } else {
                                    present.sendNotice(
                                        this@NoticeEditActivity,
                                        findViewById<EditText>(R.id.et_title).text.toString(),
                                        findViewById<EditText>(R.id.contentEt).text.toString(),
                                        findViewById<CheckBox>(R.id.cb_time_fix).isChecked,
                                        findViewById<TextView>(R.id.tv_time).tag as Date,
                                        fromClass,
                                        classBeans_list,
                                        classBeans,
                                        studentInfos, findViewById<CheckBox>(
                                            R.id.displayCheckBox
                                        ).isChecked,
                                        list,
                                        noticeId!!,
                                        length,
                                        vid,
                                        findViewById<CheckBox>(R.id.cb_msg_fix).isChecked,
                                        findViewById<TextView>(R.id.tv_msg_tip).text.toString()
                                    )
                                }
                            }
                        })
                    }
                }

            })
        })
    }

    override fun initPresenter(): NoticeEditPresenter {
        return NoticeEditPresenter()
    }

    companion object {
        /**
         * An empty or null id adds no extra, so the activity opens in new-notice mode.
         */
        fun startActivity(context: Context, id: String? = null) {
            context.startActivity(Intent(context, NoticeEditActivity::class.java).apply {
                if (!TextUtils.isEmpty(id)) {
                    putExtra("id", id)
                }
            })
        }
    }

}
