/*
 * Declares the same nullable-list success method as OfficeFiguresView, so one class can implement
 * both interfaces with a single method.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface OfficeFiguresCallback extends BaseMarker {
    void success(@Nullable List<OfficeFiguresBean> figures);
}
