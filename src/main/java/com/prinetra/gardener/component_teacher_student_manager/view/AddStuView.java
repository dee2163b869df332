/*
 * Callbacks the add-student screen receives: failure or success of adding, the loaded student
 * types as both an array and a list, and image upload failure.
 */
package com.prinetra.gardener.component_teacher_student_manager.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface AddStuView extends BaseMarker {
    void addStuError(@NotNull String msg);

    void addStuSuccess();

    void stuTypeListSuccess(@NotNull String[] typeArray, @NotNull ArrayList<String> typeList);

    void upload_image_failed(@NotNull String msg);
}
