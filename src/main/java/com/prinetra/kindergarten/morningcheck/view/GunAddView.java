/*
 * View callbacks that report whether registering a thermometer succeeded or failed.
 */
package com.prinetra.kindergarten.morningcheck.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import g.e.b.e_2;

public interface GunAddView extends BaseMarker {
    void onAddSuccess();

    void onError(@e_2 String error);
}
