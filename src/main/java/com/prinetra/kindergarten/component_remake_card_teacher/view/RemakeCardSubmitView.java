/*
 * Callbacks for RemakeCardSubmitPresenter: a non-null submit result, or an error message.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;

import g.e.b.e_2;

public interface RemakeCardSubmitView extends BaseMarker {

    void onAddSuccess(@e_2 RemakePostInfoSuccessBean result);

    /**
     * The message is either the fixed null-body text or the server's message.
     */
    void onError(@e_2 String message);
}
