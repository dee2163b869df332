/*
 * Static helpers that pass their arguments unchanged to one static method of
 * com.bumptech.glide.c_2 and return its value. Request managers are cast to GlideRequestManager on
 * the way out. Nothing is stored here, so each call stands alone.
 */
package com.prinetra.app.common_util.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.j0;
import androidx.annotation.k0;
import androidx.annotation.z0;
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


    @j0
    public static com.bumptech.glide.c_2 getGlide(@j0 Context context) {
        return com.bumptech.glide.c_2.d(context);
    }

    @k0
    public static File getPhotoCacheDir(@j0 Context context) {
        return com.bumptech.glide.c_2.k(context);
    }

    /**
     * @param cacheName 这个缓存文件夹的名称。
     */
    @k0
    public static File getNamedPhotoCacheDir(@j0 Context context, @j0 String cacheName) {
        return com.bumptech.glide.c_2.l(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @z0
    public static void initialize(@j0 Context context, @j0 com.bumptech.glide.d_2 builder) {
        com.bumptech.glide.c_2.p(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @z0
    public static void tearDownGlide(com.bumptech.glide.c_2 glide) {
        com.bumptech.glide.c_2.q(glide);
    }

    @SuppressLint("VisibleForTests")
    @z0
    public static void tearDown() {
        com.bumptech.glide.c_2.x();
    }

    @j0
    public static GlideRequestManager getRequestManager(@j0 Activity activity) {
        // Each cast succeeds only if the returned manager is a GlideRequestManager; anything else
        // throws ClassCastException at the call site.
        return (GlideRequestManager) com.bumptech.glide.c_2.B(activity);
    }

    @Deprecated
    @j0
    public static GlideRequestManager getRequestManager(@j0 Fragment fragment) {
        // Takes the platform android.app.Fragment; androidx fragments go through
        // getRequestManager2 instead.
        return (GlideRequestManager) com.bumptech.glide.c_2.C(fragment);
    }

    @j0
    public static GlideRequestManager getRequestManager(@j0 Context context) {
        // Activities resolve to their own overloads because Java picks the most specific one, so
        // only other Context types, such as an Application, land here.
        return (GlideRequestManager) com.bumptech.glide.c_2.D(context);
    }

    @j0
    public static GlideRequestManager getRequestManager(@j0 View view) {
        return (GlideRequestManager) com.bumptech.glide.c_2.E(view);
    }

    @j0
    public static GlideRequestManager getRequestManager2(@j0 androidx.fragment.app.Fragment fragment) {
        return (GlideRequestManager) com.bumptech.glide.c_2.F(fragment);
    }

    @j0
    public static GlideRequestManager getRequestManager(@j0 FragmentActivity activity) {
        // FragmentActivity extends Activity, so a FragmentActivity argument picks this overload
        // rather than the Activity one.
        return (GlideRequestManager) com.bumptech.glide.c_2.G(activity);
    }
}
