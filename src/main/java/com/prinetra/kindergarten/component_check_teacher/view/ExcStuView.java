/*
 * Has a single success callback that delivers one ExcStuBean and declares no failure path.
 */
package com.prinetra.kindergarten.component_check_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_check_teacher.bean.ExcStuBean;

import org.jetbrains.annotations.Nullable;

public interface ExcStuView extends BaseMarker {
  void success(@Nullable ExcStuBean excStuBean);
}
