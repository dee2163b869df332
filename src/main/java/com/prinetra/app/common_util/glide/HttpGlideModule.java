/*
 * Registers, for g_2 models read as InputStream, a factory built around the OkHttpClient held in
 * the RxHttpUtils config. The HttpApi service is created through RxHttpUtils first, before that
 * config is read.
 */
package com.prinetra.app.common_util.glide;

import android.content.Context;

import androidx.annotation.j0;

import com.bumptech.glide.j;
import com.bumptech.glide.load.q.g_2;
import com.pridavio.common_http.RxHttpUtils;

import java.io.InputStream;

/**
 * Description:
 * 使用 RxHttpUtils 中的 OkHttpClient 作为 Glide 的网络通道。
 */


@com.bumptech.glide.n.c_2
public class HttpGlideModule extends com.bumptech.glide.q.a_2 {


    @Override
    public void b(@j0 Context context, @j0 com.bumptech.glide.c_2 glide, @j0 j glideRegistry) {
        RxHttpUtils.createApi(HttpApi.class);
        glideRegistry.y(g_2.class,
                InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c_2.a_2(RxHttpUtils.getInstance().config().getOkHttpClient()));
    }
}
