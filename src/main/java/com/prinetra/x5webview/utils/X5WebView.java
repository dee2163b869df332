/*
 * The app's X5 web view. The TBS SDK draws with the X5 core when one is installed and falls back
 * to the system WebView otherwise; callers set up its settings and bridges themselves.
 */
package com.prinetra.x5webview.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
