/*
 * Callbacks for the edit-student screen: edit failure or success, student types delivered as both
 * an array and a list, and image upload failure.
 */
package com.prinetra.gardener.component_teacher_student_manager.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface EditStuView extends BaseMarker {
    void editStuError(@NotNull String msg);

    void editStuSuccess();

    void stuTypeListSuccess(@NotNull String[] typeArray, @NotNull ArrayList<String> typeList);

    void upload_image_failed(@NotNull String msg);
}
