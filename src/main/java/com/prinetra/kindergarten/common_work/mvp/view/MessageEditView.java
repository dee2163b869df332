/*
 * View type of MessageEditPresenter, adding nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.common_work.mvp.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface MessageEditView extends BaseMarker {
}
