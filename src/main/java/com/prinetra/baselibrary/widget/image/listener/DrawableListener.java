/*
 * Receives a Drawable that was loaded without a view.
 */
package com.prinetra.baselibrary.widget.image.listener;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
    void onDrawableReady(Drawable drawable);
}
