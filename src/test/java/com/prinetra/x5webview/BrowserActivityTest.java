/*
 * Tests BrowserActivity through a subclass that replaces its layout with a single web view and
 * records page titles. It checks the home URL load, the JavaScript setting, the title and URL
 * hooks, and back handling. The wrapper's inner view here is a platform WebView, so Robolectric's
 * ShadowWebView exposes the clients the activity installed.
 */
package com.prinetra.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.prinetra.x5webview.utils.X5WebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    public static class Page extends BrowserActivity {
        final List<String> titles = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            // The theme and home URL are set before super.onCreate, which loads mHomeUrl as the
            // test's first assertion shows.
            mHomeUrl = "http://127.0.0.1:8080/index.html";
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            // Returns no layout resource, because setContentView below builds the view in code.
            return 0;
        }

        @Override
        public void setContentView(int layoutResID) {
            X5WebView webView = new X5WebView(this, null);
            // The mWebView id lets the activity's lookup by that id find this view.
            webView.setId(R.id.mWebView);
            setContentView(webView);
        }

        @Override
        protected void onReceivedTitle(String title) {
            titles.add(title);
        }

        @Override
        protected boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with the custom scheme are claimed, and other URLs load normally.
            return url.startsWith("bkdx://");
        }
    }

    @Test
    public void loadsHomeUrlAndReportsPageState() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // getView exposes the platform WebView held by the wrapper.
        android.webkit.WebView system = (android.webkit.WebView) page.mWebView.getView();
        ShadowWebView shadow = shadowOf(system);
        assertEquals("http://127.0.0.1:8080/index.html", shadow.getLastLoadedUrl());
        assertTrue(system.getSettings().getJavaScriptEnabled());

        shadow.getWebChromeClient().onReceivedTitle(system, "Notice");
        assertEquals("Notice", page.titles.get(0));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(system, "bkdx://open"));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(system, "http://127.0.0.1:8080/b"));

        // back walks the page history first, then leaves the screen
        shadow.setCanGoBack(true);
        // With history, back goes one page back and the screen stays open.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
