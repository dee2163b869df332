/*
 * Keeps one OkHttpClient, built when the class loads, that logs full request and response bodies
 * through LogChunks under a fixed tag, and builds Retrofit instances on top of it.
 */
package com.prinetra.app.common_util.net;

import com.prinetra.app.common_util.helper.LogChunks;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@Deprecated
public class RetrofitProvider {
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String s) {
                    LogChunks.Companion.printChunks("xtl_retrofit_msg", s);
                }
            }).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Each call makes a new Retrofit for the given base URL, but all of them share the one client,
     * so its logging interceptor and connections are reused.
     */
    public static Retrofit createRetrofit(HttpUrl httpUrl) {
        Retrofit r= new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(httpUrl)
                .client(getClient())
                .build();
        return r;
    }
}
