/*
 * Base screen for one web page in an X5WebView. The subclass gives the layout, which holds an
 * X5WebView with the id mWebView, and sets mHomeUrl before onCreate; onCreate then runs init and
 * loads mHomeUrl. Titles and url loads of the page come back through onReceivedTitle and
 * shouldOverrideUrlLoading, and back goes back in the page history before it leaves the screen.
 */
package com.prinetra.x5webview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinetra.x5webview.utils.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class BrowserActivity extends AppCompatActivity {
    protected X5WebView mWebView;
    protected String mHomeUrl;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mWebView = findViewById(R.id.mWebView);
        init();
        mWebView.loadUrl(mHomeUrl);
    }

    /** Sets the web view up before the first load; subclasses add their bridges after super.init(). */
    protected void init() {
        // the pages talk to the app through script bridges
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return BrowserActivity.this.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                BrowserActivity.this.onReceivedTitle(title);
            }
        });
    }

    protected void onReceivedTitle(String title) {
    }

    /** true: the screen handles the url itself; false: the web view loads it. */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
