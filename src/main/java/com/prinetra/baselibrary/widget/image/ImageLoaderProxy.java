/*
 * Forwards image calls to an ImageLoader chosen at run time: GlideImageLoader unless
 * setImageLoader replaces it. getInstance lazily creates one shared proxy, but the constructor is
 * public, so separate proxies with their own loaders can also exist. Most methods only forward.
 * Several reorder ImageView and placeholder to match the interface, and loadVideoThumbnail
 * supplies the view's context itself.
 */
package com.prinetra.baselibrary.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prinetra.baselibrary.widget.image.listener.DrawableListener;
import com.prinetra.baselibrary.widget.image.listener.FileListener;
import com.prinetra.baselibrary.widget.image.listener.ImageListener;
import com.prinetra.baselibrary.widget.image.listener.SaveListener;

public class ImageLoaderProxy {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 0;

    private static volatile ImageLoaderProxy instance;
    private ImageLoader imageLoader;

    public ImageLoaderProxy() {
        //默认使用glide加载图片
        this.imageLoader = new GlideImageLoader();
    }

    /**
     * The null check is repeated inside the lock so that a thread which waited for the lock does
     * not create a second instance.
     */
    public static ImageLoaderProxy getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderProxy.class) {
                if (instance == null) {
                    instance = new ImageLoaderProxy();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Clears the disk cache, then the memory cache, through the current loader. With
     * GlideImageLoader the memory clear happens only on the main thread, and a disk clear started
     * from the main thread may still be running when this returns.
     */
    public void init(Context context) {
        clearDiskCache(context.getApplicationContext());
        clearMemoryCache(context.getApplicationContext());
    }

    /**
     * Every later call on this proxy, including the shared instance, goes to the new loader;
     * requests already handed to the old loader are unaffected.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void fetchFile(Context context, String path, FileListener listener) {
        imageLoader.fetchFile(context, path, listener);
    }

    public String getCacheSize(Context context) {
        return imageLoader.getCacheSize(context);
    }

    /**
     * type reaches the loader unchanged; GlideImageLoader treats it as a trim-memory level.
     */
    public void pauseRequests(Context context, int type) {
        imageLoader.pauseRequests(context, type);
    }

    public void clearMemoryCache(Context context) {
        imageLoader.clearMemoryCache(context);
    }

    public void clearDiskCache(Context context) {
        imageLoader.clearDiskCache(context);
    }

    /**
     * 加载圆角图片，透明占位
     */
    public void loadCircleImage(Context context, Object url, ImageView ivPhoto, int round) {
        imageLoader.loadCircleImage(context, url, ivPhoto, round);
    }

    /**
     * 加载圆角图片
     */
    public void loadRoundedImage(Context context, Object url, ImageView ivPhoto, int placeholder, int round) {
        imageLoader.loadRoundedImage(context, url, ivPhoto, placeholder, round);
    }

    public void loadBlurredImage(Object url, int placeholder, ImageView ivPhoto) {
        imageLoader.loadBlurredImage(url, placeholder, ivPhoto);
    }

    public void loadTransformedImage(Object url, int placeholder, ImageView ivPhoto, float radius, int downSize) {
        imageLoader.loadTransformedImage(url, placeholder, ivPhoto, radius, downSize);
    }

    public void loadBitmap(Bitmap bitmap, int placeholder, ImageView ivPhoto) {
        imageLoader.loadBitmap(bitmap, placeholder, ivPhoto);
    }

    public void loadBitmapWithListener(Bitmap bitmap, int placeholder, ImageView ivPhoto, ImageListener imageListener) {
        imageLoader.loadBitmapWithListener(bitmap, placeholder, ivPhoto, imageListener);
    }

    /**
     * 加载图片
     *
     * @param url         图片地址
     * @param ivPhoto     imageview
     * @param placeholder 默认图片
     */
    public void loadImageFast(Object url, int placeholder, ImageView ivPhoto) {
        imageLoader.loadImageFast(url, placeholder, ivPhoto);
    }

    /**
     * 加载图片，结果通过listener回调
     *
     * @param url         图片地址
     * @param ivPhoto     imageview
     * @param placeholder 默认图片
     */
    public void loadImageWithCallback(Object url, int placeholder, ImageView ivPhoto, ImageListener listener) {
        imageLoader.loadImageWithCallback(url, placeholder, ivPhoto, listener);
    }

    /**
     * The proxy takes ivPhoto before placeholder, while the interface takes them the other way
     * round, so the arguments are swapped here.
     */
    public void loadBitmapRounded(Bitmap bitmap, ImageView ivPhoto, int placeholder, int round) {
        imageLoader.loadBitmapRounded(bitmap, placeholder, ivPhoto, round);
    }

    /**
     * 加载图片
     * 圆角效果，四角
     *
     * @param url         图片地址
     * @param ivPhoto     图片view
     * @param placeholder 默认图片
     * @param round       圆角半径(dp)
     */
    public void loadRoundedCornersImage(Object url, ImageView ivPhoto, int placeholder, int round) {
        // Same argument swap as loadBitmapRounded; round is in dp and GlideImageLoader converts
        // it.
        imageLoader.loadRoundedCornersImage(url, placeholder, ivPhoto, round);
    }

    public void loadRoundedImageWithListener(Object url, ImageView ivPhoto, int placeholder, int round, ImageListener listener) {
        // Same argument swap; with GlideImageLoader, listener may be null.
        imageLoader.loadRoundedImageWithListener(url, placeholder, ivPhoto, round, listener);
    }

    public void loadDrawable(Context context, Object url, DrawableListener listener) {
        imageLoader.loadDrawable(context, url, listener);
    }

    /**
     * 加载图片，带占位图
     *
     * @param url         图片地址
     * @param placeholder 默认图片
     * @param ivPhoto     imageview
     */
    public void loadVideoThumbnail(Object url, int placeholder, ImageView ivPhoto) {
        // ivPhoto is dereferenced for its context before the loader's own null check runs, so
        // ivPhoto must be non-null here.
        imageLoader.loadPlaceholderImage(ivPhoto.getContext(), url, placeholder, ivPhoto);
    }

    public void loadDrawableWithTransition(Object drawable, ImageView ivPhoto) {
        imageLoader.loadDrawableWithTransition(drawable, ivPhoto);
    }

    public void loadDrawableImage(Object drawable, ImageView ivPhoto) {
        imageLoader.loadDrawableImage(drawable, ivPhoto);
    }

    /**
     * 加载图片，结果通过listener回调
     */
    public void loadImageWithListener(Object obj, int defResourceId, ImageView ivPhoto, ImageListener listener) {
        imageLoader.loadImageWithListener(obj, defResourceId, ivPhoto, listener);
    }

    public void saveImage(final Context context, Object filePath, String path, String prefix, final SaveListener listener) {
        // The Object named filePath is the image model to fetch and save, path is the destination
        // directory and prefix the file name stem.
        imageLoader.saveImage(context, filePath, path, prefix, listener);
    }
}
