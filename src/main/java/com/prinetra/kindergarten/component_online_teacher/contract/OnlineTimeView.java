/*
 * Callbacks for loading open times: success hands over a non-null OnlineTimeBean, the type
 * getDevOpenTime returns, and failure carries no reason.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_online_teacher.bean.OnlineTimeBean;

import org.jetbrains.annotations.NotNull;

public interface OnlineTimeView extends BaseMarker {

    /**
     * 获取成功
     */
    void onGetTimeSuccess(@NotNull OnlineTimeBean onlineTimeBean);

    /**
     * 获取失败
     */
    void onGetTimeFailure();

}
