/*
 * Presenter bound to OfficeListView that adds nothing; all behaviour comes from BasePresenter.
 */
package com.prinetra.kindergarten.component_office_teacher.office;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_office_teacher.view.OfficeListView;

public final class OfficeListPresenter extends BasePresenter<OfficeListView> {
}
