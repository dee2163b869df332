/*
 * Builds the app's OkHttp client (TeacherApplication.createOkHttpClient): headers from a
 * BuildHeadersListener on every request, a cookie store, an HTTP cache in the app's cache folder
 * whose responses are kept for the default cache time, the app's interceptors, timeouts in
 * seconds, and body logging when debug is on.
 */
package com.pridavio.common_http.config;

import android.content.Context;

import com.pridavio.common_http.interfaces.BuildHeadersListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpConfig {

    /**
     * Each setter returns the builder for chaining; every build call makes a new client from the
     * current values.
     */
    public static class Builder {
        /**
         * 10 x 1024 x 1024 = 10485760 bytes, the size limit of the disk cache.
         */
        private static final long CACHE_SIZE = 10 * 1024 * 1024;

        private final Context context;
        private BuildHeadersListener headers;
        private boolean cache;
        private TimeUnit cacheUnit = TimeUnit.SECONDS;
        /**
         * Measured in cacheUnit; left at 0 it gives max-age=0.
         */
        private long cacheTime;
        private CookieJar cookieJar;
        /**
         * Empty by default so the loop in build has nothing to add.
         */
        private Interceptor[] interceptors = new Interceptor[0];
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaders(BuildHeadersListener headers) {
            this.headers = headers;
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setCacheUnit(TimeUnit cacheUnit) {
            this.cacheUnit = cacheUnit;
            return this;
        }

        public Builder setDefaultCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public Builder setCookieType(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * Replaces any interceptors given earlier rather than adding to them.
         */
        public Builder setAddInterceptor(Interceptor... interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(long seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpClient build() {
            // Timeouts are always taken as seconds; cacheUnit does not apply to them.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (headers != null) {
                final BuildHeadersListener listener = headers;
                // Added first, so it runs before the app's interceptors and the logger;
                // buildHeaders is called on every request, and request.header replaces an existing
                // header of the same name.
                builder.addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : listener.buildHeaders().entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                });
            }
            // Without a jar OkHttp keeps its default, which stores no cookies.
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            if (cache) {
                // Truncated to whole seconds: 2 with TimeUnit.MINUTES gives 120 and the header
                // "public, max-age=120"; 500 milliseconds gives 0.
                final long maxAge = cacheUnit.toSeconds(cacheTime);
                builder.cache(new Cache(new File(context.getCacheDir(), "http_cache"), CACHE_SIZE));
                builder.addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build());
            }
            // The app's interceptors run in the order given, after the header interceptor.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Added last, so it logs each request with the headers the earlier interceptors set,
            // along with headers and bodies of both directions.
            if (debug) {
                builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            return builder.build();
        }
    }
}
