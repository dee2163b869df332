/*
 * Binds one grid cell for StudentSelectController and handles clicks on it. A header cell shows a
 * select-all icon and a fixed label, while a student cell shows an avatar, a name and a check mark
 * that appears only when the cell is selected. A click changes the data source's chosen classes
 * and chosen students according to the row type and the data source's flags. It then tells the
 * optional listener and has the controller rebuild the selection from the data source.
 */
package app.classroom.select

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work_teacher.R

class StudentItemHolder(internal val controller: StudentSelectController) : CommonAdapter.CommonAdapterHolder() {

    override fun handle(list: List<GroupItem>, groupItem: GroupItem, i: Int) {
        super.handle(list, groupItem, i)
        // SparseBooleanArray returns false for a missing key, so rows with no entry are drawn as
        // unselected.
        view.isSelected = controller.selectedPositions[i]
        if (groupItem.group == controller.headerType) {
            val ivSelectAll = view.findViewById<ImageView>(R.id.iv_select_all) as ImageView
            ivSelectAll.visibility = View.VISIBLE
            val ivHeader = view.findViewById<ImageView>(R.id.iv_header) as ImageView
            ivHeader.visibility = View.GONE
            val ivSelectItem = view.findViewById<ImageView>(R.id.iv_select_item) as ImageView
            ivSelectItem.visibility = View.GONE
            val tvName = view.findViewById<TextView>(R.id.tv_name) as TextView
            tvName.text = "全部"
        } else {
            val ivSelectAll = view.findViewById<ImageView>(R.id.iv_select_all) as ImageView
            ivSelectAll.visibility = View.GONE
            val ivHeader = view.findViewById<ImageView>(R.id.iv_header) as ImageView
            ivHeader.visibility = View.VISIBLE
            val ivSelectItem = view.findViewById<ImageView>(R.id.iv_select_item) as ImageView
            // The check mark follows the isSelected value that was just set from
            // selectedPositions.
            ivSelectItem.visibility = if (view.isSelected) View.VISIBLE else View.GONE
            val studentInfo = groupItem.value as StudentInfo
            val ivHeader2 = view.findViewById<ImageView>(R.id.iv_header)
            ImageLoader.loadImage(ivHeader2, studentInfo.head, studentInfo.defaultIcon)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            tvName.text = studentInfo.name
        }
    }

    override fun init(view: View) {
        super.init(view)
        view.setOnClickListener { v ->
            val selected = controller.selectedPositions[position]
            val newSelect = !selected
            // This flag is overwritten when updateSelection(buildSelection()) runs at the end. The
            // lasting result comes from the data source edits below.
            controller.selectedPositions.put(position, newSelect)
            val tempCommonAdapterBean = commonAdapterBean
            val value = tempCommonAdapterBean.value as StudentInfo
            // When isDataReady is set, all chosen classes are cleared before the row-specific
            // handling runs.
            if (controller.iClassStudentMsg.isDataReady) {
                controller.iClassStudentMsg.classes.clear()
                // A non-empty ybid keeps only the chosen students whose ybid equals the clicked
                // item's ybid. An empty ybid drops them all.
                if (value.ybid != "") {
                    val itr = controller.iClassStudentMsg.students.iterator()
                    while (itr.hasNext()) {
                        val next = itr.next()
                        if (!TextUtils.equals(next.ybid, value.ybid)) {
                            itr.remove()
                        }
                    }
                } else {
                    controller.iClassStudentMsg.students.clear()
                }
            }
            if (tempCommonAdapterBean.group == controller.headerType) {
                //清除同样的学生选项
                var iterator = controller.iClassStudentMsg.students.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (TextUtils.equals(next.ybid, value.ybid)) {
                        iterator.remove()
                    }
                }
                // A non-empty header ybid adds or removes the matching ClassBean, depending on the
                // new state.
                if (value.ybid != "") {
                    if (newSelect) {
                        controller.iClassStudentMsg.classes.add(ClassBean(value.ybid, value.class_name))
                    } else {
                        controller.iClassStudentMsg.classes.remove(ClassBean(value.ybid, value.class_name))
                    }
                } else {
                    // An empty header ybid clears the chosen students. It then sets the chosen
                    // classes to a copy of contacts when selecting, or to nothing when
                    // deselecting.
                    controller.iClassStudentMsg.students.clear()
                    if (newSelect) {
                        controller.iClassStudentMsg.classes.clear()
                        controller.iClassStudentMsg.classes.addAll(controller.iClassStudentMsg.contacts)
                    } else {
                        controller.iClassStudentMsg.classes.clear()
                    }
                }
            } else {
                // When isError is set, a student click leaves at most that one student chosen and
                // no classes chosen.
                if (controller.iClassStudentMsg.hasError()) {
                    controller.iClassStudentMsg.classes.clear()
                    controller.iClassStudentMsg.students.clear()
                    if (newSelect) {
                        controller.iClassStudentMsg.students.add(value)
                    }
                } else if (newSelect) {
                    controller.iClassStudentMsg.students.add(value)
                    controller.iClassStudentMsg.classes.remove(ClassBean(value.ybid, value.class_name))
                } else {
                    controller.iClassStudentMsg.students.remove(value)
                }
            }
            // The listener gets the state from before the click, the toggled state and the item,
            // before the grid is rebuilt.
            controller.clickListener?.onClick(selected, newSelect, value)
            controller.updateSelection(controller.buildSelection())
        }
    }
}
