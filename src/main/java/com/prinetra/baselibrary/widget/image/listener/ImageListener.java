/*
 * Hears how a load into an ImageView ended; GlideImageLoader relays Glide's RequestListener calls.
 */
package com.prinetra.baselibrary.widget.image.listener;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface ImageListener {
    void onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource);

    void onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource);
}
