/*
 * Callbacks that SysMsgPresenter calls once per load. The success list is never null, because a
 * null payload is replaced with an empty list.
 */
package com.prinetra.kindergarten.component_msg_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_msg_teacher.bean.SysMsgBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface SysMsgView extends BaseMarker {

    void onListFailure();
    void onListSuccess(@NotNull List<SysMsgBean> data);
}
