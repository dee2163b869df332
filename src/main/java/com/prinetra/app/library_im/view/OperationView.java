/*
 * View contract for an operation that ends either in plain success or in an error that carries a
 * message string.
 */
package com.prinetra.app.library_im.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

public interface OperationView extends BaseMarker {
    void onSuccess();

    void onError(@NotNull String s);
}
