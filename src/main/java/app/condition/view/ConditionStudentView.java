package app.condition.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

/**
 * 界面接口
 */
public interface ConditionStudentView extends BaseMarker {}
