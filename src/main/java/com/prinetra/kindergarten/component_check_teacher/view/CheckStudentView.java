/*
 * Receives the class list and the student check list through separate callbacks. It declares no
 * failure callback, so errors never arrive through this contract.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckBean;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CheckStudentView extends BaseMarker {
    void onCheckClassListSuccess(@NotNull List<CheckClassBean> items);

    void onCheckStuListSuccess(@NotNull List<CheckBean> items);
}
