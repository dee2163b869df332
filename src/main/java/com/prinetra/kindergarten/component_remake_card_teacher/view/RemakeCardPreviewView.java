/*
 * Callbacks that RemakeCardPresenter invokes. A preview result goes to onPositionSuccess and a
 * submit result to onAddSuccess, both with non-null data; every failure goes to onError with
 * displayable text.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePreviewBean;

import org.jetbrains.annotations.NotNull;

public interface RemakeCardPreviewView extends BaseMarker {

    void onPositionSuccess(@NotNull RemakePreviewBean preview);

    void onAddSuccess(@NotNull RemakePostInfoSuccessBean result);

    /**
     * Receives the fixed texts on null bodies or preview failures, and the server message on
     * submit failures.
     */
    void onError(@NotNull String message);
}
