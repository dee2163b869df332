/*
 * Edits a list of daily time slots, each kept in the adapter as one "HH:mm-HH:mm" string, and
 * hands them back as a comma-joined list of starts and a comma-joined list of ends. initViews
 * reads the incoming extras and builds the adapter. initData then pairs the extras into slot
 * strings, so it needs time_start, time_end and mAdapter already set or the lateinit reads throw.
 * Each row opens two chained pickers, first the start and then the end, and the start may not go
 * earlier than the previous row's end. The add button appends an empty slot, and confirm refuses
 * to return while any slot is still empty.
 */
package com.prinetra.kindergarten.component_online_teacher.activity

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.config2.AuthUploadHelper
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.widget.recyclerview.CustomLinearLayoutManager
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_online_teacher.R
import com.prinetra.kindergarten.component_online_teacher.contract.OnlineEmptyView
import com.prinetra.kindergarten.component_online_teacher.presenter.OnlineRecordPresenter
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.online_activity_time_select.*
import java.util.Calendar

class TimeSelectActivity : TeacherMvpActivity<OnlineEmptyView, OnlineRecordPresenter>(), OnlineEmptyView {


    /**
     * Comma-separated start times from the "TIME_START" extra, or empty when the extra is missing;
     * time_end mirrors it for ends.
     */
    private lateinit var time_start: String
    private lateinit var time_end: String
    private lateinit var mAdapter: CommonAdapter
    /**
     * 0 gives the parent title and any other value gives the teacher title.
     */
    private var type = 0

    override fun initPresenter(): OnlineRecordPresenter {
        return OnlineRecordPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.online_activity_time_select
    }

