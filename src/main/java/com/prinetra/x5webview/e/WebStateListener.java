/*
 * What a page host hears from BrowserFragment: init once the web view is built (before the first
 * load), the page title, each navigation it may take over, and the end of each page load.
 */
package com.prinetra.x5webview.e;

import android.webkit.WebView;

public interface WebStateListener {
    void init(WebView webView);

    void onReceivedTitle(WebView webView, String title);

    /** true: the host handles the url itself and the web view does not load it. */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onCheckStatusAfterFinish(WebView webView);
}
