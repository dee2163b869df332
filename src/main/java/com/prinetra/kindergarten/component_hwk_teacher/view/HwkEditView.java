/*
 * What HwkEditPresenter reports to the homework editor: the SMS settings are loaded, an existing
 * homework's form data, and a successful publish or edit.
 */
package com.prinetra.kindergarten.component_hwk_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean;

import org.jetbrains.annotations.NotNull;

public interface HwkEditView extends BaseMarker {
    void onMsgSet();

    void onDetailSuccess(@NotNull HwkEditBean bean);

    void onSubmitSuccess();
}
