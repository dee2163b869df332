/*
 * View callbacks reporting the outcome of editing a teacher: subjects loaded as an array, success,
 * or a failure message from the image upload or the edit request.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface TeacherEditView extends BaseMarker {
    /**
     * 获取学科成功
     */
    void returnSubjects(@NotNull String[] subjects);

    void editTeaSuccess();

    void upload_image_failed(@NotNull String str);

    void editTeaError(@NotNull String str);
}
