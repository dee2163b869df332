/*
 * Inflates a ViewStub into a date-range filter made of two tappable start and end fields that open
 * date pickers, plus a single-select grid of the three TypeDateSelector presets. Both paths write
 * into one DateRange model. Picking a date sets isUnlimited to false and drops the preset
 * highlight on refresh, while picking a preset sets isUnlimited to true and nulls both dates.
 * updateViews turns the model back into selected states, formatted texts and, when asked, the
 * preset highlight. setModel replaces the model and redraws, while assignModel only replaces it,
 * so the views lag until refresh is called.
 */
package com.prinetra.kindergarten.common_work.view.selector

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.listener.OnDismissListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.interfaces.TypeDateSelector
import com.prinetra.kindergarten.common_work.util.DimensionUtils
import com.prinetra.kindergarten.common_work.view.adapter.CommonSelector
import com.prinetra.kindergarten.common_work.view.bean.DateRange
import com.prinetra.kindergarten.common_work.view.picker.PickerUtils
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import java.util.Calendar
import java.util.Date

class TimeRangeSelectorView(
    private val viewStub: ViewStub,
    val callback: OnAdapterClickListener<Void>? = null
) {

    /**
     * The setter is private, so outside code swaps the model only through setModel or assignModel.
     */
    var model: DateRange = DateRange()
        private set

    val timeTypes: List<TypeDateSelector>
    val typeAdapter: CommonSelector<TypeDateSelector>
    val startTimeLayout: ViewGroup
    var startTimeText: TextView
    var endTimeText: TextView
    var endTimeLayout: ViewGroup
    val timeRangeView: View
    var dataRecycler: RecyclerView

    init {
        val activity = viewStub.context as AppCompatActivity
        viewStub.layoutResource = R.layout.condition_time2_selector
        val container = viewStub.inflate()
        timeRangeView = container.findViewById(R.id.layout_time_range)
        startTimeLayout = container.findViewById(R.id.layout_start_time)
        endTimeLayout = container.findViewById(R.id.layout_end_time)
        startTimeText = container.findViewById(R.id.tv_start_time)
        endTimeText = container.findViewById(R.id.tv_end_time)
        dataRecycler = container.findViewById(R.id.rv_data)

        // startDate is moved to Date(0), the Unix epoch, and endDate stays at construction time;
        // both are passed to every picker after choiceDate.
        val startDate = Calendar.getInstance().clone() as Calendar
        startDate.time = Date(0)
        val endDate = Calendar.getInstance()
        // Both pickers share this Calendar. It is reset to the model's date when one exists,
        // otherwise it keeps its previous value, which starts at the construction time.
        val choiceDate = Calendar.getInstance()

        timeTypes = listOf(
            TypeDateSelector.weekType,
            TypeDateSelector.monthType,
            TypeDateSelector.month3Type
        )

        startTimeLayout.setOnClickListener {
            if (model.startDate != null) {
                choiceDate.time = model.startDate
            }
            PickerUtils.showDatePicker(
                activity,
                null,
                booleanArrayOf(true, true, true, false, false, false),
                null,
                activity.getString(R.string.confirm),
                choiceDate,
                startDate,
                endDate,
                OnTimeSelectListener { date, _ ->
                    // Compared at second precision
                    model.endDate?.apply {
                        // Integer division drops the milliseconds, so 1,700,000,000,999 ms and
                        // 1,700,000,000,001 ms both give 1,700,000,000. A start in the same second
                        // as the end is therefore accepted.
                        if (date.time / 1000 > time / 1000) {
                            Toast.makeText(
                                activity,
                                "开始时间不可以大于结束时间",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Returning from the lambda leaves the model and the views unchanged.
                            return@OnTimeSelectListener
                        }
                    }
                    // A picked date overrides any preset. refresh then clears the grid highlight
                    // because the index becomes -1 when isUnlimited is false.
                    model.isUnlimited = false
                    model.startDate = date
                    refresh()
                },
                false,
                object : OnDismissListener {
                    override fun onDismiss(o: Any?) {
                        callback?.onClick(null)
                    }
                }
            )
        }
        endTimeLayout.setOnClickListener {
            if (model.endDate != null) {
                choiceDate.time = model.endDate
            }
            PickerUtils.showDatePicker(
                activity,
                null,
                booleanArrayOf(true, true, true, false, false, false),
                null,
                activity.getString(R.string.confirm),
                choiceDate,
                startDate,
                endDate,
                OnTimeSelectListener { date, _ ->
                    model.startDate?.apply {
                        // This mirrors the start check at second precision: only an end at least
                        // one whole second before the start is rejected.
                        if (date.time / 1000 < time / 1000) {
                            Toast.makeText(
                                activity,
                                "结束时间不可以小于开始时间",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@OnTimeSelectListener
                        }
                    }
                    model.isUnlimited = false
                    model.endDate = date
                    refresh()
                },
                false,
                object : OnDismissListener {
                    override fun onDismiss(o: Any?) {
                        callback?.onClick(null)
                    }
                }
            )
        }

        dataRecycler.apply {
            layoutManager = GridLayoutManager(activity, 3)
            addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0,
                    DimensionUtils.getPixelSize(R.dimen.dimen_18),
                    0,
                    DividerDrawable(0)
                )
            )
        }
        typeAdapter = CommonSelector(dataRecycler, object : OnAdapterClickListener<TypeDateSelector> {
            override fun onClick(selector: TypeDateSelector?) {
                if (selector != null) {
                    // A preset replaces any manual dates. Nulling both makes hasStart and hasEnd
                    // false in updateViews.
                    model.isUnlimited = true
                    model.type = selector
                    model.startDate = null
                    model.endDate = null
                } else {
                    // With a null selector only the flag drops. The dates stay null if an earlier
                    // preset cleared them.
                    model.isUnlimited = false
                }
                // Passing false skips selectOnly, so the grid keeps whatever highlight the adapter
                // holds after the click.
                updateViews(false)
            }
        })
        typeAdapter.setMultiple(false)
        typeAdapter.setItems(timeTypes, -1)
    }

    // Shows the model in the time fields and, if asked, in the type list.
    private fun updateViews(
        updateList: Boolean
    ) {
        val hasStart = !model.isUnlimited && model.startDate != null
        startTimeLayout.isSelected = hasStart
        val hasEnd = !model.isUnlimited && model.endDate != null
        endTimeLayout.isSelected = hasEnd
        startTimeText.text = model.formatStartDate()
        endTimeText.text = model.formatEndDate()

        if (updateList) {
            val index = if (model.isUnlimited) {
                // indexOf gives -1 when model.type is not one of the three presets, and selectOnly
                // then receives -1 as well.
                timeTypes.indexOf(model.type)
            } else {
                -1
            }
            typeAdapter.selectOnly(index)
        }
    }

    fun refresh() {
        updateViews(true)
    }

    fun setModel(model: DateRange) {
        this.model = model
        refresh()
    }

    /**
     * Swaps the model without touching the views, so refresh must be called afterwards to show it.
     */
    fun assignModel(model: DateRange) {
        this.model = model
    }

}
