/*
 * Shows one class's students in a four-column grid, with an optional header row in front of them,
 * and tracks which grid positions are selected. It builds that selection from the class and
 * student choices held in a ClassDataSource. Whenever the adapter's items change through
 * updateClassStudents or resetAdapter, the selection is rebuilt with buildSelection and passed to
 * updateSelection. StudentItemHolder reads selectedPositions while binding rows. On each click it
 * edits the data source and then asks the controller to rebuild, so the data source, not the grid,
 * holds the lasting state.
 */
package app.classroom.select

import android.text.TextUtils
import android.util.SparseBooleanArray
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ClassDataSource
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.interfaces.Adapter3Click
import com.prinetra.kindergarten.common_work_teacher.R
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

class StudentSelectController @JvmOverloads constructor(private val recyclerView: RecyclerView, internal val clickListener: Adapter3Click<Boolean, Boolean, StudentInfo>? = null, internal val iClassStudentMsg: ClassDataSource) {
    internal val headerType = 1
    private val studentType = 2
    /**
     * Maps adapter positions to selected flags, and positions it has no entry for read as false.
     * It is always replaced as a whole by updateSelection, so any value put into it directly only
     * lasts until the next rebuild.
     */
    internal var selectedPositions = SparseBooleanArray()

    init {
        val context = recyclerView.context
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val space = DensityUtil.dp2px(context, 30f)
        recyclerView.addItemDecoration(SpaceItemDecoration(0, space, 0, space, DividerDrawable(0)))
        val adapter = CommonAdapter()
        // Both row types share one layout and one holder class, and StudentItemHolder tells them
        // apart by the item's group.
        adapter.addResId(headerType, R.layout.common_item_data_2_selector)
        adapter.addResId(studentType, R.layout.common_item_data_2_selector)
        adapter.setPresenter(headerType, object : CommonAdapter.PresenterFactory() {
            override fun createInstance() = StudentItemHolder(this@StudentSelectController)
        })
        adapter.setPresenter(studentType, object : CommonAdapter.PresenterFactory() {
            override fun createInstance() = StudentItemHolder(this@StudentSelectController)
        })

        recyclerView.adapter = adapter
    }

    /**
     * Builds the selection only from the current adapter items and the data source. Nothing from
     * the previous selectedPositions is kept.
     */
    internal fun buildSelection(): SparseBooleanArray {
        val sparseBooleanArray = SparseBooleanArray()
        val list = getStudentList()
        // When isEmpty is set, updateClassStudents and resetAdapter place a header item at
        // position 0.
        if (iClassStudentMsg.isEmpty) {
            // with a header row, student positions are shifted by one
            val header = findHeaderBean()
            // If no header item is found, nothing is marked, even though the isEmpty branch was
            // taken.
            if (header != null) {
                val headerInfo = header.value as StudentInfo
                // With an empty header ybid, the whole grid is either all selected or all
                // unselected, decided only by isSelected.
                if (headerInfo.ybid == "") {
                    if (iClassStudentMsg.isSelected) {
                        sparseBooleanArray.put(0, true)
                        for (i in list.indices) {
                            sparseBooleanArray.put(i + 1, true)
                        }
                    }
                } else {
                    // If the header's class is among the chosen classes, the header and every
                    // student are marked. With 3 students, that is positions 0, 1, 2 and 3.
                    if (iClassStudentMsg.classes.contains(ClassBean(headerInfo.ybid, headerInfo.class_name))) {
                        sparseBooleanArray.put(0, true)
                        for (i in list.indices) {
                            sparseBooleanArray.put(i + 1, true)
                        }
                    } else {
                        // Otherwise a student is marked if it was chosen on its own or if its ybid
                        // equals the class_guid of any chosen class. The header stays unmarked.
                        for (i in list.indices) {
                            val studentInfo = list[i]
                            if (iClassStudentMsg.students.contains(studentInfo)) {
                                sparseBooleanArray.put(i + 1, true)
                            }
                            val selectedClasses = iClassStudentMsg.classes
                            for (classBean in selectedClasses) {
                                if (TextUtils.equals(studentInfo.ybid, classBean.class_guid)) {
                                    sparseBooleanArray.put(i + 1, true)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // There is no header here, so student index i is the same as adapter position i.
            for (i in list.indices) {
                val studentInfo = list[i]
                if (iClassStudentMsg.students.contains(studentInfo)) {
                    sparseBooleanArray.put(i, true)
                }
                val selectedClasses = iClassStudentMsg.classes
                for (classBean in selectedClasses) {
                    if (TextUtils.equals(studentInfo.ybid, classBean.class_guid)) {
                        sparseBooleanArray.put(i, true)
                        break
                    }
                }
            }
        }
        return sparseBooleanArray
    }

    /**
     * Returns the first item in the header group, or null when the adapter has none.
     */
    fun findHeaderBean(): GroupItem? {
        val adapter = recyclerView.adapter as CommonAdapter
        val commonAdapterBeans = adapter.commonAdapterBeans
        for (i in commonAdapterBeans.indices) {
            if (commonAdapterBeans[i].group == headerType) {
                return commonAdapterBeans[i]
            }
        }
        return null
    }

    /**
     * Collects student values in adapter order and skips the header. When a header sits at 0,
     * student i is therefore at adapter position i + 1.
     */
    fun getStudentList(): List<StudentInfo> {
        val studentList: MutableList<StudentInfo> = ArrayList()
        val adapter = recyclerView.adapter as CommonAdapter
        val commonAdapterBeans = adapter.commonAdapterBeans
        for (i in commonAdapterBeans.indices) {
            if (commonAdapterBeans[i].group == studentType) {
                studentList.add(commonAdapterBeans[i].value as StudentInfo)
            }
        }
        return studentList
    }

    fun updateClassStudents(bean: ClassBean, studentList: List<StudentInfo>) {
        val adapter = recyclerView.adapter as CommonAdapter
        // Replacing the list throws away any earlier header, so a header is only present if it is
        // added again below.
        adapter.commonAdapterBeans = GroupItem.buildListInGroup(studentType, studentList)
        if (iClassStudentMsg.isEmpty) {
            if (studentList.isNotEmpty()) {
                // The header reuses the first student's own object, so its ybid and class_name are
                // that student's values.
                val headerInfo = studentList[0]
                adapter.commonAdapterBeans.add(0, GroupItem.create(headerType, headerInfo))
            } else {
                // With no students, the header is built from the given class bean instead.
                val headerInfo = StudentInfo()
                headerInfo.ybid = bean.class_guid
                headerInfo.class_name = bean.class_name
                adapter.commonAdapterBeans.add(0, GroupItem.create(headerType, headerInfo))
            }
        }
        adapter.notifyDataSetChanged()
        // The rebuild must come after the list is replaced, because buildSelection reads the
        // adapter's current items.
        updateSelection(buildSelection())
    }

    fun resetAdapter() {
        val headerInfo = StudentInfo()
        val adapter = recyclerView.adapter as CommonAdapter
        // After a reset the grid holds only a header with a freshly built StudentInfo and no
        // students.
        adapter.commonAdapterBeans.clear()
        adapter.commonAdapterBeans.add(0, GroupItem.create(headerType, headerInfo))
        adapter.notifyDataSetChanged()
        updateSelection(buildSelection())
    }

    /**
     * Swaps in the new map and redraws every row, so each holder rebinds against the new
     * selection.
     */
    fun updateSelection(selection: SparseBooleanArray) {
        selectedPositions = selection
        val adapter = recyclerView.adapter as CommonAdapter
        adapter.notifyDataSetChanged()
    }

}
