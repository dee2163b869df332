/*
 * A subclass of h. Its static factories each start from a new instance and apply one setting. Its
 * overrides call the same superclass method and cast the result back, so chained calls keep this
 * type. Six factories instead build their instance once, finish it with h(), keep it in a static
 * field and return that same object on every later call. clone goes through the superclass and is
 * narrowed the same way.
 */
package com.prinetra.app.common_util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.b0;
import androidx.annotation.j;
import androidx.annotation.j0;
import androidx.annotation.k0;
import androidx.annotation.s;
import androidx.annotation.t;

import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.r.d.p;
import com.bumptech.glide.s.h;

public final class GlideRequestOptions extends h implements Cloneable {

    /**
     * Filled by centerInside() on its first call and returned unchanged afterwards; the five
     * fields below work the same way with their own factories.
     */
    private static GlideRequestOptions centerInsideCache;
    private static GlideRequestOptions fitCenterCache;
    private static GlideRequestOptions centerCropCache;
    private static GlideRequestOptions circleCropCache;
    private static GlideRequestOptions noTransformCache;
    private static GlideRequestOptions noAnimationCache;

    @j0
    @j
    public static GlideRequestOptions sizeMultiplier(@t(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The multiplier has a declared range of 0.0 to 1.0 and is applied through G0 on a fresh
        // instance.
        return (new GlideRequestOptions()).G0(sizeMultiplier);
    }

    @j0
    @j
    public static GlideRequestOptions diskCacheStrategy(@j0 com.bumptech.glide.load.p.j strategy) {
        // A new instance on every call, unlike the cached factories further down.
        return (new GlideRequestOptions()).r(strategy);
    }

    @j0
    @j
    public static GlideRequestOptions priority(@j0 com.bumptech.glide.i priority) {
        return (new GlideRequestOptions()).z0(priority);
    }

    @j0
    @j
    public static GlideRequestOptions placeholderRes(@s int resourceId) {
        // A resource id goes through x, while placeholder(Drawable) uses y; errorRes and error
        // split the same way between x0 and y0.
        return (new GlideRequestOptions()).x(resourceId);
    }

    @j0
    @j
    public static GlideRequestOptions placeholder(@k0 Drawable drawable) {
        return (new GlideRequestOptions()).y(drawable);
    }

    @j0
    @j
    public static GlideRequestOptions errorRes(@s int resourceId) {
        return (new GlideRequestOptions()).x0(resourceId);
    }

    @j0
    @j
    public static GlideRequestOptions error(@k0 Drawable drawable) {
        return (new GlideRequestOptions()).y0(drawable);
    }

    @j0
    @j
    public static GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (new GlideRequestOptions()).H0(flag);
    }

    @j0
    @j
    public static GlideRequestOptions overrideSize(int overrideSize) {
        // One int goes to v0, whereas overrideDimensions passes width and height separately to w0.
        return (new GlideRequestOptions()).v0(overrideSize);
    }

    @j0
    @j
    public static GlideRequestOptions overrideDimensions(int width, int height) {
        return (new GlideRequestOptions()).w0(width, height);
    }

    @j0
    @j
    public static GlideRequestOptions signature(@j0 g_2 signature) {
        return (new GlideRequestOptions()).F0(signature);
    }

    @j0
    @j
    public static GlideRequestOptions timeout(@b0(from = 0L) int timeout) {
        // timeout carries a declared lower bound of 0.
        return (new GlideRequestOptions()).J0(timeout);
    }

    @j0
    @j
    public static GlideRequestOptions option(@j0 com.bumptech.glide.load.b_2 option) {
        return (new GlideRequestOptions()).C(option);
    }

    @j0
    @j
    public static <T> GlideRequestOptions optionWithValue(@j0 i<T> option, @j0 T value) {
        // The type parameter ties value to the option's type, so a mismatched pair does not
        // compile.
        return (new GlideRequestOptions()).E0(option, value);
    }

    @j0
    @j
    public static GlideRequestOptions encodeFormat(@j0 Bitmap.CompressFormat format) {
        return (new GlideRequestOptions()).v(format);
    }

    @j0
    @j
    public static GlideRequestOptions encodeQuality(@b0(from = 0L, to = 100L) int quality) {
        // quality carries a declared range of 0 to 100.
        return (new GlideRequestOptions()).w(quality);
    }

    @j0
    @j
    public static GlideRequestOptions frame(@b0(from = 0L) long frameTimeMicros) {
        // The time is given in microseconds, with a declared lower bound of 0.
        return (new GlideRequestOptions()).D(frameTimeMicros);
    }

    @j0
    @j
    public static GlideRequestOptions downsample(@j0 p strategy) {
        return (new GlideRequestOptions()).u(strategy);
    }

    @j0
    @j
    public static GlideRequestOptions decode(@j0 Class<?> format) {
        return (new GlideRequestOptions()).n(format);
    }

