/*
 * Builds a time filter panel inside a ViewStub and keeps it in step with one mutable
 * DateRangeConfig. The constructor inflates the layout and wires a week picker, start and end date
 * pickers and a three-column grid of preset range types. Every listener writes into state and then
 * redraws. updateViews derives all visible text, enabled flags and grid selection from state
 * alone, so applyState or refresh can resync the panel after any outside change. Callers set
 * weekSelected before applyState, because it is read only there.
 */
package com.prinetra.kindergarten.common_work.view.selector

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.interfaces.TypeDateSelector
import com.prinetra.kindergarten.common_work.view.adapter.DataSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeConditionView(
    private val stub: ViewStub
) {
    /**
     * Shared by every listener. Each listener reads the property when it fires, so the config most
     * recently passed to applyState is the one it edits.
     */
    var state = DateRangeConfig()
    var weekSelected: Boolean = false



    /**
     * The order fixes each preset's grid position. updateViews maps state.type back to a position
     * with indexOf, which gives -1 for a type not in this list.
     */
    val typeSelectors = listOf(
        TypeDateSelector.weekType,
        TypeDateSelector.monthType,
        TypeDateSelector.month3Type
    )

    val weekLayout: View
    val weekText: TextView
    val rangeLayout: View
    val startTimeLayout: ViewGroup
    var endTimeLayout: ViewGroup
    var startTimeText: TextView
    var endTimeText: TextView
    var recyclerView: RecyclerView
    val adapter: DataSelector<TypeDateSelector>

    private fun updateViews(isInit:Boolean) {
        // Outside preset mode exactly one of the two date texts is enabled. The start picker sets
        // isEndOpen to true and the end picker sets it to false, so the enabled text marks the
        // side edited last.
        startTimeText.isEnabled = !state.isUnlimited && state.isEndOpen
        endTimeText.isEnabled = !state.isUnlimited && !state.isEndOpen
        startTimeText.text = state.formatStartDate()
        endTimeText.text = state.formatEndDate()

        weekText.isEnabled = !state.isUnlimited

        //Calendar.SUNDAY = 1, Calendar.SATURDAY= 7
        val cal = Calendar.getInstance()
        // With Monday as the first day, setting DAY_OF_WEEK moves within the Monday-to-Sunday week
        // that holds startDate. A Wednesday start gives the Monday two days before and the Sunday
        // four days after.
        cal.firstDayOfWeek = Calendar.MONDAY
        cal.time = state.startDate
        cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val start = sdf.format(cal.time)
        cal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        val end = sdf.format(cal.time)
        weekText.text = StringBuffer().append(start).append("-").append(end).toString()
        // The grid is resynced only when this is called through refresh. The grid click passes
        // false so its own selection is not overwritten. In range or week mode this clears the
        // grid with -1.
        if (isInit) {
            adapter.selectPosition(if (state.isUnlimited) typeSelectors.indexOf(state.type) else -1)
        }
    }

    fun applyState(data: DateRangeConfig) {
        if (weekSelected) {
            weekLayout.visibility = View.VISIBLE
            rangeLayout.visibility = View.GONE
        } else {
            weekLayout.visibility = View.GONE
            rangeLayout.visibility = View.VISIBLE
        }
        state = data
        refresh()
        // When isStartOpen is false, this block overrides the earlier rangeLayout choice: preset
        // mode shows the grid and hides the range, and otherwise the reverse. With isStartOpen
        // true, the grid's visibility is left as it was.
        if (!data.isStartOpen) {
            if (state.isUnlimited) {
                rangeLayout.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            } else {
                rangeLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }

    init {
        // The stub must belong to an AppCompatActivity or this cast throws. A ViewStub can be
        // inflated only once, so there is one instance per stub.
        val host: AppCompatActivity = stub.context as AppCompatActivity
        stub.layoutResource = R.layout.condition_time_selector
        val mainLayout: View = stub.inflate()
        weekLayout = mainLayout.findViewById(R.id.layout_time_week)
        weekText = mainLayout.findViewById(R.id.tv_week_time)
        rangeLayout = mainLayout.findViewById(R.id.layout_time_range)
        startTimeLayout = mainLayout.findViewById(R.id.layout_start_time)
        endTimeLayout = mainLayout.findViewById(R.id.layout_end_time)
        startTimeText = mainLayout.findViewById(R.id.tv_start_time)
        endTimeText = mainLayout.findViewById(R.id.tv_end_time)
        recyclerView = mainLayout.findViewById(R.id.rv_data)
        val pickerStart = Calendar.getInstance() //开始时间
        val pickerEnd = Calendar.getInstance() //结束时间
        // Both date pickers are bounded from one year back to the moment of construction. These
        // bounds are not moved later.
        pickerStart.add(Calendar.YEAR, -1) // 设置为前一年
        // Reused by both date pickers and reset to the current start or end date before each one
        // opens.
        val selectedDate = Calendar.getInstance() //默认时间
        weekLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //Calendar.SUNDAY = 1, Calendar.SATURDAY= 7
                val cal = Calendar.getInstance()
                cal.firstDayOfWeek = Calendar.MONDAY //每周从周一开始
                cal.time = state.startDate
                val year = cal[Calendar.YEAR]
                val week = cal[Calendar.WEEK_OF_YEAR]
                // week picker opened at the week of the current start date
                val pvTime = com.bigkoo.pickerview.builder.WeekPickerBuilder(host, com.bigkoo.pickerview.listener.OnWeekSelectListener { y, w ->
                    val calen = Calendar.getInstance()
                    calen.firstDayOfWeek = Calendar.MONDAY //每周从周一开始
                    // The chosen year and week become a Monday start date and the Sunday of that
                    // week as the end date, and preset mode is cleared. refresh then empties the
                    // grid selection.
                    calen[Calendar.YEAR] = y
                    calen[Calendar.WEEK_OF_YEAR] = w
                    calen[Calendar.DAY_OF_WEEK] = Calendar.MONDAY

                    state.startDate = calen.time
                    calen[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                    state.endDate = calen.time
                    state.isUnlimited = false
                    refresh()
                })
                    .setSelectedYear(year)
                    .setSelectedWeek(week)
                    .setContentTextSize(18)
                    .setTextColorOut(ContextCompat.getColor(host, R.color.color_999999))
                    .setTextColorCenter(ContextCompat.getColor(host, R.color.colorPrimary))
                    .setTitleBgColor(ContextCompat.getColor(host, R.color.white))
                    .setLineSpacingMultiplier(2.0f) //间距
                    .setDividerColor(ContextCompat.getColor(host, R.color.color_eeeeee))
                    .build()
                pvTime.setTitleVisible(View.GONE)
                pvTime.setLabel("年")
                pvTime.setTitleDividerColor(ContextCompat.getColor(host, R.color.color_eeeeee))
                pvTime.show()
            }
        })

        startTimeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedDate.time = state.startDate
                PickerUtils.showDatePicker(
                    host, v, booleanArrayOf(true, true, true, false, false, false),
                    null, host.getString(R.string.confirm),
                    selectedDate, pickerStart, pickerEnd,
                    OnTimeSelectListener { date: Date, v: View? ->
                        state.isCleared = false
                        state.isUnlimited = false
                        state.isEndOpen = true
                        // after is strict, so a start date equal to the end date is accepted. A
                        // later one is refused with a toast and state.startDate stays unchanged.
                        if (date.after(state.endDate)) {
                            Toast.makeText(host, "开始时间必须在结束时间之前", Toast.LENGTH_SHORT).show()
                            return@OnTimeSelectListener
                        }
                        state.startDate = date
                        refresh()
                    })
            }
        })
        endTimeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedDate.time = state.endDate
                PickerUtils.showDatePicker(
                    host, v, booleanArrayOf(true, true, true, false, false, false),
                    null, host.getString(R.string.confirm),
                    selectedDate, pickerStart, pickerEnd,
                    OnTimeSelectListener { date: Date, v: View? ->
                        state.isCleared = false
                        state.isUnlimited = false
                        state.isEndOpen = false
                        // before is strict, so an end date equal to the start date is accepted. An
                        // earlier one is refused with a toast and state.endDate stays unchanged.
                        if (date.before(state.startDate)) {
                            Toast.makeText(host, "结束时间必须在开始时间之后", Toast.LENGTH_SHORT).show()
                            return@OnTimeSelectListener
                        }
                        state.endDate = date
                        refresh()
                    })
            }
        })
        // Three columns hold the three presets in one row. The same padding serves as side margins
        // and is passed to the item decoration.
        recyclerView.layoutManager = GridLayoutManager(host, 3)
        val padding = host.resources.getDimensionPixelSize(R.dimen.dimen_15)
        recyclerView.layoutParams = (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            rightMargin = padding
            leftMargin = padding
        }

        recyclerView.addItemDecoration(
            com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration(
                padding,
                padding,
                padding,
                padding,
                com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable(0)
            )
        )
        adapter = DataSelector(recyclerView, object : com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener<TypeDateSelector> {
            override fun onClick(item: TypeDateSelector) {
                state.isCleared = false
                // Choosing a preset switches to unlimited mode, which disables both date texts and
                // the week text on redraw. Passing false leaves the adapter's selection as the
                // click set it.
                state.isUnlimited = true
                state.type = item
                updateViews(false)
            }
        })
        // The grid starts with -1, the same value updateViews uses when no preset is active.
        adapter.setItems(typeSelectors, -1)
    }

    /**
     * Always resyncs the grid selection from state, unlike the preset click, so it is the call to
     * use after editing state from outside.
     */
    fun refresh() {
        updateViews(true)
    }


}
