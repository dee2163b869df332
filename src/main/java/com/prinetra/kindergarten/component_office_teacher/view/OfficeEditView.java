/*
 * Callbacks that OfficeEditPresenter drives; onSubmitSuccess fires after either sendInform or
 * sendEdit succeeds and carries no data.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.component_office_teacher.bean.OfficeEditBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface OfficeEditView extends BaseMarker {
    void onDetailSuccess(@NotNull OfficeEditBean bean);

    void onSubmitSuccess();
}
