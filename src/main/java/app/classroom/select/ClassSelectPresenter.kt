/*
 * Shows a single-choice list of classes in a RecyclerView and keeps two kinds of row marking: one
 * current row in selectedPosition and a set of rows marked from the ClassDataSource in
 * selectedStates. setClassList fills the adapter and adds a leading "all" row only while
 * selectionState.isLoading is true and the list is non-empty. It then picks the starting row and
 * rebuilds the marks. Both that pick and each row tap report to the optional Adapter2Click, with a
 * flag that is true for the "all" row. Row presenters read both fields while binding, so each
 * change to them is followed by notifyDataSetChanged.
 */
package app.classroom.select

import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ClassDataSource
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.kindergarten.common_work.interfaces.Adapter2Click
import com.prinetra.kindergarten.common_work_teacher.R

/**
 * The defaulted clickListener sits before selectionState, so Kotlin callers that omit it must pass
 * selectionState by name. The init block installs the adapter, which lets every other method cast
 * recyclerView.adapter to CommonAdapter.
 */
class ClassSelectPresenter @JvmOverloads constructor(
    private val recyclerView: RecyclerView,
    private val clickListener: Adapter2Click<Boolean, ClassBean>? = null,
    private val selectionState: ClassDataSource
) {
    /**
     * Both group keys map to the same layout and presenter. They differ only in the row label and
     * in the flag passed to clickListener.
     */
    private val allItemType = 1
    private val classItemType = 2

    /**
     * -1 means no row is current. It stays that way until setClassList or a tap sets it.
     */
    private var selectedPosition = -1
    /**
     * Keyed by adapter row index, not class index, so it must be rebuilt whenever the "all" row is
     * added or dropped.
     */
    private var selectedStates = SparseBooleanArray()

    init {
        val context: Context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = CommonAdapter()
        adapter.addResId(allItemType, R.layout.common_item_data_1_selector)
        adapter.addResId(classItemType, R.layout.common_item_data_1_selector)
        adapter.setPresenter(allItemType, object : CommonAdapter.PresenterFactory() {
            override fun createInstance() = ClassItemPresenter(adapter)
        })
        adapter.setPresenter(classItemType, object : CommonAdapter.PresenterFactory() {
            override fun createInstance() = ClassItemPresenter(adapter)
        })
        recyclerView.adapter = adapter
    }

    /**
     * Returns the first row in the "all" group, or null when setClassList added none.
     */
    fun findAllAdapterBean(): GroupItem? {
        val adapter = recyclerView.adapter as CommonAdapter
        val beans = adapter.commonAdapterBeans
        for (i in 0 until beans.size) {
            if (beans[i].group == allItemType) {
                return beans[i]
            }
        }
        return null
    }

    /**
     * Returns the class only when selectedPosition points at a class row. It returns null when the
     * "all" row is current or no row is.
     */
    fun getSelectedClass(): ClassBean? {
        val adapter = recyclerView.adapter as CommonAdapter
        val beans = adapter.commonAdapterBeans
        var adapterBean: GroupItem? = null
        for (i in 0 until beans.size) {
            if (beans[i].group != allItemType) {
                if (i == selectedPosition) {
                    adapterBean = beans[i]
                }
            }
        }
        return if (adapterBean != null) {
            adapterBean.value as ClassBean
        } else null
    }

    /**
     * Collects class rows in adapter order and skips the "all" row, so index i here is row i+1
     * when that row exists.
     */
    fun getClassBeans(): ArrayList<ClassBean> {
        val classBeans = ArrayList<ClassBean>()
        val adapter = recyclerView.adapter as CommonAdapter
        val beans = adapter.commonAdapterBeans
        for (item in beans) {
            if (item.group == classItemType) {
                classBeans.add(item.value as ClassBean)
            }
        }
        return classBeans
    }

    fun setClassList(beans: List<ClassBean>) {
        val adapter = recyclerView.adapter as CommonAdapter
        val adapterBeans = GroupItem.buildListInGroup(classItemType, beans)
        // Replaces the whole row list, so any earlier "all" row is dropped here.
        adapter.commonAdapterBeans = adapterBeans
        // The leading "all" row carries the first class as its value
        if (selectionState.isLoading && beans.isNotEmpty()) {
            val classBean = beans[0]
            adapter.commonAdapterBeans.add(0, GroupItem.create(allItemType, classBean))
        }
        adapter.notifyDataSetChanged()
        // The starting row is picked before the marks are rebuilt. clickListener hears that pick
        // on every call, even when the row is unchanged.
        updateSelectedPosition(findSelectedPosition())
        refreshSelection()
    }

    fun refreshSelection() {
        applySelection(buildSelectedStates())
    }

    fun applySelection(states: SparseBooleanArray) {
        selectedStates = states
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        val adapter = recyclerView.adapter as CommonAdapter
        adapter.notifyDataSetChanged()
        val beans = adapter.commonAdapterBeans
        // The bounds check covers -1 and an empty list, so no callback fires in those cases.
        if (clickListener != null && selectedPosition >= 0 && selectedPosition < beans.size) {
            if (beans[position].group == allItemType) {
                clickListener.onClick(true, beans[position].value as ClassBean)
            } else {
                clickListener.onClick(false, beans[position].value as ClassBean)
            }
        }
    }

    /**
     * Example: classes A, B and C with isLoading true give the rows all, A, B, C. If
     * selectionState.classes holds B, row 2 is marked. With isSelected also true, rows 0 to 3 are
     * all marked. If isLoading is true but there is no "all" row, nothing is marked.
     */
    private fun buildSelectedStates(): SparseBooleanArray {
        val states = SparseBooleanArray()
        val allClassBeans = getClassBeans()
        // With the "all" row present, class rows are shifted by one
        if (selectionState.isLoading) {
            if (findAllAdapterBean() != null) {
                if (selectionState.isSelected) {
                    states.put(0, true)
                    for (i in 0 until allClassBeans.size) {
                        states.put(i + 1, true)
                    }
                } else {
                    for (i in 0 until allClassBeans.size) {
                        val classBean = allClassBeans[i]
                        if (selectionState.classes.contains(classBean)) {
                            states.put(i + 1, true)
                        }
                        // A class is also marked when any chosen student's ybid equals its
                        // class_guid. The break stops the scan once the row is marked.
                        for (studentInfo in selectionState.students) {
                            if (TextUtils.equals(classBean.class_guid, studentInfo.ybid)) {
                                states.put(i + 1, true)
                                break
                            }
                        }
                    }
                }
            }
        } else {
            for (i in 0 until allClassBeans.size) {
                val classBean = allClassBeans[i]
                if (selectionState.classes.contains(classBean)) {
                    states.put(i, true)
                }
                for (studentInfo in selectionState.students) {
                    if (TextUtils.equals(classBean.class_guid, studentInfo.ybid)) {
                        states.put(i, true)
                        break
                    }
                }
            }
        }
        return states
    }

    /**
     * Returns 0 when isSelected is true or nothing matches. Otherwise it returns the row of the
     * first class chosen directly or through a student, with the same offset as
     * buildSelectedStates. Example: rows all, A, B with B chosen give 2.
     */
    private fun findSelectedPosition(): Int {
        if (selectionState.isSelected) {
            return 0
        } else {
            val allClassBeans = getClassBeans()
            for (i in 0 until allClassBeans.size) {
                val realPosition = if (selectionState.isLoading) i + 1 else i
                val classBean = allClassBeans[i]
                if (selectionState.classes.contains(classBean)) {
                    return realPosition
                }
                for (studentInfo in selectionState.students) {
                    if (TextUtils.equals(classBean.class_guid, studentInfo.ybid)) {
                        return realPosition
                    }
                }
            }
        }
        return 0
    }

    inner class ClassItemPresenter(private val adapter: CommonAdapter) :
        CommonAdapter.CommonAdapterHolder() {
        override fun handle(list: List<GroupItem>, value: GroupItem, position: Int) {
            super.handle(list, value, position)
            // Only the current row shows the side marker. The name is highlighted for the current
            // row or any row in selectedStates, and a SparseBooleanArray returns false for missing
            // keys.
            view.isSelected = position == selectedPosition
            val redView = view.findViewById<View>(R.id.view_side)
            redView.visibility = if (view.isSelected) View.VISIBLE else View.GONE
            val tvName = view.findViewById<TextView>(R.id.tv_1_name)
            tvName.isSelected = position == selectedPosition || selectedStates[position]
            // The "all" row shows a fixed label rather than the name of the class it carries.
            if (value.group == allItemType) {
                view.findViewById<TextView>(R.id.tv_1_name).text = "全部"
            } else {
                view.findViewById<TextView>(R.id.tv_1_name).text = (value.value as ClassBean).class_name
            }
        }

        override fun init(root: View) {
            super.init(root)
            root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the current row again does nothing, so the callback does not repeat.
                    if (selectedPosition != position) {
                        selectedPosition = position
                        if (clickListener != null && selectedPosition >= 0 && selectedPosition < commonAdapterBeans.size) {
                            if (commonAdapterBean.group == allItemType) {
                                clickListener.onClick(true, commonAdapterBeans[selectedPosition].value as ClassBean)
                            } else {
                                clickListener.onClick(false, commonAdapterBeans[selectedPosition].value as ClassBean)
                            }
                        }
                        adapter.notifyDataSetChanged()
                        // Marks are rebuilt from selectionState, so they change only if the
                        // listener updated that state.
                        refreshSelection()
                    }
                }
            })
        }
    }
}
