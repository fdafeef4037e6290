/*
 * JavaScript bridge whose four annotated methods can be called from page script. Each method posts
 * a WebViewActionRunnable with its own code, and the runnable gets this bridge to reach the view
 * and context. Such calls arrive on a WebView-owned background thread, so posting moves the work
 * onto the view's UI thread.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * "StaticBridge": page actions that run script in the WebView, posted to its thread as
 * WebViewActionRunnable 0 (close settings), 1 (open listen), 2 (toggle night mode), 3 (open settings).
 */
public final class StaticJsBridge {
    public final WebView webView;
    public final Context context;

    public StaticJsBridge(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @JavascriptInterface
    public void closeSettings() {
        webView.post(new WebViewActionRunnable(this, 0));
    }

    @JavascriptInterface
    public void openListen() {
        webView.post(new WebViewActionRunnable(this, 1));
    }

    @JavascriptInterface
    public void toggleNightMode() {
        webView.post(new WebViewActionRunnable(this, 2));
    }

    @JavascriptInterface
    public void openSettings() {
        webView.post(new WebViewActionRunnable(this, 3));
    }
}
