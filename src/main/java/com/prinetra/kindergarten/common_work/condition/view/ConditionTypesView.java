/*
 * View type of ConditionTypesPresenter, adding nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.common_work.condition.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface ConditionTypesView extends BaseMarker {
}
