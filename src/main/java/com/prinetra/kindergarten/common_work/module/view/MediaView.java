/*
 * View type of MediaPresenter, adding nothing beyond BaseMarker.
 */
package com.prinetra.kindergarten.common_work.module.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface MediaView extends BaseMarker {
}
