/*
 * Static helpers that pass their arguments unchanged to one static method of
 * com.bumptech.glide.Glide and return its value. Request managers are cast to GlideRequestManager on
 * the way out. Nothing is stored here, so each call stands alone.
 */
package com.prinetra.app.common_util.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * 描述： Glide 静态方法的封装
 */
public final class GlideUtils {

    /**
     * Private so that the class is reached only through its static methods.
     */
    private GlideUtils() {
    }


    @NonNull
    public static com.bumptech.glide.Glide getGlide(@NonNull Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    /**
     * @param cacheName 这个缓存文件夹的名称。
     */
    @Nullable
    public static File getNamedPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initialize(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
        com.bumptech.glide.Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide(com.bumptech.glide.Glide glide) {
        com.bumptech.glide.Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        com.bumptech.glide.Glide.tearDown();
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Activity activity) {
        // Each cast succeeds only if the returned manager is a GlideRequestManager; anything else
        // throws ClassCastException at the call site.
        return (GlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Fragment fragment) {
        // Takes the platform android.app.Fragment; androidx fragments go through
        // getRequestManager2 instead.
        return (GlideRequestManager) com.bumptech.glide.Glide.with(fragment);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Context context) {
        // Activities resolve to their own overloads because Java picks the most specific one, so
        // only other Context types, such as an Application, land here.
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }

    @NonNull
    public static GlideRequestManager getRequestManager2(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(fragment);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        // FragmentActivity extends Activity, so a FragmentActivity argument picks this overload
        // rather than the Activity one.
        return (GlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }
}
