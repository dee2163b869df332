/*
 * Registers, for GlideUrl models read as InputStream, a factory built around the OkHttpClient held in
 * the RxHttpUtils config. The HttpApi service is created through RxHttpUtils first, before that
 * config is read.
 */
package com.prinetra.app.common_util.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.pridavio.common_http.RxHttpUtils;

import java.io.InputStream;

/**
 * Description:
 * 使用 RxHttpUtils 中的 OkHttpClient 作为 Glide 的网络通道。
 */


@com.bumptech.glide.annotation.GlideModule
public class HttpGlideModule extends com.bumptech.glide.module.AppGlideModule {


    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry glideRegistry) {
        RxHttpUtils.createApi(HttpApi.class);
        glideRegistry.replace(GlideUrl.class,
                InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(RxHttpUtils.getInstance().config().getOkHttpClient()));
    }
}
