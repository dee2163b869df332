/*
 * Callbacks for RemakeCardListPresenter's paged loads. isRefresh tells whether the list should be
 * replaced or appended to.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakeCardRecordBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface RemakeCardListView extends BaseMarker {

    /**
     * data is never null, and count is the response's info_count, or 0 when the body was null.
     */
    void onListSuccess(boolean isRefresh, @NotNull List<RemakeCardRecordBean> data,
                       int count);

    void onListError(boolean isRefresh);
}
