/*
 * Result callbacks for OnlinePeoplePresenter.loadOnlinePeople: onGetSuccess always gets a non-null
 * bean, and onGetFailure covers both a null body and a request error.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_online_teacher.bean.OnlinePeopleBean;

import org.jetbrains.annotations.NotNull;

public interface OnlinePeopleView extends BaseMarker {
    /**
     * 获取成功
     */
    void onGetSuccess(@NotNull OnlinePeopleBean onlinePeopleBean);

    /**
     * 获取失败
     */
    void onGetFailure();

}
