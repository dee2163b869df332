/*
 * Callbacks for RemakeCardSubmitPresenter: a non-null submit result, or an error message.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;

import org.jetbrains.annotations.NotNull;

public interface RemakeCardSubmitView extends BaseMarker {

    void onAddSuccess(@NotNull RemakePostInfoSuccessBean result);

    /**
     * The message is either the fixed null-body text or the server's message.
     */
    void onError(@NotNull String message);
}
