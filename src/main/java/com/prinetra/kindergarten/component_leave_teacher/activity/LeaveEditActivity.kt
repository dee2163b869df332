/*
 * Runs the teacher's leave application screen. The user picks or types the type, start and end
 * times, duration, reason and attachments, and each value is kept as the tag of its own view
 * rather than in fields. Choosers and text watchers write those tags, and the refresh methods copy
 * them into visible text. The toolbar's submit action reads the tags back to validate them,
 * uploads the MediaFragment's images, and only on upload success calls
 * LeaveApplyPresenter.applyLeave with the uploaded file ids. onApplySuccess then leaves the screen
 * and passes a new LeaveEvent to the default EventBus.
 */
package com.prinetra.kindergarten.component_leave_teacher.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import app.config2.AuthUploadHelper
import app.config2.UploadCallback

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.dialog.DialogTextChooser
import com.prinetra.kindergarten.common_work.fragment.MediaFragment
import com.prinetra.kindergarten.common_work.util.DateUtils
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_leave_teacher.R
import com.prinetra.kindergarten.component_leave_teacher.bean.eventbus.LeaveEvent
import com.prinetra.kindergarten.component_leave_teacher.view.LeaveApplyView
import com.prinetra.kindergarten.component_leave_teacher.presenter.LeaveApplyPresenter

import java.util.Calendar
import java.util.Date

import com.lxj.xpopup.XPopup
import com.tornetec.besttimer.pluginwidget.utils.FragmentUtil
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import kotlinx.android.synthetic.main.activity_leave_edit.*
import org.greenrobot.eventbus.EventBus

/**
 * Serves as both the MVP host and the LeaveApplyView, so the presenter's result callbacks for
 * applyLeave arrive back in this class.
 */
class LeaveEditActivity : TeacherMvpActivity<LeaveApplyView, LeaveApplyPresenter>(), LeaveApplyView {

    /**
     * Closes the screen through onBackPressed first, then creates the LeaveEvent and hands it to
     * the default EventBus.
     */
    override fun onApplySuccess() {
        onBackPressed()
        EventBus.getDefault().post(LeaveEvent())
    }

    override fun onApplyFailure() {

    }