    /**
     * Pairs starts and ends by index. For example, "08:00,14:00" and "09:00,15:00" become
     * "08:00-09:00" and "14:00-15:00". If only one side has a comma, or the two counts differ, no
     * rows are added.
     */
    override fun initData() {
        //时间的解析
        val times: MutableList<String> = ArrayList()
        if (time_start.contains(":")) {
            if (time_end.contains(":")) {
                if (time_start.contains(",")) {
                    if (time_end.contains(",")) {
                        val startArray = time_start.split(",")
                        val endArray = time_end.split(",")

                        // A count mismatch leaves times empty, so the list starts with no rows.
                        if (startArray.size == endArray.size) {
                            for (i in startArray.indices) {
                                times.add(startArray[i] + "-" + endArray[i])
                            }
                        }
                    }
                } else if (!time_end.contains(",")) {
                    times.add("$time_start-$time_end")
                }
            } else {
                // A single empty entry makes one row that shows the "select a time" prompt.
                times.add("")
            }
        } else {
            times.add("")
        }

        //解析出具体的时间段
        mAdapter.commonAdapterBeans = GroupItem.buildListDefault(times)
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        //添加按钮
        btn_add.setThrottledClick {
            // Adding is refused while the last row is still unpicked, so this button never stacks
            // a second empty row behind it.
            if (mAdapter.itemCount > 0) {
                val startItem = mAdapter.commonAdapterBeans.get(mAdapter.itemCount - 1)
                val time = startItem.value as String
                if (time.length == 0) {
                    toast("请先选择上一个时间段")
                    return@setThrottledClick
                }
            }
            mAdapter.commonAdapterBeans.add(GroupItem.createDefault(""))
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Day bounds for every picker, 00:00 to 23:59 today. startCalendar is later reused and
        // overwritten as the per-click lower bound.
        val startCalendar = Calendar.getInstance()
        startCalendar[Calendar.HOUR_OF_DAY] = 0
        startCalendar[Calendar.MINUTE] = 0

        val endCalendar = Calendar.getInstance()
        endCalendar[Calendar.HOUR_OF_DAY] = 23
        endCalendar[Calendar.MINUTE] = 59

        type = intent.getIntExtra(WorkConstants.TYPE, 0)
        mBaseToolbar.setTitle(if (type == 0) "家长时间段" else "老师时间段")

        time_start = intent.getStringExtra("TIME_START") ?: ""
        time_end = intent.getStringExtra("TIME_END") ?: ""


        mAdapter = CommonAdapter()
        mAdapter.setResId(R.layout.online_time_single_item)
        mAdapter.setPresenter(TimeSlotHolderFactory(startCalendar, endCalendar))
        rv_time.adapter = mAdapter
        rv_time.addItemDecoration(
            SpaceItemDecoration(0, 0, 0, DensityUtil.dp2px(1f), DividerDrawable(ColorUtils.getColor(R.color.color_f1f4f2)))
        )
        rv_time.layoutManager = CustomLinearLayoutManager(mActivity)
    }

    /**
     * Confirm toasts when there are no rows. Otherwise it splits each row at "-" into starts and
     * ends, and the first empty row stops the loop with a toast naming its 1-based index, so
     * nothing is returned. Rows "08:00-09:00" and "14:00-15:00" give starts [08:00, 14:00] and
     * ends [09:00, 15:00], joined by AuthUploadHelper.joinWithComma and put on this activity's own
     * intent as the result.
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.addRightText(R.string.confirm) {
            //返回时时间段不能为空
            if (mAdapter.itemCount == 0) {
                toast("至少添加一个时间段")
            } else {
                val starts: MutableList<String> = ArrayList()
                val ends: MutableList<String> = ArrayList()
                for (i in mAdapter.commonAdapterBeans.indices) {
                    val item = mAdapter.commonAdapterBeans.get(i)
                    val time = item.value as String
                    if (time.isNotEmpty()) {
                        val times = time.split("-")
                        starts.add(times[0])
                        ends.add(times[1])
                    } else {
                        toast("请选择第" + (i + 1) + "个时间段")
                        return@addRightText
                    }
                }
                intent.putExtra("TIME_START", AuthUploadHelper.joinWithComma(starts))
                intent.putExtra("TIME_END", AuthUploadHelper.joinWithComma(ends))
                setResult(Activity.RESULT_OK, intent)
                finishPost()
            }
        }
    }

    /**
     * Holds the day bounds shared by all rows. It is inner so its holders can reach mAdapter,
     * mActivity and toast.
     */
    inner class TimeSlotHolderFactory(
        private val startCalendar: Calendar,
        private val endCalendar: Calendar
    ) : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder? {
            return TimeSlotViewHolder()
        }

        inner class TimeSlotViewHolder : CommonAdapter.CommonAdapterHolder() {
            /**
             * Binds the slot text, the 1-based index label, the two-step picker click and the
             * delete click. The click closures capture this bind's position and time, so later
             * rows must be rebound when positions shift.
             */
            override fun handle(items: MutableList<GroupItem>, item: GroupItem, position: Int) {
                super.handle(items, item, position)
                var startItem = item
                val time = startItem.value as String
                if (time.length == 0) {
                    view.findViewById<TextView>(R.id.tv_time).text = "请选择时间"
                } else {
                    view.findViewById<TextView>(R.id.tv_time).text = time
                }
                //这里是时间选择
                view.setThrottledClick {
                    // Fresh calendars on each click default to the current time. start defaults to
                    // the current hour and minute and is what an invalid end choice resets the
                    // start to.
                    val startCalendar = Calendar.getInstance()
                    val endCalendar = Calendar.getInstance()
                    var start: List<String> = listOf(
                        startCalendar[Calendar.HOUR_OF_DAY].toString(),
                        startCalendar[Calendar.MINUTE].toString()
                    )
                    // An already picked slot preloads both pickers. For example, "08:30-10:00"
                    // sets start 8:30 and end 10:00.
                    if (time.isNotEmpty()) {
                        val times = time.split("-")
                        start = times[0].split(":")
                        val startH = TimeConverter.parseInt(start.get(0))
                        val startM = TimeConverter.parseInt(start.get(1))

                        startCalendar[Calendar.HOUR_OF_DAY] = startH
                        startCalendar[Calendar.MINUTE] = startM

                        //结束时间
                        val end = times[1].split(":")
                        endCalendar[Calendar.HOUR_OF_DAY] = TimeConverter.parseInt(end.get(0))
                        endCalendar[Calendar.MINUTE] = TimeConverter.parseInt(end.get(1))

                    }

                    //第一个从0点开始选择，之后的从上一个时间段的结束点开始选择
                    val minEndCalendar = this@TimeSlotHolderFactory.startCalendar


                    //不是第一个要找上一个结束时间
                    if (position > 0) {
                        // The previous row's end becomes the lower bound and the reset value. For
                        // example, a previous "08:00-09:30" keeps this start at or after 09:30.
                        val preStartItem = items.get(position - 1)
                        val preStartTime = preStartItem.value as String
                        val preTimes = preStartTime.split("-")
                        //这里的开始时间点是就是上一个时间段的结束点
                        start = preTimes[1].split(":")
                        minEndCalendar[Calendar.HOUR_OF_DAY] = TimeConverter.parseInt(start.get(0))
                        minEndCalendar[Calendar.MINUTE] = TimeConverter.parseInt(start.get(1))
                    } else {
                        minEndCalendar[Calendar.HOUR_OF_DAY] = 0
                        minEndCalendar[Calendar.MINUTE] = 0
                    }


                    // The flag array enables only the hour and minute columns. The start picker is
                    // bounded by minEndCalendar and the day's 23:59.
                    PickerUtils.showDatePicker(
                        mActivity, view,
                        booleanArrayOf(false, false, false, true, true, false),
                        "请选择开始时间", "下一步",
                        startCalendar,
                        minEndCalendar,
                        this@TimeSlotHolderFactory.endCalendar,
                        OnTimeSelectListener { date, _ ->
                            startCalendar.time = date
                            // The start text is only held here. The row is written only in the end
                            // listener, so picking a start alone changes nothing.
                            var startText = TimeUtils.date2String(date, WorkConstants.TIME_FORMAT_9)
                            //选完开始时间后再选择结束时间
                            PickerUtils.showDatePicker(
                                mActivity, view,
                                booleanArrayOf(false, false, false, true, true, false),
                                "请选择结束时间", "完成",
                                endCalendar,
                                startCalendar,
                                this@TimeSlotHolderFactory.endCalendar,
                                OnTimeSelectListener { endDate, _ ->
                                    if (endDate.before(startCalendar.time)) {
                                        toast("结束时间必须在开始时间之后!")
                                        // An end before the start restores startCalendar from
                                        // start, which is the previous row's end or the earlier
                                        // default, and leaves the row unchanged.
                                        startCalendar[Calendar.HOUR_OF_DAY] = TimeConverter.parseInt(start.get(0))
                                        startCalendar[Calendar.MINUTE] = TimeConverter.parseInt(start.get(1))
                                        return@OnTimeSelectListener
                                    }
                                    endCalendar.time = endDate
                                    val endText = TimeUtils.date2String(endDate, WorkConstants.TIME_FORMAT_9)
                                    // Stored in the same "start-end" shape that initData builds
                                    // and confirm splits.
                                    item.value = startText + "-" + endText
                                    mAdapter.notifyItemChanged(position)
                                }, true
                            )
                        }, true
                    )
                }
                // The label is 1-based, so position 0 reads as time slot 1.
                view.findViewById<TextView>(R.id.tv_index).text = "开放时间段" + (position + 1)

                //这里是删除操作
                view.findViewById<LinearLayout>(R.id.ll_delete).setThrottledClick {
                    // Removal edits the adapter's own list. The range change rebinds the rows
                    // after it so their labels and captured positions shift down by one.
                    items.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                    adapter.notifyItemRangeChanged(position, items.size)
                }
            }
        }
    }
}
