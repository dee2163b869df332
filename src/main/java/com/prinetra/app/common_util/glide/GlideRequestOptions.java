/*
 * A subclass of RequestOptions. Its static factories each start from a new instance and apply one
 * setting. Its overrides call the same superclass method and cast the result back, so chained calls
 * keep this type. Six factories instead build their instance once, finish it with autoClone(), keep
 * it in a static field and return that same object on every later call. clone goes through the
 * superclass and is narrowed the same way.
 */
package com.prinetra.app.common_util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Filled by centerInsideTransform() on its first call and returned unchanged afterwards; the
     * five fields below work the same way with their own factories.
     */
    private static GlideRequestOptions centerInsideCache;
    private static GlideRequestOptions fitCenterCache;
    private static GlideRequestOptions centerCropCache;
    private static GlideRequestOptions circleCropCache;
    private static GlideRequestOptions noTransformCache;
    private static GlideRequestOptions noAnimationCache;

    @NonNull
    @CheckResult
    public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The multiplier has a declared range of 0.0 to 1.0 and is applied through sizeMultiplier
        // on a fresh instance.
        return (new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions diskCacheStrategyOf(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // A new instance on every call, unlike the cached factories further down.
        return (new GlideRequestOptions()).diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions priorityOf(@NonNull com.bumptech.glide.Priority priority) {
        return (new GlideRequestOptions()).priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions placeholderRes(@DrawableRes int resourceId) {
        // A resource id goes through placeholder(int), while placeholderOf(Drawable) uses
        // placeholder(Drawable); errorRes and errorOf split the same way between the two error
        // overloads.
        return (new GlideRequestOptions()).placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions errorRes(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).error(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions errorOf(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).error(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions skipMemoryCacheOf(boolean flag) {
        return (new GlideRequestOptions()).skipMemoryCache(flag);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions overrideSize(int overrideSize) {
        // One int goes to override(int), whereas overrideDimensions passes width and height to
        // override(int, int).
        return (new GlideRequestOptions()).override(overrideSize);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions overrideDimensions(int width, int height) {
        return (new GlideRequestOptions()).override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions signatureOf(@NonNull Key signature) {
        return (new GlideRequestOptions()).signature(signature);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions timeoutOf(@IntRange(from = 0L) int timeout) {
        // timeoutOf carries a declared lower bound of 0.
        return (new GlideRequestOptions()).timeout(timeout);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions option(@NonNull com.bumptech.glide.load.DecodeFormat option) {
        return (new GlideRequestOptions()).format(option);
    }

    @NonNull
    @CheckResult
    public static <T> GlideRequestOptions optionWithValue(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties value to the option's type, so a mismatched pair does not
        // compile.
        return (new GlideRequestOptions()).set(option, value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return (new GlideRequestOptions()).encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions encodeQualityOf(@IntRange(from = 0L, to = 100L) int quality) {
        // quality carries a declared range of 0 to 100.
        return (new GlideRequestOptions()).encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions frameOf(@IntRange(from = 0L) long frameTimeMicros) {
        // The time is given in microseconds, with a declared lower bound of 0.
        return (new GlideRequestOptions()).frame(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return (new GlideRequestOptions()).downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> format) {
        return (new GlideRequestOptions()).decode(format);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions centerCropTransform() {
        // The first call builds the instance with centerCrop() and then autoClone() and stores it.
        // Every later call returns that same object, so all callers share one instance.
        if (centerCropCache == null) {
            centerCropCache = (new GlideRequestOptions()).centerCrop().autoClone();
        }
        return centerCropCache;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions circleCropTransform() {
        // Same lazy pattern, built with circleCrop() and kept in circleCropCache.
        if (circleCropCache == null) {
            circleCropCache = (new GlideRequestOptions()).circleCrop().autoClone();
        }
        return circleCropCache;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions fitCenterTransform() {
        // Same lazy pattern, built with fitCenter() and kept in fitCenterCache.
        if (fitCenterCache == null) {
            fitCenterCache = (new GlideRequestOptions()).fitCenter().autoClone();
        }
        return fitCenterCache;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions centerInsideTransform() {
        // Same lazy pattern, built with centerInside() and kept in centerInsideCache.
        if (centerInsideCache == null) {
            centerInsideCache = (new GlideRequestOptions()).centerInside().autoClone();
        }
        return centerInsideCache;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions noAnimation() {
        // Same lazy pattern, built with dontAnimate() and kept in noAnimationCache.
        if (noAnimationCache == null) {
            noAnimationCache = (new GlideRequestOptions()).dontAnimate().autoClone();
        }
        return noAnimationCache;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions noTransformation() {
        // Same lazy pattern, built with dontTransform() and kept in noTransformCache.
        if (noTransformCache == null) {
            noTransformCache = (new GlideRequestOptions()).dontTransform().autoClone();
        }
        return noTransformCache;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        // The Bitmap transformation goes through transform, not optionalTransform, although both
        // take Transformation<Bitmap>.
        return (new GlideRequestOptions()).transform(transformation);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // This and the overrides below narrow the return type with a cast that relies on the
        // superclass returning a GlideRequestOptions; sizeMultiplierOf() reaches this one.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        // Reached from skipMemoryCacheOf() on a fresh instance.
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        // Reached from decodeTypeOf() on a fresh instance.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        // No factory here calls theme; it is reached only by chaining on an instance.
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        // Called once by noTransformation() when its cached instance is built.
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions timeout(@IntRange(from = 0L) int timeout) {
        // Reached from timeoutOf(), whose lower bound of 0 is repeated here.
        return (GlideRequestOptions) super.timeout(timeout);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // Reached from diskCacheStrategyOf() on a fresh instance.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Java allows @SafeVarargs on instance methods only when they are final or private, which
        // is why this method and transform(Transformation...) are final.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions dontAnimate() {
        // Called once by noAnimation() when its cached instance is built.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Class<Y> and Transformation<Y> share Y, so the transformation must match the resource
        // class at compile time; optionalTransform below has the same shape.
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // These two take a single flag, and no factory here calls either of them.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        // Called once by centerInsideTransform() when its cached instance is built.
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        // Called once by fitCenterTransform() when its cached instance is built.
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        // Called once by circleCropTransform() when its cached instance is built.
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        // Called once by centerCropTransform() when its cached instance is built.
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0L) long frameTimeMicros) {
        // Reached from frameOf(), with the same lower bound of 0.
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        // Reached from downsampleOf() on a fresh instance.
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        // Reached from encodeFormatOf() on a fresh instance.
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // Reached from encodeQualityOf(), with the same range of 0 to 100.
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        // Takes a resource id like placeholder(int), which backs placeholderRes(); no factory here
        // calls fallback.
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        // The Drawable counterpart of fallback(int), which is also not called by any factory here.
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Reached from optionWithValue() on a fresh instance.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        // Takes no arguments, and no factory here calls it.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key signature) {
        // Reached from signatureOf() on a fresh instance.
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        // Reached from placeholderOf(Drawable) on a fresh instance.
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean skipMemoryCache) {
        // Takes a single flag, and no factory here calls it.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(skipMemoryCache);
    }

    @Override
    @NonNull
    public GlideRequestOptions lock() {
        // lock and the four optional crops take no arguments, and no factory here calls any of
        // them.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        // Reached from placeholderRes() on a fresh instance.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        // Takes a Bitmap transformation like transform, but bitmapTransform() goes through
        // transform instead.
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions override(int size) {
        // Reached from overrideSize(), which passes one int.
        return (GlideRequestOptions) super.override(size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions override(int width, int height) {
        // Reached from overrideDimensions(), which passes width and height.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        // Reached from errorRes() on a fresh instance.
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        // Reached from errorOf(Drawable) on a fresh instance.
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        // Reached from option() on a fresh instance.
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Accepts a BaseRequestOptions with any type argument and narrows the return value like the
        // other overrides.
        return (GlideRequestOptions) super.apply(o);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequestOptions autoClone() {
        // Called last by every cached factory, so each cached instance is the value returned from
        // autoClone().
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        // Reached from priorityOf() on a fresh instance.
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    public GlideRequestOptions clone() {
        // Cloneable lets the superclass clone proceed, and the cast gives callers this type
        // without a cast of their own.
        return (GlideRequestOptions) super.clone();
    }
}
