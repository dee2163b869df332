/*
 * Empty contract; OnlineRecordPresenter uses it as its view type.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface OnlineEmptyView extends BaseMarker {
}
