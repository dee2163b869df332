/*
 * View callback receiving a list of OfficeFiguresBean; the list may be null, so implementations
 * must check it before iterating.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface OfficeFiguresView extends BaseMarker {
   void success(@Nullable List<OfficeFiguresBean> figures);
}
