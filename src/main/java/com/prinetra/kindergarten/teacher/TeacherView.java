/*
 * Empty view type extending BaseMarker; TeacherPresenter takes it as its view parameter.
 */
package com.prinetra.kindergarten.teacher;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface TeacherView extends BaseMarker {}
