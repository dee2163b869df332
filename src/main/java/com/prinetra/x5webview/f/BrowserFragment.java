/*
 * A fragment that shows one web page in its own system WebView and reports it through the
 * WebStateListener methods, which subclasses implement. createArguments sets the page url, script,
 * zoom and cache, and the two views of the host activity between which a page's full-screen video
 * is switched: the web container is hidden and the video container shows the video until it ends.
 */
package com.prinetra.x5webview.f;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.prinetra.x5webview.e.WebStateListener;

public abstract class BrowserFragment extends Fragment implements WebStateListener {
    /**
     * Bundle keys shared by createArguments and onCreateView; both must use the same keys, or a
     * value reads as its default.
     */
    private static final String JAVA_SCRIPT = "javaScript";
    private static final String URL = "url";
    private static final String ZOOM = "zoom";
    private static final String WEB_LAYOUT_ID = "webLayoutId";
    private static final String VIDEO_LAYOUT_ID = "videoLayoutId";
    private static final String CACHE = "cache";

    /**
     * A new WebView is made for each view the fragment creates, and it is destroyed in
     * onDestroyView, so it is valid only between those two calls.
     */
    protected WebView mWebView;

    /**
     * Pass the result to setArguments before the fragment is added. webLayoutId and videoLayoutId
     * are view ids in the host activity, not in this fragment's own view.
     */
    public static Bundle createArguments(boolean javaScript, String url, boolean zoom,
                                         int webLayoutId, int videoLayoutId, boolean cache) {
        Bundle args = new Bundle();
        args.putBoolean(JAVA_SCRIPT, javaScript);
        args.putString(URL, url);
        args.putBoolean(ZOOM, zoom);
        args.putInt(WEB_LAYOUT_ID, webLayoutId);
        args.putInt(VIDEO_LAYOUT_ID, videoLayoutId);
        args.putBoolean(CACHE, cache);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments every flag reads false, both ids read 0 and the url reads null, so
        // script, zoom and cache are off and no page loads.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mWebView = new WebView(inflater.getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(args.getBoolean(JAVA_SCRIPT));
        settings.setSupportZoom(args.getBoolean(ZOOM));
        settings.setBuiltInZoomControls(args.getBoolean(ZOOM));
        // Cache true uses the normal cache rules; false makes every load skip the cache.
        settings.setCacheMode(args.getBoolean(CACHE) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The subclass's WebStateListener method decides: true means the fragment handles
                // the url and the web view does not load it.
                return BrowserFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs at the end of each page load, so the subclass can check the page state
                // then.
                onCheckStatusAfterFinish(view);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The full-screen view now on screen; non-null means a video is showing, so a second
            // request is refused.
            private View video;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                BrowserFragment.this.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Null when the fragment has no activity or the activity has no view with that id.
                ViewGroup videoLayout = getActivity() == null ? null : getActivity().findViewById(args.getInt(VIDEO_LAYOUT_ID));
                if (videoLayout == null || video != null) {
                    // Refusing still tells the page that full screen ended, so it does not wait
                    // for a view that never shows.
                    callback.onCustomViewHidden();
                    return;
                }
                video = view;
                videoLayout.addView(view);
                videoLayout.setVisibility(View.VISIBLE);
                // The web container is hidden only after the video container is visible, so the
                // two swap in one step.
                showWebLayout(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // Nothing was shown, for example after a refused request, so there is nothing to
                // undo.
                if (video == null) {
                    return;
                }
                ViewGroup videoLayout = getActivity().findViewById(args.getInt(VIDEO_LAYOUT_ID));
                videoLayout.removeView(video);
                videoLayout.setVisibility(View.GONE);
                video = null;
                showWebLayout(View.VISIBLE);
            }

            // Does nothing when the activity has no web container with that id.
            private void showWebLayout(int visibility) {
                View webLayout = getActivity().findViewById(args.getInt(WEB_LAYOUT_ID));
                if (webLayout != null) {
                    webLayout.setVisibility(visibility);
                }
            }
        });
        // The subclass's init runs before the first load, so settings and bridges it adds already
        // apply to that page.
        init(mWebView);
        String url = args.getString(URL);
        // A null url leaves the view blank; a subclass can load a page later through mWebView.
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        super.onDestroyView();
    }
}
