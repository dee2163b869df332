/*
 * Receives the preview address from PreviewUrlPresenter, or null when the body or its "url" entry
 * is missing.
 */
package com.prinetra.kindergarten.component_online_teacher.contract;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.Nullable;

public interface PreviewUrlView extends BaseMarker {

    void showPreviewUrl(@Nullable String url);
}
