/*
 * Serializable holder for an item's id, img, title, subtitle, url, inapp and addr strings plus a
 * Bitmap. Every string field has a getter only, while bitmap alone also has a setter, so an image
 * can be attached to an instance after it is built.
 */
package com.prinetra.kindergarten.common_work.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Ads implements Serializable {
    /**
     * Fixed serialization version, so serialized forms stay compatible while it is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String img;
    private String title;
    private String subtitle;
    private String url;
    private String inapp;
    private String addr;
    private transient Bitmap bitmap;

    public String getAddr() {
        return addr;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getInapp() {
        return inapp;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
