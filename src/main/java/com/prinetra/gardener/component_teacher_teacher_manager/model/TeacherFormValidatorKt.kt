/*
 * Checks name, then subject, then classes, and reports only the first empty field through the
 * callback. A complete form triggers no callback at all.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.model

fun validateTeacherForm(
    state: TeacherFormState,
    callback: TeacherErrorCallback
) {
    if (state.name == "") {
        callback.showError("请填写教师姓名")
        return
    }
    if (state.subject == "") {
        callback.showError("请填写教师科目")
        return
    }
    if (state.classGuids == "") {
        callback.showError("请填写教师班级")
        return
    }
}
