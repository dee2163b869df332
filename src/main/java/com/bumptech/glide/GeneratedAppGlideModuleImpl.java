/*
 * The class Glide's annotation processor generates for the app's @GlideModule (common_util's
 * HttpGlideModule); the build runs no annotation processor, so the project holds it. Glide looks it
 * up by this name and so loads images through the app's OkHttp client and its session cookies
 * (the login captcha belongs to the session that fetched it).
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prinetra.app.common_util.glide.HttpGlideModule;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final HttpGlideModule appGlideModule = new HttpGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