    @j0
    @j
    public static GlideRequestOptions centerCrop() {
        // The first call builds the instance with i() and then h() and stores it. Every later call
        // returns that same object, so all callers share one instance.
        if (centerCropCache == null) {
            centerCropCache = (new GlideRequestOptions()).i().h();
        }
        return centerCropCache;
    }

    @j0
    @j
    public static GlideRequestOptions circleCrop() {
        // Same lazy pattern, built with B() and kept in circleCropCache.
        if (circleCropCache == null) {
            circleCropCache = (new GlideRequestOptions()).B().h();
        }
        return circleCropCache;
    }

    @j0
    @j
    public static GlideRequestOptions fitCenter() {
        // Same lazy pattern, built with t() and kept in fitCenterCache.
        if (fitCenterCache == null) {
            fitCenterCache = (new GlideRequestOptions()).t().h();
        }
        return fitCenterCache;
    }

    @j0
    @j
    public static GlideRequestOptions centerInside() {
        // Same lazy pattern, built with s() and kept in centerInsideCache.
        if (centerInsideCache == null) {
            centerInsideCache = (new GlideRequestOptions()).s().h();
        }
        return centerInsideCache;
    }

    @j0
    @j
    public static GlideRequestOptions noAnimation() {
        // Same lazy pattern, built with j() and kept in noAnimationCache.
        if (noAnimationCache == null) {
            noAnimationCache = (new GlideRequestOptions()).j().h();
        }
        return noAnimationCache;
    }

    @j0
    @j
    public static GlideRequestOptions noTransformation() {
        // Same lazy pattern, built with k() and kept in noTransformCache.
        if (noTransformCache == null) {
            noTransformCache = (new GlideRequestOptions()).k().h();
        }
        return noTransformCache;
    }

