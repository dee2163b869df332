/*
 * Implements ImageLoader on top of Glide. Nearly every view-loading method first returns silently
 * unless the ImageView is non-null and ActivityUtils reports its context alive. It then builds
 * RequestOptions for the main request and often a second options set for a parallel request on the
 * same model passed to thumbnail. ImageListener callbacks are relayed from RequestListeners that return
 * false, so Glide still updates the view. File work runs on an AsyncTask in fetchFile and on the
 * calling thread in saveImage. Cache clearing picks its thread from the main Looper. The class has
 * no fields, so calls share no state.
 */
package com.prinetra.baselibrary.widget.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prinetra.baselibrary.widget.image.listener.DrawableListener;
import com.prinetra.baselibrary.widget.image.listener.FileListener;
import com.prinetra.baselibrary.widget.image.listener.ImageListener;
import com.prinetra.baselibrary.widget.image.listener.SaveListener;
import com.prinetra.baselibrary.widget.image.transform.TransformationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GlideImageLoader implements ImageLoader {

    /**
     * Loads url into ivPhoto and relays both Glide outcomes to listener, which is called without a
     * null check and so must be non-null. No second request is attached.
     */
    @Override
    public void loadImageWithCallback(Object url, int placeholder, final ImageView ivPhoto, final ImageListener listener) {
        // A null view or dead activity ends the call with no callback, so a caller waiting on
        // listener hears nothing in that case.
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions mOptions = new RequestOptions();
        mOptions.error(placeholder);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerInside();
        mOptions.dontTransform();
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onLoadFailed(e, model, target, isFirstResource);
                // Returning false leaves Glide to update the target as usual; returning true would
                // tell Glide the listener handled the outcome and ivPhoto would not be updated.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                return false;
            }
        };
        // Glide.with gets the view's context, so the request follows that context's lifecycle.
        Glide.with(ivPhoto.getContext())
                .load(url)
                .apply(mOptions)
                .listener(requestListener)
                .into(ivPhoto);
    }

    /**
     * Measures Glide's photo cache directory through ImageLoaderUtils and formats the byte count.
     * Any exception is printed and an empty string returned instead of propagating.
     */
    @Override
    public String getCacheSize(Context context) {
        try {
            return ImageLoaderUtils.getFormatSize(ImageLoaderUtils.getFolderSize(Glide.getPhotoCacheDir(context.getApplicationContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both option sets apply CenterCrop then RoundedCorners(round), with round taken as raw
     * pixels, unlike loadRoundedCornersImage which converts from dp. Glide.with uses the caller's
     * context, while the guard checks the view's context.
     */
    @Override
    public void loadRoundedImage(Context context, Object url, ImageView ivPhoto, int placeholder, int round) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(round)));
        options.error(placeholder);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerInside();

        // thumbnailOptions repeats the same transformation, so both requests produce the same
        // corner shape. It differs from the main options by skipMemoryCache(true) and DiskCacheStrategy.NONE.
        RequestOptions thumbnailOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(round))).error(placeholder).centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(Glide.with(context)
                        .load(url)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * Delegates with the view's own context; loadWithListener repeats the guard.
     */
    @Override
    public void loadImageWithListener(Object obj, int defResourceId, ImageView ivPhoto, ImageListener listener) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        loadWithListener(ivPhoto.getContext(), obj, defResourceId, ivPhoto, listener);
    }

    /**
     * Runs on the calling thread: get() waits until Glide yields a File for object, and that file
     * is copied into the filePath directory. Each path ends by calling listener, so listener must
     * be non-null.
     */
    @Override
    public void saveImage(final Context context, Object object, String filePath, String prefix, final SaveListener listener) {
        // A null or empty model, as ObjectUtils.isEmpty judges it, or an unavailable SD card fails
        // before Glide is involved.
        if (!ImageLoaderUtils.isSdCardAvailable() || ObjectUtils.isEmpty(object)) {
            listener.onSaveFailed();
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File source = Glide
                    .with(context)
                    .load(object)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            // This is checked before the destination directory is created, so a failed fetch
            // creates nothing under filePath.
            if (source == null || !source.exists()) {
                listener.onSaveFailed();
                return;
            }
            File parentFile = new File(filePath);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The file name is prefix followed directly by whatever getFileSuffix returns for the
            // cached file. A file of that name is truncated and overwritten by FileOutputStream.
            String fileExt = ImageLoaderUtils.getFileSuffix(source.getAbsolutePath());
            File destination = new File(parentFile, prefix + fileExt);
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);

            // Copies in 1024-byte chunks until read returns -1. A 2500-byte file takes writes of
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            //保存后更新相册
            Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentScan.setData(Uri.fromFile(destination));
            context.sendBroadcast(intentScan);
            listener.onSaveSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onSaveFailed();
        } finally {
            // out is assigned only after in, so out can be non-null only when in is; closing out
            // inside this check therefore covers every stream that was opened.
            if (in != null) {
                try {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the caller's context on to loadPlaceholderImage2 for Glide.with; loadImageDefault
     * reaches the same method with the view's context.
     */
    @Override
    public void loadPlaceholderImage(Context context, Object url, int placeholder, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        loadPlaceholderImage2(context, url, placeholder, ivPhoto);
    }

    /**
     * Each option set gets its own TransformationUtils built from radius and downSize and passed
     * through transform. Only the main set carries DiskCacheStrategy.ALL; the one given to thumbnail carries
     * skipMemoryCache(true) and DiskCacheStrategy.NONE.
     */
    @Override
    public void loadTransformedImage(Object object, int defResourceId, ImageView ivPhoto, float radius, int downSize) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerInside();
        mOptions.transform(new TransformationUtils(radius, downSize));
        RequestOptions thumbnailOptions = new RequestOptions()
                .error(defResourceId)
                .centerInside()
                .transform(new TransformationUtils(radius, downSize))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivPhoto.getContext())
                .load(object)
                .apply(mOptions)
                .thumbnail(Glide.with(ivPhoto.getContext())
                        .load(object)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * The shape comes from CenterCrop plus RoundedCorners(round) in raw pixels, not from a circle
     * crop. It matches loadRoundedImage except that android.R.color.transparent goes to error instead
     * of a caller placeholder.
     */
    @Override
    public void loadCircleImage(Context context, Object url, ImageView ivPhoto, int round) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(round)));
        options.error(android.R.color.transparent);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerInside();

        RequestOptions thumbnailOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(round))).error(android.R.color.transparent).centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(Glide.with(context)
                        .load(url)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * round is in dp: on a 3.0-density screen, SizeUtils.dp2px(8) gives 24 px for RoundedCorners.
     * Unlike loadImageWithCallback, listener may be null here because each callback checks it.
     * There is no CenterCrop and no second request.
     */
    @Override
    public void loadRoundedImageWithListener(Object url, int placeholder, ImageView ivPhoto, int round, final ImageListener listener) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.error(placeholder);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerInside();
        options.transform(new RoundedCorners(SizeUtils.dp2px(round)));
        Glide.with(ivPhoto.getContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                })
                .into(ivPhoto);
    }

    /**
     * Loads into a SimpleTarget rather than a view, so no activity guard runs. Only
     * onResourceReady is overridden, so listener hears about success only, and a failed load
     * produces no callback.
     */
    @Override
    public void loadDrawable(final Context context, Object url, final DrawableListener listener) {
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                listener.onDrawableReady(resource);
            }
        };
        Glide
                .with(context)
                .load(url)
                .into(target);
    }

    /**
     * type goes straight to Glide's trimMemory, so it is treated as an Android trim-memory level.
     */
    @Override
    public void pauseRequests(Context context, int type) {
        Glide.get(context).trimMemory(type);
    }

    /**
     * Glide's clearMemory must run on the main thread, so a call from any other thread does
     * nothing. Exceptions are printed and swallowed.
     */
    @Override
    public void clearMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context.getApplicationContext()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide's clearDiskCache must not run on the main thread. A main-thread caller therefore
     * starts a new thread and returns before clearing finishes, while a background caller blocks
     * until it is done.
     */
    @Override
    public void clearDiskCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context.getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as loadPlaceholderImage, but Glide.with is fed the view's own context.
     */
    @Override
    public void loadImageDefault(Object obj, int defResourceId, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        loadPlaceholderImage2(ivPhoto.getContext(), obj, defResourceId, ivPhoto);
    }


    /**
     * Both requests carry centerInside() and dontTransform() besides the placeholder. Only the main one uses
     * DiskCacheStrategy.ALL, while the second uses skipMemoryCache(true) and DiskCacheStrategy.NONE.
     */
    @Override
    public void loadImageFast(Object obj, int defResourceId, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerInside();
        mOptions.dontTransform();
        RequestOptions thumbnailOptions = new RequestOptions()
                .error(defResourceId)
                .centerInside()
                .dontTransform()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivPhoto.getContext())
                .load(obj)
                .apply(mOptions)
                .thumbnail(Glide.with(ivPhoto.getContext())
                        .load(obj)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * Uses the same options as loadImageWithCallback, but has no listener and no second request.
     */
    @Override
    public void loadBitmap(Bitmap bitmap, int defResourceId, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerInside();
        mOptions.dontTransform();
        Glide.with(ivPhoto.getContext())
                .load(bitmap)
                .apply(mOptions)
                .into(ivPhoto);
    }


    /**
     * Uses the same options as loadBitmap. Both callbacks reach listener without a null check, and
     * returning false keeps Glide setting the result on ivPhoto.
     */
    @Override
    public void loadBitmapWithListener(Bitmap bitmap, int defResourceId, ImageView ivPhoto, final ImageListener listener) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerInside();
        mOptions.dontTransform();
        Glide.with(ivPhoto.getContext())
                .load(bitmap)
                .apply(mOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        listener.onLoadFailed(e, model, target, isFirstResource);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        return false;
                    }
                })
                .into(ivPhoto);
    }


    /**
     * doInBackground blocks on submit().get() off the main thread, and onPostExecute then reports
     * on the main thread. Any exception becomes a null result, so listener gets onFailure with no
     * cause. No activity guard runs here.
     */
    @Override
    public void fetchFile(final Context context, String path, final FileListener listener) {
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                try {
                    // This local path shadows the parameter, but it holds the value given to
                    // execute(path), so the two are equal.
                    String path = params[0];
                    return Glide.with(context)
                            .download(path)
                            .submit().get();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                if (result != null) {
                    listener.onSuccess(result.getPath());
                } else {
                    listener.onFailure();
                }
            }
        }.execute(path);
    }

    /**
     * round is converted from dp separately for each option set: round 4 at density 2.0 gives
     * RoundedCorners(8).
     */
    @Override
    public void loadRoundedCornersImage(Object obj, int defResourceId, ImageView ivPhoto, int round) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.error(defResourceId);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerInside();
        options.transform(new RoundedCorners(SizeUtils.dp2px(round)));
        RequestOptions thumbnailOptions = new RequestOptions()
                .error(defResourceId)
                .centerInside()
                .transform(new RoundedCorners(SizeUtils.dp2px(round)))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivPhoto.getContext())
                .load(obj)
                .apply(options)
                .thumbnail(Glide.with(ivPhoto.getContext())
                        .load(obj)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * Both requests apply CenterCrop and then CircleCrop through transform, in that
     * order; neither calls centerInside() or dontTransform().
     */
    @Override
    public void loadBlurredImage(Object obj, int placeholder, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new com.bumptech.glide.load.resource.bitmap.CircleCrop());
        RequestOptions thumbnailOptions = new RequestOptions()
                .error(placeholder)
                .transform(new CenterCrop(), new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivPhoto.getContext())
                .load(obj)
                .apply(options)
                .thumbnail(Glide.with(ivPhoto.getContext())
                        .load(obj)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * ivPhoto.getDrawable() is read when each option set is built, so whatever the view shows at
     * call time goes to error for both requests. Glide.with gets the application context, so the
     * request is not tied to the activity's lifecycle.
     */
    @Override
    public void loadDrawableImage(Object drawable, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .error(ivPhoto.getDrawable())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions thumbnailOptions = new RequestOptions()
                .error(ivPhoto.getDrawable())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivPhoto.getContext().getApplicationContext())
                .load(drawable)
                .apply(options)
                .thumbnail(Glide.with(ivPhoto.getContext().getApplicationContext())
                        .load(drawable)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * The bitmap is encoded as PNG, which ignores the quality value of 100, and the resulting
     * bytes become the model. A null bitmap leaves an empty byte array, which is still passed to
     * load.
     */
    @Override
    public void loadBitmapRounded(Bitmap bitmap, int defResourceId, ImageView ivPhoto, int round) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        byte[] bitmapByte = new byte[0];
        if (bitmap != null) {
            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bitmapByte = baos.toByteArray();
        }
        RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerInside();
        mOptions.transform(new RoundedCorners(SizeUtils.dp2px(round)));
        Glide.with(ivPhoto.getContext())
                .load(bitmapByte)
                .apply(mOptions)
                .into(ivPhoto);
    }

    /**
     * The options are identical to loadDrawableImage. The only difference is that Glide.with
     * receives the view's context instead of the application context.
     */
    @Override
    public void loadDrawableWithTransition(Object drawable, ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .error(ivPhoto.getDrawable())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestOptions thumbnailOptions = new RequestOptions()
                .error(ivPhoto.getDrawable())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(ivPhoto.getContext())
                .load(drawable)
                .apply(options)
                .thumbnail(Glide.with(ivPhoto.getContext())
                        .load(drawable)
                        .apply(thumbnailOptions))
                .into(ivPhoto);
    }

    /**
     * Shared by loadPlaceholderImage and loadImageDefault. The main request has only the
     * placeholder and DiskCacheStrategy.ALL, with no centerInside() or dontTransform(). The second request adds skipMemoryCache(true)
     * and DiskCacheStrategy.NONE. The listener returns false from both callbacks and reports nothing,
     * so it changes nothing about what Glide shows.
     */
    private void loadPlaceholderImage2(final Context context, Object obj, final int defResourceId, final ImageView ivPhoto) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        System.currentTimeMillis();
        final RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        Glide.with(context)
                .load(obj)
                .apply(mOptions)
                .thumbnail(Glide.with(context)
                        .load(obj)
                        .apply(new RequestOptions()
                                .error(defResourceId)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)))
                .listener(requestListener)
                .into(ivPhoto);
    }

    /**
     * Backs loadImageWithListener with a single request carrying the placeholder and
     * DiskCacheStrategy.ALL, and no second request. Callbacks go to listener, which must be
     * non-null. A null context skips the load without notifying listener.
     */
    private void loadWithListener(final Context context, Object obj, final int defResourceId, final ImageView ivPhoto, final ImageListener listener) {
        if (ivPhoto == null || !ActivityUtils.isActivityAlive(ivPhoto.getContext())) {
            return;
        }
        System.currentTimeMillis();
        final RequestOptions mOptions = new RequestOptions();
        mOptions.error(defResourceId);
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onLoadFailed(e, model, target, isFirstResource);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                return false;
            }
        };
        if (context != null) {
            Glide.with(context)
                    .load(obj)
                    .apply(mOptions)
                    .listener(requestListener)
                    .into(ivPhoto);
        }
    }
}
