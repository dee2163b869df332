/*
 * Presenter bound to OfficeSelectView that adds nothing; all behaviour comes from BasePresenter.
 */
package com.prinetra.kindergarten.component_office_teacher.office;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_office_teacher.view.OfficeSelectView;

public final class OfficeSelectPresenter extends BasePresenter<OfficeSelectView> {
}