    /**
     * The submit handler checks the tags in a fixed order (type, start, end, order of times,
     * duration, reason) and returns at the first failing one, so each tap raises at most one
     * prompt.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("申请请假")
            .addRightText("提交", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val typeTag = tv_type.tag
                    if (typeTag == null) {
                        ToastUtils.showShort("请选择请假类型")
                        return
                    }
                    val startTag = tv_time_start.tag
                    if (startTag == null) {
                        ToastUtils.showShort("请选择开始时间")
                        return
                    }
                    val endTag = tv_time_end.tag
                    if (endTag == null) {
                        ToastUtils.showShort("请选择结束时间")
                        return
                    }
                    // Both time tags are known non-null here; Date.after is strict, so a start
                    // equal to the end passes.
                    if ((startTag as Date).after(endTag as Date)) {
                        ToastUtils.showShort("开始时间必须在结束时间之前")
                        return
                    }
                    val durationTag = et_duration.tag
                    // The duration watcher stores an empty string once the field is cleared, so a
                    // present but empty tag must be rejected as well as a missing one.
                    if (durationTag == null || durationTag.toString().isEmpty()) {
                        ToastUtils.showShort("请填写总共时长")
                        return
                    }
                    val reasonTag = et_reason.tag
                    if (reasonTag == null || reasonTag.toString().isEmpty()) {
                        ToastUtils.showShort("请填写请假原因")
                        return
                    }

                    // Found by the same container id that initViews used to add it; when the
                    // fragment found is not a MediaFragment, the tap ends without any request.
                    val fragment = FragmentUtil.findFragment(
                            supportFragmentManager,
                            R.id.layout_media,
                            null
                    )
                    if (fragment is MediaFragment) {
                        // Upload the attachments first, then submit the leave with their file ids
                        AuthUploadHelper.uploadMedia(
                                this@LeaveEditActivity,
                                fragment.getImgs(),
                                "leave",
                                object :UploadCallback{
                                    override fun onError(msg: String) {
                                    }

                                    override fun onUploadSuccess(result: MutableList<UploadResultBean>) {
                                        // Runs only once the upload reports success, and keeps its
                                        // order: the n-th result's fid becomes the n-th attachment
                                        // id sent to applyLeave, and an empty result gives an
                                        // empty list.
                                        val appends = mutableListOf<String>()
                                        for (b in result) {
                                            appends.add(b.fid)
                                        }
                                        // The tags are read again here rather than captured before
                                        // the upload, so the request reflects the form as it is
                                        // when the upload finishes; the casts lean on the checks
                                        // above having filled every tag.
                                        val type = (tv_type.tag as LeaveType).code
                                        val startDate = tv_time_start.tag as Date
                                        val endDate = tv_time_end.tag as Date
                                        val duration = et_duration.tag as String
                                        val reason = et_reason.tag as String
                                        present.applyLeave(
                                                this@LeaveEditActivity,
                                                type,
                                                startDate,
                                                endDate,
                                                duration,
                                                reason,
                                                appends
                                        )
                                    }
                                }
                        )
                    }
                }
            })
    }

    override fun initPresenter(): LeaveApplyPresenter {
        return LeaveApplyPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_leave_edit
    }

    /**
     * Wires the three choosers; picking a value writes the matching view tag and then its refresh
     * method.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        layout_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val textChooser = DialogTextChooser(this@LeaveEditActivity)
                // Two fixed options; code is what applyLeave receives, so sick leave is sent as
                // "2" and personal leave as "1".
                textChooser.textList =
                    mutableListOf<Any>(
                        LeaveType(
                            "2",
                            "病假"
                        ),
                        LeaveType(
                            "1",
                            "事假"
                        )
                    )
                textChooser.adapterClick = object : OnAdapterClickListener<Any> {
                    override fun onClick(bean: Any?) {
                        // The bean comes from the list above, so it is a LeaveType; refreshType
                        // ignores any other object.
                        tv_type.setTag(bean)
                        refreshType()
                    }
                }
                XPopup.Builder(this@LeaveEditActivity)
                    .asCustom(textChooser)
                    .show()
            }
        })


        layout_time_start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showStartTimePicker()
            }
        })

        // The end field can also be picked on its own, without going through the start picker
        // first.
        layout_time_end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showEndTimePicker()
            }
        })

        // Must stay in R.id.layout_media, because the submit handler looks the fragment up by that
        // id.
        FragmentUtil.showFragment(
                supportFragmentManager,
                R.id.layout_media,
                MediaFragment::class.java,
                MediaFragment.buildArgs(false, 1),
                null
        )
    }


    override fun initData() {

    }

    /**
     * The watchers mirror each edit field into its tag after every change, which is where
     * validation and submission read the text.
     */
    override fun initListener() {
        et_duration.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                et_duration.tag = p0.toString()
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }
        })

        et_reason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                et_reason.tag = p0.toString()
                // Counter reflects the current length, e.g. 15 characters gives "(15/200个字)".
                tv_num.text = "(" + p0.toString().length + "/200个字)"
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }
        })

    }

    /**
     * Opens the start picker at the current start tag, or at the current moment when none is set.
     * Choosing a value stores it, shows it and opens the end picker right away.
     */
    private fun showStartTimePicker() {
        KeyboardUtils.hideSoftInput(this)

        val selectedCalendar = Calendar.getInstance()
        // the picker shows no seconds: whole minutes, so the duration matches the times shown
        selectedCalendar.set(Calendar.SECOND, 0)
        val tag = tv_time_start.tag
        if (tag is Date) {
            selectedCalendar.time = tag
        }

        // Each bound is its own copy of the selected moment before shifting, so the range runs
        // from one year before to one year after that moment and moving one bound leaves the other
        // alone.
        val startCalendar = Calendar.getInstance()
        startCalendar.time = selectedCalendar.time
        startCalendar.add(Calendar.YEAR, -1)

        val endCalendar = Calendar.getInstance()
        endCalendar.time = selectedCalendar.time
        endCalendar.add(Calendar.YEAR, 1)

        PickerUtils.showDatePicker(
            this,
            null,
            booleanArrayOf(true, true, true, true, true, false),
            "起始时间",
            "下一步",
            selectedCalendar,
            startCalendar,
            endCalendar,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    tv_time_start.setTag(date)
                    refreshStartTime()
                    // Chaining into the end picker lets a whole range be chosen in one pass.
                    showEndTimePicker()
                }
            }
        )

    }

    /**
     * Centred on the current end tag or the current moment, not on the chosen start, so the end
     * range does not depend on the start time.
     */
    private fun showEndTimePicker() {
        KeyboardUtils.hideSoftInput(this)

        val selectedCalendar = Calendar.getInstance()
        // the picker shows no seconds: whole minutes, so the duration matches the times shown
        selectedCalendar.set(Calendar.SECOND, 0)
        val tag = tv_time_end.tag
        if (tag is Date) {
            selectedCalendar.time = tag
        }

        val startCalendar = Calendar.getInstance()
        startCalendar.time = selectedCalendar.time
        startCalendar.add(Calendar.YEAR, -1)

        val endCalendar = Calendar.getInstance()
        endCalendar.time = selectedCalendar.time
        endCalendar.add(Calendar.YEAR, 1)

        PickerUtils.showDatePicker(
            this,
            null,
            booleanArrayOf(true, true, true, true, true, false),
            "结束时间",
            "确定",
            selectedCalendar,
            startCalendar,
            endCalendar,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    tv_time_end.setTag(date)
                    refreshEndTime()

                    // With both ends chosen, fill in the duration from the range
                    val tagStartTime = tv_time_start.tag
                    if (tagStartTime != null) {
                        val endTime = tv_time_end.tag as Date
                        // Difference in milliseconds, e.g. a start of 08:00 and an end of 10:30 on
                        // the same day gives 9,000,000 ms, which DateUtils.formatDuration turns
                        // into the text stored as the duration tag.
                        val duration = endTime.time - (tv_time_start.tag as Date).time
                        et_duration.setTag(DateUtils.formatDuration(duration))
                        // setText fires the duration watcher, which writes the same text back into
                        // the tag, so tag and field agree; a later manual edit overwrites the
                        // computed value.
                        refreshDuration()
                    }
                }
            }
        )
    }

    /**
     * Shows the label through LeaveType.toString; a tag that is not a LeaveType leaves the text
     * unchanged.
     */
    private fun refreshType() {
        val tag = tv_type.tag
        if (tag is LeaveType) {
            tv_type.text = tag.toString()
        }
    }

    /**
     * A null or non-Date tag keeps the previous text; otherwise the field shows year.month.day
     * hour:minute.
     */
    private fun refreshStartTime() {
        val tag = tv_time_start.tag
        if (tag is Date) {
            tv_time_start.text = TimeUtils.date2String(
                tag,
                "yyyy.MM.dd HH:mm"
            )
        }
    }

    private fun refreshEndTime() {
        val tag = tv_time_end.tag
        if (tag is Date) {
            tv_time_end.text =
                TimeUtils.date2String(
                    tag,
                    "yyyy.MM.dd HH:mm"
                )
        }
    }

    /**
     * Only a String tag is copied into the field; it is called after the end picker computes a
     * duration.
     */
    private fun refreshDuration() {
        val tag = et_duration.tag
        if (tag is String) {
            et_duration.setText(et_duration.tag as String)
        }
    }

    // Leave type option; the label is what the chooser and the field show
    class LeaveType(
        val code: String,
        val label: String
    ) {
        override fun toString(): String {
            return label
        }
    }

}
