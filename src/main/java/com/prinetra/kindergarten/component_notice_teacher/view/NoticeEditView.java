/*
 * Callbacks for notice editing: onMsgSet, a loaded non-null HwkEditBean, and a signal that
 * submission succeeded.
 */
package com.prinetra.kindergarten.component_notice_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean;

import org.jetbrains.annotations.NotNull;

public interface NoticeEditView extends BaseMarker {

    void onMsgSet();

    void onDetailSuccess(@NotNull HwkEditBean notice);

    void onSubmitSuccess();
}
