/*
 * Presenter of the function editor; it only fixes the view type to CampusTeacherView, the editor
 * makes its requests itself.
 */
package com.prinetra.kindergarten.component_campus_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_campus_teacher.view.CampusTeacherView;

public final class CampusTeacherPresenter extends BasePresenter<CampusTeacherView> {
}
