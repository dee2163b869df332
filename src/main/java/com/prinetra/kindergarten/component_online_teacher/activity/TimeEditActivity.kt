/*
 * Edits one camera's open-time settings for a weekday. There are separate parent and teacher
 * windows, each with an on/off switch and a start/end time, plus extra weekdays to apply them to.
 * initViews reads the camera and day beans from the intent and fills the switches and time texts.
 * initData, which dereferences timeViewBean and so needs initViews to have run first, labels the
 * weekday check boxes, and these add or remove day numbers in weeks. Time rows open
 * TimeSelectActivity, onActivityResult stores what it returns, and the toolbar's save button sends
 * everything through the presenter, whose callbacks close the screen.
 */
package com.prinetra.kindergarten.component_online_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.bean.OnlineTimeViewBean
import com.prinetra.kindergarten.component_online_teacher.bean.VideoCameraBean
import com.prinetra.kindergarten.component_online_teacher.contract.SetTimeView
import com.prinetra.kindergarten.component_online_teacher.presenter.SetTimePresenter
import org.jetbrains.anko.startActivityForResult

class TimeEditActivity : TeacherMvpActivity<SetTimeView, SetTimePresenter>(), SetTimeView {
    private var timeViewBean: OnlineTimeViewBean? = null
    private var cameraBean: VideoCameraBean? = null
    private var parentsStartTime: String? = null
    private var parentsEndTime: String? = null
    private var teacherStartTime: String? = null
    private var teacherEndTime: String? = null
    /**
     * Day numbers as strings "1" to "7", in the order they were added; this list is sent unchanged
     * on save, so it always starts with the bean's own day.
     */
    private var weeks = ArrayList<String>()
    /**
     * Index i stands for day number i + 1, and timeViewBean.week must equal one of these strings
     * exactly to be recognised.
     */
    private val weekNames = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天")

    override fun getCreateViewLayoutId(): Int {
        return R.layout.online_activity_time_edit
    }

