/*
 * Callbacks for common remarks, covering list loading and deleting, each with its own error path.
 */
package com.prinetra.kindergarten.remark.view;

import com.prinetra.gardener.component_remark_teacher.bean.RemarkCommonBean;
import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public interface RemarkCommonView extends BaseMarker{
    void success(@NotNull ArrayList<RemarkCommonBean> remarks);
    /**
     * Passes a guid that may be null together with the int position of the deleted item.
     */
    void deleteSuccess(@Nullable String guid, int position);
    void deleteError(@NotNull String message);
    void error(@NotNull String message);
}
