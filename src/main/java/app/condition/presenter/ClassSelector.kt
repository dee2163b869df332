/*
 * Toggles the selected flag of every class whose name and guid both match the chosen one, and in
 * mode 0 also clears every other class. The list passed in is changed in place and returned.
 */
package app.condition.presenter

import com.prinetra.gardener.common_work_teacher.bean.SelectClassBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import app.condition.view.ClassSelectorView

class ClassSelector: BasePresenter<ClassSelectorView>() {
    fun toggleSelection(selectedBean: SelectClassBean, classes: List<SelectClassBean>, mode: Int): List<SelectClassBean> {
        classes.forEach { bean ->
            if (bean.classBean.class_name == selectedBean.classBean.class_name && bean.classBean.class_guid == selectedBean.classBean.class_guid) {
                // Toggling means a second tap on a selected class clears it.
                bean.selected = !bean.selected
            } else {
                // in mode 0 every other class is deselected
                if (mode == 0) {
                    bean.selected = false
                }
            }
        }
        return classes
    }
}
