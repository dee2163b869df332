/*
 * Receives the result of loading check classes, either the item list on success or a failure call
 * that carries no error detail.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.CheckClassBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CheckClassListView extends BaseMarker {
    void onCheckClassListSuccess(@NotNull List<CheckClassBean> items);

    void onCheckClassListFailure();
}
