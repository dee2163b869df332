/*
 * Tests BrowserFragment inside a plain FragmentActivity whose content is two frames, one for the
 * web page and one for full-screen video. The Page subclass logs each hook in the order it
 * arrives. One list therefore shows that init runs when the fragment is created and that title,
 * URL and page-finished events from the platform clients reach the fragment. The video test checks
 * that a custom view moves into the video frame and hides the web frame, and that without a video
 * layout id the request is refused through its callback.
 */
package com.prinetra.x5webview.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {
    public static class Page extends BrowserFragment {
        final List<String> events = new ArrayList<>();

        @Override
        public void init(WebView webView) {
            events.add("init");
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            events.add("title " + title);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            events.add("url " + url);
            return url.startsWith("tmast://");
        }

        @Override
        public void onCheckStatusAfterFinish(WebView webView) {
            events.add("finished");
        }
    }

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity and
     * frames.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final FrameLayout web = new FrameLayout(activity);
    private final FrameLayout video = new FrameLayout(activity);

    /**
     * Builds the two-frame layout on first use only; a later call reuses it and adds another
     * fragment into the web frame.
     */
    private Page open(int videoId) {
        if (web.getParent() == null) {
            LinearLayout root = new LinearLayout(activity);
            // The ids 1001 and 1002 are the same values passed to createArguments as the web frame
            // and the video layout id.
            web.setId(1001);
            video.setId(1002);
            root.addView(web);
            root.addView(video);
            activity.setContentView(root);
        }
        Page page = new Page();
        page.setArguments(BrowserFragment.createArguments(true, "http://127.0.0.1:8080/p.html", false, 1001, videoId, false));
        // commitNow runs the fragment's lifecycle at once, so mWebView exists when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(1001, page).commitNow();
        return page;
    }

    @Test
    public void loadsUrlAndReportsStateToListener() {
        Page page = open(1002);
        WebView webView = page.mWebView;
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1:8080/p.html", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().supportZoom());
        // Zoom is off and the cache is bypassed.
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());

        shadow.getWebChromeClient().onReceivedTitle(webView, "Shop");
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tmast://x"));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/q"));
        shadow.getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8080/p.html");
        // The order shows init came before any page event and that both URLs reached the hook,
        // whichever value it returned.
        assertEquals(List.of("init", "title Shop", "url tmast://x", "url http://127.0.0.1:8080/q", "finished"), page.events);
    }

    @Test
    public void fullScreenVideoSwapsLayoutsOrIsRefusedWithoutOne() {
        WebChromeClient chrome = shadowOf(open(1002).mWebView).getWebChromeClient();
        View player = new View(activity);
        boolean[] hidden = {false};
        // The callback sets a flag that shows whether the fragment gave up the custom view.
        chrome.onShowCustomView(player, () -> hidden[0] = true);
        assertSame(player, video.getChildAt(0));
        assertEquals(View.GONE, web.getVisibility());
        chrome.onHideCustomView();
        assertEquals(0, video.getChildCount());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Hiding restores the layout without calling the callback.
        assertFalse(hidden[0]);

        WebChromeClient noVideo = shadowOf(open(0).mWebView).getWebChromeClient();
        noVideo.onShowCustomView(player, () -> hidden[0] = true);
        // With video id 0 there is no frame for the video, so the fragment refuses at once by
        // calling the callback.
        assertTrue(hidden[0]);
    }
}
