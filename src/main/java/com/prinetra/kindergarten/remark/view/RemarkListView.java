/*
 * Callbacks for a remark list: a send confirmation, a RemarkC list delivered together with a text
 * string, and error messages.
 */
package com.prinetra.kindergarten.remark.view;

import com.prinetra.gardener.component_remark_teacher.bean.RemarkC;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public interface RemarkListView extends BaseMarker {
    void sendRemarkSuccess();
    void success(@NotNull ArrayList<RemarkC> remarks,@NotNull String txt);
    void onError(@NotNull String message);
}