    // The bean's own weekday is always included; the check boxes offer the remaining days (numbered 1..7).
    override fun initData() {
        // Six boxes because one of the seven days is the bean's own and gets no box.
        val boxs = arrayOf<CheckBox>(
            findViewById<View>(R.id.rb_a) as CheckBox,
            findViewById<View>(R.id.rb_b) as CheckBox,
            findViewById<View>(R.id.rb_c) as CheckBox,
            findViewById<View>(R.id.rb_d) as CheckBox,
            findViewById<View>(R.id.rb_e) as CheckBox,
            findViewById<View>(R.id.rb_f) as CheckBox
        )
        val list = ArrayList<String>()
        val b = ArrayList<String>()
        // Example: if week equals weekNames[2], weeks becomes ["3"], list holds the other six
        // names in order, and b holds "1","2","4","5","6","7", so box 0 maps to day 1 and box 2 to
        // day 4.
        for (i in 0..6) {
            if (weekNames.get(i) == timeViewBean!!.week) {
                weeks.add((i + 1).toString())
            } else {
                list.add(weekNames.get(i))
                b.add((i + 1).toString())
            }
        }
        val size = list.size
        for (i in 0 until size) {
            boxs[i].text = list.get(i)
            // The lambda captures i, so each box adds or removes exactly its own day number from
            // b.
            boxs[i].setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    weeks.add(b.get(i))
                } else {
                    // The contains check makes unchecking a day that was never added a no-op.
                    if (weeks.contains(b.get(i))) {
                        weeks.remove(b.get(i))
                    }
                }
            }
        }
    }

    override fun initListener() {
        // Each tap flips the switch, then shows or hides the parent row to match; turning it on
        // also refreshes the text from the currently stored times.
        findViewById<View>(R.id.iv_p_switch).setThrottledClick {
            findViewById<View>(R.id.iv_p_switch).setSelected(!findViewById<View>(R.id.iv_p_switch).isSelected)
            findViewById<View>(R.id.ll_parents).setVisibility(if (findViewById<View>(R.id.iv_p_switch).isSelected) View.VISIBLE else View.GONE)
            if (findViewById<View>(R.id.iv_p_switch).isSelected) {
                (findViewById<View>(R.id.tv_parents) as TextView).text =
                    CommonUtil.joinPairs(
                        parentsStartTime,
                        parentsEndTime
                    )
            }
        }
        // Same toggle logic for the teacher switch and row.
        findViewById<View>(R.id.iv_t_switch).setThrottledClick {
            findViewById<View>(R.id.iv_t_switch).setSelected(!findViewById<View>(R.id.iv_t_switch).isSelected)
            findViewById<View>(R.id.ll_teacher).setVisibility(if (findViewById<View>(R.id.iv_t_switch).isSelected) View.VISIBLE else View.GONE)
            if (findViewById<View>(R.id.iv_t_switch).isSelected) {
                (findViewById<View>(R.id.tv_teacher) as TextView).text =
                    CommonUtil.joinPairs(
                        teacherStartTime,
                        teacherEndTime
                    )
            }
        }
        findViewById<View>(R.id.ll_parents).setThrottledClick {
            // Both rows share request code 6003; the TYPE extra (0 here, 1 for teachers) is what
            // onActivityResult uses to tell them apart, and the current times are passed so the
            // picker can start from them.
            startActivityForResult<TimeSelectActivity>(
                6003,
                WorkConstants.TYPE to 0,
                "TIME_START" to parentsStartTime,
                "TIME_END" to parentsEndTime
            )
        }
        findViewById<View>(R.id.ll_teacher).setThrottledClick {
            startActivityForResult<TimeSelectActivity>(
                6003,
                WorkConstants.TYPE to 1,
                "TIME_START" to teacherStartTime,
                "TIME_END" to teacherEndTime
            )
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both extras are cast without null handling, and the toolbar title is built from the
        // camera's device name.
        cameraBean = getIntent().getSerializableExtra("DATA") as VideoCameraBean
        timeViewBean = getIntent().getSerializableExtra("BEAN") as OnlineTimeViewBean
        mBaseToolbar.setTitle(cameraBean!!.device_name + "开放时间设置")
        // When the bean is present, each switch starts from its bean flag and the matching row is
        // shown with its time text or hidden.
        if (timeViewBean != null) {
            (findViewById<View>(R.id.tv_today) as TextView).text = timeViewBean!!.week
            findViewById<View>(R.id.iv_p_switch).setSelected(timeViewBean!!.p_isOpen)
            parentsStartTime = timeViewBean!!.p_btime
            parentsEndTime = timeViewBean!!.p_etime
            if (findViewById<View>(R.id.iv_p_switch).isSelected) {
                findViewById<View>(R.id.ll_parents).setVisibility(View.VISIBLE)
                (findViewById<View>(R.id.tv_parents) as TextView).text =
                    CommonUtil.joinPairs(parentsStartTime, parentsEndTime)
            } else findViewById<View>(R.id.ll_parents).setVisibility(View.GONE)
            findViewById<View>(R.id.iv_t_switch).setSelected(timeViewBean!!.isOpen)
            teacherStartTime = timeViewBean!!.t_btime
            teacherEndTime = timeViewBean!!.t_etime
            if (findViewById<View>(R.id.iv_t_switch).isSelected) {
                findViewById<View>(R.id.ll_teacher).setVisibility(View.VISIBLE)
                (findViewById<View>(R.id.tv_teacher) as TextView).text =
                    CommonUtil.joinPairs(teacherStartTime, teacherEndTime)
            } else findViewById<View>(R.id.ll_teacher).setVisibility(View.GONE)
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // The switches are sent as "1" or "0" from their current selection state, and the stored
        // times are sent whether or not their switch is on.
        return builder.addRightText("保存", View.OnClickListener { v: View? ->
            present.setOnlineTime(
                mActivity,
                cameraBean!!.device_id!!,
                weeks,
                if (findViewById<View>(R.id.iv_p_switch).isSelected) "1" else "0",
                parentsStartTime.toString(),
                parentsEndTime.toString(),
                if (findViewById<View>(R.id.iv_t_switch).isSelected) "1" else "0",
                teacherStartTime.toString(),
                teacherEndTime.toString()
            )
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other codes, cancelled results or no data are ignored.
        if (resultCode == RESULT_OK && requestCode == 6003 && data != null) {
            // A missing TYPE extra reads as 0 and is treated as a parent time.
            if (data.getIntExtra(WorkConstants.TYPE, 0) == 0) {
                parentsStartTime = data.getStringExtra("TIME_START")
                parentsEndTime = data.getStringExtra("TIME_END")
                (findViewById<View>(R.id.tv_parents) as TextView).text =
                    CommonUtil.joinPairs(parentsStartTime, parentsEndTime)
            } else {
                teacherStartTime = data.getStringExtra("TIME_START")
                teacherEndTime = data.getStringExtra("TIME_END")
                (findViewById<View>(R.id.tv_teacher) as TextView).text =
                    CommonUtil.joinPairs(teacherStartTime, teacherEndTime)
            }
        }
    }

    override fun initPresenter(): SetTimePresenter {
        return SetTimePresenter()
    }

    /**
     * Reports success to the caller, which can then reload.
     */
    override fun onSetTimeSuccess() {
        setResult(RESULT_OK)
        finishPost()
    }

    /**
     * On failure the message is shown and the screen still closes, without RESULT_OK.
     */
    override fun onSetTimeError(message: String) {
        toast(message)
        finishPost()
    }
}
