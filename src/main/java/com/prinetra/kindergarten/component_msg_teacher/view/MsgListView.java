/*
 * Callbacks for a message-list screen: a non-null MsgBean list on success, or a bare failure
 * signal.
 */
package com.prinetra.kindergarten.component_msg_teacher.view;

import com.prinetra.gardener.common_work_teacher.bean.MsgBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface MsgListView extends BaseMarker {
    void onListSuccess( @NotNull List<MsgBean> data);
    void onListFailure();
}
