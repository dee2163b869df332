/*
 * Receives mark list results or a failure that carries no detail. A separate reset call is made
 * whenever the caller decides.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MarkListView extends BaseMarker {

    void onListFailure();

    void onListSuccess(@NotNull List<MarkBean> list);

    void reset();

}