    @j0
    @j
    public static GlideRequestOptions transform(@j0 n<Bitmap> transformation) {
        // The Bitmap transformation goes through K0, not s0, although both take n<Bitmap>.
        return (new GlideRequestOptions()).K0(transformation);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions G0(@t(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // This and the overrides below narrow the return type with a cast that relies on the
        // superclass returning a GlideRequestOptions; sizeMultiplier() reaches this one.
        return (GlideRequestOptions) super.G0(sizeMultiplier);
    }

    @Override
    @j
    @j0
    public GlideRequestOptions H0(boolean flag) {
        // Reached from onlyRetrieveFromCache() on a fresh instance.
        return (GlideRequestOptions) super.H0(flag);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions n(@j0 Class<?> resourceClass) {
        // Reached from decode() on a fresh instance.
        return (GlideRequestOptions) super.n(resourceClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions I0(@k0 Resources.Theme theme) {
        // No factory here calls I0; it is reached only by chaining on an instance.
        return (GlideRequestOptions) super.I0(theme);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions k() {
        // Called once by noTransformation() when its cached instance is built.
        return (GlideRequestOptions) super.k();
    }

    @Override
    @j
    @j0
    public GlideRequestOptions J0(@b0(from = 0L) int timeout) {
        // Reached from timeout(), whose lower bound of 0 is repeated here.
        return (GlideRequestOptions) super.J0(timeout);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions r(@j0 com.bumptech.glide.load.p.j strategy) {
        // Reached from diskCacheStrategy() on a fresh instance.
        return (GlideRequestOptions) super.r(strategy);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions K0(@j0 n<Bitmap> transformation) {
        return (GlideRequestOptions) super.K0(transformation);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @j0
    @j
    public final GlideRequestOptions Q0(@j0 n<Bitmap>... transformations) {
        // Java allows @SafeVarargs on instance methods only when they are final or private, which
        // is why this method and P0 are final.
        return (GlideRequestOptions) super.Q0(transformations);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions j() {
        // Called once by noAnimation() when its cached instance is built.
        return (GlideRequestOptions) super.j();
    }

    @Override
    @j0
    @j
    public <Y> GlideRequestOptions N0(@j0 Class<Y> resourceClass, @j0 n<Y> transformation) {
        // Class<Y> and n<Y> share Y, so the transformation must match the resource class at
        // compile time; u0 below has the same shape.
        return (GlideRequestOptions) super.N0(resourceClass, transformation);
    }

    @Override
    @SafeVarargs
    @j0
    @j
    public final GlideRequestOptions P0(@j0 n<Bitmap>... transformations) {
        return (GlideRequestOptions) super.P0(transformations);
    }

    @Override
    @j0
    @j
    public <Y> GlideRequestOptions u0(@j0 Class<Y> resourceClass, @j0 n<Y> transformation) {
        return (GlideRequestOptions) super.u0(resourceClass, transformation);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions S0(boolean flag) {
        // S0 and R0 take a single flag, and no factory here calls either of them.
        return (GlideRequestOptions) super.S0(flag);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions R0(boolean flag) {
        return (GlideRequestOptions) super.R0(flag);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions s() {
        // Called once by centerInside() when its cached instance is built.
        return (GlideRequestOptions) super.s();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions t() {
        // Called once by fitCenter() when its cached instance is built.
        return (GlideRequestOptions) super.t();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions B() {
        // Called once by circleCrop() when its cached instance is built.
        return (GlideRequestOptions) super.B();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions i() {
        // Called once by centerCrop() when its cached instance is built.
        return (GlideRequestOptions) super.i();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions D(@b0(from = 0L) long frameTimeMicros) {
        // Reached from frame(), with the same lower bound of 0.
        return (GlideRequestOptions) super.D(frameTimeMicros);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions u(@j0 p strategy) {
        // Reached from downsample() on a fresh instance.
        return (GlideRequestOptions) super.u(strategy);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions v(@j0 Bitmap.CompressFormat format) {
        // Reached from encodeFormat() on a fresh instance.
        return (GlideRequestOptions) super.v(format);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions w(@b0(from = 0L, to = 100L) int quality) {
        // Reached from encodeQuality(), with the same range of 0 to 100.
        return (GlideRequestOptions) super.w(quality);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions z(@s int resourceId) {
        // Takes a resource id like x, which backs placeholderRes(); no factory here calls z.
        return (GlideRequestOptions) super.z(resourceId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions A(@k0 Drawable drawable) {
        // The Drawable counterpart of z, which is also not called by any factory here.
        return (GlideRequestOptions) super.A(drawable);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public <Y> GlideRequestOptions E0(@j0 i<Y> option, @j0 Y value) {
        // Reached from optionWithValue() on a fresh instance.
        return (GlideRequestOptions) super.E0(option, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions q() {
        // Takes no arguments, and no factory here calls it.
        return (GlideRequestOptions) super.q();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions F0(@j0 g_2 signature) {
        // Reached from signature() on a fresh instance.
        return (GlideRequestOptions) super.F0(signature);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions y(@k0 Drawable drawable) {
        // Reached from placeholder(Drawable) on a fresh instance.
        return (GlideRequestOptions) super.y(drawable);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions l0(boolean skipMemoryCache) {
        // Takes a single flag, and no factory here calls it.
        return (GlideRequestOptions) super.l0(skipMemoryCache);
    }

    @Override
    @j0
    public GlideRequestOptions k0() {
        // k0, m0, o0, p0 and q0 take no arguments, and no factory here calls any of them.
        return (GlideRequestOptions) super.k0();
    }

    @Override
    @j
    @j0
    public GlideRequestOptions m0() {
        return (GlideRequestOptions) super.m0();
    }

    @Override
    @j0
    @j
    public GlideRequestOptions o0() {
        return (GlideRequestOptions) super.o0();
    }

    @Override
    @j0
    @j
    public GlideRequestOptions p0() {
        return (GlideRequestOptions) super.p0();
    }

    @Override
    @j
    @j0
    public GlideRequestOptions q0() {
        return (GlideRequestOptions) super.q0();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions x(@s int resourceId) {
        // Reached from placeholderRes() on a fresh instance.
        return (GlideRequestOptions) super.x(resourceId);
    }

    @Override
    @j
    @j0
    public GlideRequestOptions s0(@j0 n<Bitmap> transformation) {
        // Takes a Bitmap transformation like K0, but transform() goes through K0 instead.
        return (GlideRequestOptions) super.s0(transformation);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions v0(int size) {
        // Reached from overrideSize(), which passes one int.
        return (GlideRequestOptions) super.v0(size);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions w0(int width, int height) {
        // Reached from overrideDimensions(), which passes width and height.
        return (GlideRequestOptions) super.w0(width, height);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions x0(@s int resourceId) {
        // Reached from errorRes() on a fresh instance.
        return (GlideRequestOptions) super.x0(resourceId);
    }

    @Override
    @j0
    @j
    public GlideRequestOptions y0(@k0 Drawable drawable) {
        // Reached from error(Drawable) on a fresh instance.
        return (GlideRequestOptions) super.y0(drawable);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions C(@j0 com.bumptech.glide.load.b_2 format) {
        // Reached from option() on a fresh instance.
        return (GlideRequestOptions) super.C(format);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions b(@j0 com.bumptech.glide.s.a_2<?> o) {
        // Accepts an a_2 with any type argument and narrows the return value like the other
        // overrides.
        return (GlideRequestOptions) super.b(o);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j0
    public GlideRequestOptions h() {
        // Called last by every cached factory, so each cached instance is the value returned from
        // h().
        return (GlideRequestOptions) super.h();
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    @j0
    public GlideRequestOptions z0(@j0 com.bumptech.glide.i priority) {
        // Reached from priority() on a fresh instance.
        return (GlideRequestOptions) super.z0(priority);
    }

    @Override
    @SuppressWarnings("unchecked")
    @j
    public GlideRequestOptions clone() {
        // Cloneable lets the superclass clone proceed, and the cast gives callers this type
        // without a cast of their own.
        return (GlideRequestOptions) super.clone();
    }
}
