/*
 * Presenter bound to OfficeStatisticsView with no members of its own; behaviour comes entirely
 * from BasePresenter.
 */
package com.prinetra.kindergarten.component_office_teacher.office;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_office_teacher.view.OfficeStatisticsView;

public final class OfficeStatisticsPresenter extends BasePresenter<OfficeStatisticsView> {
}
