/*
 * Declares the image operations callers need: loading a model, Bitmap or drawable into an
 * ImageView with placeholders, corner shaping or other transformations and optional result
 * callbacks; fetching and saving image files; and measuring, trimming or clearing caches.
 * ImageLoaderProxy holds one implementation, GlideImageLoader by default, and forwards every call
 * to it, so another ImageLoader can be swapped in without touching callers.
 */
package com.prinetra.baselibrary.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prinetra.baselibrary.widget.image.listener.DrawableListener;
import com.prinetra.baselibrary.widget.image.listener.FileListener;
import com.prinetra.baselibrary.widget.image.listener.ImageListener;
import com.prinetra.baselibrary.widget.image.listener.SaveListener;

public interface ImageLoader {

    /**
     * 下载文件并返回本地路径
     */
    void fetchFile(Context context, String path, FileListener listener);

    /**
     * 获取缓存大小
     */
    String getCacheSize(Context context);

    /**
     * 加载图片，结果通过listener回调
     *
     * @param url         图片地址
     * @param ivPhoto     imageview
     * @param placeholder 默认图片
     */
    void loadImageWithCallback(Object url, int placeholder, ImageView ivPhoto, ImageListener listener);

    /**
     * 加载圆角图片
     *
     * @param url         图片地址
     * @param ivPhoto     imageview
     * @param placeholder 默认图片
     */
    void loadRoundedImage(Context context, Object url, ImageView ivPhoto, int placeholder, int roundPixel);

    /**
     * 加载图片，结果通过listener回调
     */
    void loadImageWithListener(Object obj, int defResourceId, ImageView ivPhoto, ImageListener listener);

    /**
     * 保存图片
     */
    void saveImage(Context context, Object obj, String path, String prefix, SaveListener listener);

    /**
     * 加载图片，带占位图
     *
     * @param placeholder 默认图片
     */
    void loadPlaceholderImage(Context context, Object url, int placeholder, ImageView ivPhoto);

    /**
     * The last argument is called round here but downSize in GlideImageLoader, which passes it
     * with radius to TransformationUtils.
     */
    void loadTransformedImage(Object url, int placeholder, ImageView ivPhoto, float radius, int round);

    /**
     * 加载圆角图片，透明占位
     *
     * @param url     图片地址
     * @param ivPhoto imageview
     * @param round   圆角半径
     */
    void loadCircleImage(Context context, Object url, ImageView ivPhoto, int round);

    /**
     * 加载圆角图片
     *
     * @param url         图片地址
     * @param ivPhoto     imageview
     * @param placeholder 默认图片
     */
    void loadRoundedImageWithListener(Object url, int placeholder, ImageView ivPhoto, int round, ImageListener listener);

    /**
     * 获取Drawable
     */
    void loadDrawable(Context context, Object url, DrawableListener listener);

    /**
     * 按级别释放内存
     */
    void pauseRequests(Context context, int type);

    /**
     * 清空内存缓存
     */
    void clearMemoryCache(Context context);

    /**
     * 清空磁盘缓存
     */
    void clearDiskCache(Context context);

    /**
     * GlideImageLoader routes this to the same private path as loadPlaceholderImage, using the
     * view's own context.
     */
    void loadImageDefault(Object obj, int defResourceId, ImageView ivPhoto);

    /**
     * GlideImageLoader pairs the main request with a second one built from thumbnailOptions.
     */
    void loadImageFast(Object obj, int defResourceId, ImageView ivPhoto);

    /**
     * Loads an already decoded Bitmap, with no listener and no second request.
     */
    void loadBitmap(Bitmap bitmap, int defResourceId, ImageView ivPhoto);

    /**
     * Like loadBitmap, but both outcomes reach imageListener, which GlideImageLoader calls without
     * a null check.
     */
    void loadBitmapWithListener(Bitmap bitmap, int defResourceId, ImageView ivPhoto, ImageListener imageListener);

    /**
     * round is in dp; GlideImageLoader converts it with SizeUtils.dp2px.
     */
    void loadRoundedCornersImage(Object obj, int defResourceId, ImageView ivPhoto, int round);

    /**
     * GlideImageLoader applies CenterCrop plus one more bitmap transformation to both requests.
     */
    void loadBlurredImage(Object obj, int placeholder, ImageView ivPhoto);

    /**
     * The view's current drawable is read when the request is built.
     */
    void loadDrawableImage(Object drawable, ImageView ivPhoto);

    /**
     * The bitmap is re-encoded to PNG bytes before loading; round is in dp.
     */
    void loadBitmapRounded(Bitmap bitmap, int defResourceId, ImageView ivPhoto, int round);

    /**
     * Same option sets as loadDrawableImage, but bound to the view's context.
     */
    void loadDrawableWithTransition(Object drawable, ImageView ivPhoto);
}
