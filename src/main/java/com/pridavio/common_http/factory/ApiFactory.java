/*
 * Holds what RxHttpUtils.config() sets (converter factories, default base URL, OkHttp client) and
 * builds the Retrofit APIs on it. One Retrofit per base URL is kept; any setter drops them so the
 * next createApi uses the new settings. Calls return RxJava 2 types (RxJava2CallAdapterFactory).
 */
package com.pridavio.common_http.factory;

import com.pridavio.common_http.manage.RxUrlManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Keeps one shared set of Retrofit settings and builds API proxies from them. Each createApi call
 * gets a Retrofit cached by its base URL, creating it on first use from the current client and
 * converter factories. Changing the converters or the client empties the cache, so later calls
 * rebuild with the new values.
 */
public class ApiFactory {
    private static final ApiFactory instance = new ApiFactory();

    /**
     * Starts empty, so no converter is added until setConverterFactory is called.
     */
    private Converter.Factory[] converterFactories = new Converter.Factory[0];
    private String baseUrl;
    private OkHttpClient okClient;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static ApiFactory getInstance() {
        return instance;
    }

    public synchronized ApiFactory setConverterFactory(Converter.Factory... factories) {
        converterFactories = factories;
        retrofits.clear();
        return this;
    }

    public synchronized ApiFactory setBaseUrl(String baseUrl) {
        // The cache is not cleared here because it is keyed by URL, so the next createApi(cls)
        // simply looks up or builds the entry for the new URL.
        this.baseUrl = baseUrl;
        return this;
    }

    public synchronized ApiFactory setOkClient(OkHttpClient okClient) {
        this.okClient = okClient;
        retrofits.clear();
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        // Without setOkClient, a default client is created on first use and kept.
        if (okClient == null) {
            okClient = new OkHttpClient();
        }
        return okClient;
    }

    public <K> K createApi(Class<K> cls) {
        return retrofit(baseUrl).create(cls);
    }

    public <K> K createApi(String key, String baseUrl, Class<K> cls) {
        // The key is recorded in RxUrlManager, and this API uses the given URL rather than the
        // default one.
        RxUrlManager.getInstance().addUrl(key, baseUrl);
        return retrofit(baseUrl).create(cls);
    }

    private synchronized Retrofit retrofit(String url) {
        Retrofit retrofit = retrofits.get(url);
        // Two createApi calls with the same URL share one Retrofit until a setter clears the
        // cache.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Factories are added in array order, and Retrofit tries them in that order for each
            // type.
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
            retrofit = builder.build();
            retrofits.put(url, retrofit);
        }
        return retrofit;
    }
}
