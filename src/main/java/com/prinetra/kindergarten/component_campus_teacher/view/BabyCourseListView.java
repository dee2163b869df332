/*
 * Result of BabyCoursePresenter.loadCourses: the course list (may be null) or a failure.
 */
package com.prinetra.kindergarten.component_campus_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.common_work.bean.BabyCourseBean;

import java.util.List;

public interface BabyCourseListView extends BaseMarker {
    void onListSuccess(List<BabyCourseBean> list);

    void onListFailure();
}
