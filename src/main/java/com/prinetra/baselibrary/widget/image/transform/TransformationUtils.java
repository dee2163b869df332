/*
 * Glide bitmap transformation behind GlideImageLoader.loadTransformedImage: shrinks the bitmap by
 * downSize (1 keeps its size), then blurs it with a box blur of the given radius in pixels of the
 * shrunk bitmap, once along the rows and once along the columns.
 */
package com.prinetra.baselibrary.widget.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TransformationUtils extends BitmapTransformation {
    private static final String ID = "com.prinetra.baselibrary.widget.image.transform.TransformationUtils";
    private final float radius;
    private final int downSize;

    public TransformationUtils(float radius, int downSize) {
        this.radius = radius;
        this.downSize = Math.max(1, downSize);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / downSize);
        int height = Math.max(1, toTransform.getHeight() / downSize);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.round(radius);
        blur(pixels, width, height, r, true);
        blur(pixels, width, height, r, false);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Each channel of each pixel becomes the mean over the 2r+1 pixels around it on its row (or
     * column), fewer at the edges.
     */
    private static void blur(int[] pixels, int width, int height, int r, boolean rows) {
        if (r < 1) {
            return;
        }
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[rows ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                }
                pixels[rows ? l * width + i : i * width + l] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransformationUtils && ((TransformationUtils) o).radius == radius
                && ((TransformationUtils) o).downSize == downSize;
    }

    @Override
    public int hashCode() {
        return (ID + radius + "/" + downSize).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "/" + downSize).getBytes(CHARSET));
    }
}
