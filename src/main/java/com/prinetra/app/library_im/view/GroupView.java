/*
 * Marker view used by ChatInfoPresenter; it adds no methods to BaseMarker.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface GroupView extends BaseMarker {

}
