/*
 * View callbacks that report whether registering a thermometer succeeded or failed.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface GunAddView extends BaseMarker {
    void onAddSuccess();

    void onError(@NotNull String error);
}
