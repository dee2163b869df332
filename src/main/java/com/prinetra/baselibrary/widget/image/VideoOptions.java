/*
 * Immutable value holder for an ImageView, placeholder and error resource ids, a position and a
 * url. Values are gathered through Builder's chained setters and copied by build() into the
 * private constructor, so an instance exposes only getters.
 */
package com.prinetra.baselibrary.widget.image;

import android.widget.ImageView;

import com.prinetra.baselibrary.R;

public class VideoOptions {
    private ImageView imageView;
    private int placeholderRes;
    private int errorRes;
    private int position;
    private String url;

    public ImageView getImageView() {
        return imageView;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reachable only through Builder.build(). Values are copied here, so setter calls made on the
     * same Builder afterwards do not alter an instance already built.
     */
    private VideoOptions(Builder builder) {
        position = builder.position;
        url = builder.url;
        placeholderRes = builder.placeholderRes;
        imageView = builder.imageView;
        errorRes = builder.errorRes;
    }

    /**
     * Unset fields keep their defaults: position 0, an empty url, bg_default_video_common_small as
     * placeholder, no ImageView, and errorRes 0, which is never a valid Android resource id.
     */
    public static class Builder {
        private int position = 0;
        private String url = "";
        private int placeholderRes = R.drawable.bg_default_video_common_small;
        private ImageView imageView = null;
        private int errorRes = 0;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
