/*
 * The base URLs the app has named, by key (createApi(key, url, cls) and UpdatePrompt add them).
 */
package com.pridavio.common_http.manage;

import java.util.HashMap;
import java.util.Map;

public class RxUrlManager {
    private static final RxUrlManager instance = new RxUrlManager();
    private final Map<String, String> urls = new HashMap<>();

    public static RxUrlManager getInstance() {
        return instance;
    }

    public synchronized RxUrlManager addUrl(String key, String url) {
        urls.put(key, url);
        return this;
    }
}
