/*
 * Builds the full-screen view for a web page from a Context: a FrameLayout holding a WebView with
 * two small round buttons over it. A WebView passed in is detached from its old parent and reused;
 * with none, a new one is created with JavaScript on and caching off. Both paths register a
 * JsBridge, a StaticJsBridge and a WelfareWebViewClient that share the same state objects, then
 * publish the WebView through webViewState. A reused view gets a DelayedReloadTask after 100 ms,
 * while a new one loads the URL from buildPageUrl with the extra headers.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.compose.runtime.MutableState;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class WebViewLayoutFactory implements Function1 {
    public final Function3 bridgeCallback;
    public final String baseUrl;
    public final Context context;
    /**
     * Passed to the client and to the back button's listener.
     */
    public final MutableState closeState;
    public final MutableState loadedUrlState;
    public final Map headers;
    public final MutableState loadingState;
    public final Function0 onBack;
    public final MutableState pageState;
    public final Set pendingRequests;
    public final String initialUrl;
    public final MutableState webViewState;
    /**
     * Optional WebView to reuse; null means a new one is built.
     */
    public final WebView webView;

    public WebViewLayoutFactory(WebView webView, String initialUrl, Map<String, String> headers, Function3 bridgeCallback, Context context, MutableState<String> loadedUrlState, MutableState<String> pageState, Set<String> pendingRequests, Function0 onBack, MutableState<Boolean> loadingState, MutableState<Boolean> closeState, MutableState<WebView> webViewState, String baseUrl) {
        this.webView = webView;
        this.initialUrl = initialUrl;
        this.headers = headers;
        this.bridgeCallback = bridgeCallback;
        this.context = context;
        this.loadedUrlState = loadedUrlState;
        this.pageState = pageState;
        this.pendingRequests = pendingRequests;
        this.onBack = onBack;
        this.loadingState = loadingState;
        this.closeState = closeState;
        this.webViewState = webViewState;
        this.baseUrl = baseUrl;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The Context argument builds the views; the context field goes only to StaticJsBridge and
        // the client.
        Context ctx = (Context) obj;
        FrameLayout layout = new FrameLayout(ctx);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebView webView = this.webView;
        String initialUrl = this.initialUrl;
        Map headers = this.headers;
        Function3 bridgeCallback = this.bridgeCallback;
        Context context = this.context;
        MutableState loadedUrlState = this.loadedUrlState;
        MutableState pageState = this.pageState;
        Set pendingRequests = this.pendingRequests;
        Function0 onBack = this.onBack;
        MutableState loadingState = this.loadingState;
        MutableState closeState = this.closeState;
        MutableState webViewState = this.webViewState;
        String baseUrl = this.baseUrl;
        WebView webView2 = null;
        if (webView != null) {
            // Reuse the preloaded WebView: detach it from its old parent and rebind bridges and client.
            ViewParent parent = webView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                // A View already in a parent cannot be added to another; addView below would throw
                // IllegalStateException.
                viewGroup.removeView(webView);
            }
            // Uses the same interface names as a new view; the LoadedUrlCallback variant is 14
            // here and 15 there.
            webView.addJavascriptInterface(new JsBridge(webView, new LoadedUrlCallback(14, loadedUrlState), bridgeCallback), "FangTangBridge");
            webView.addJavascriptInterface(new StaticJsBridge(webView, context), "StaticBridge");
            // The last argument is 0 for a reused view and 1 for a new one.
            webView.setWebViewClient(new WelfareWebViewClient(pageState, ctx, pendingRequests, context, onBack, loadingState, closeState, headers, webViewState, loadedUrlState, baseUrl, 0));
            String url = webView.getUrl();
            // A view that has loaded nothing reports null, so pageState falls back to initialUrl.
            if (url == null) {
                url = initialUrl;
            }
            pageState.setValue(url);
            Log.i("WelfarePreloader", "复用预加载 WebView, 当前页面: " + webView.getUrl());
            webView2 = webView;
        } else {
            WebView webView3 = new WebView(ctx);
            webView3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WebSettings settings = webView3.getSettings();
            // JavaScript must be on for page scripts to call the registered interfaces.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Together with the wide viewport, pages are laid out wide and zoomed out to fit the
            // screen width.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            // Together with clearCache(true) below, each new WebView
            // starts with no cached content.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDatabaseEnabled(true);
            // A secure page loads no plain-http script or frame.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // Passing true also deletes the disk cache files, not only the memory cache.
            webView3.clearCache(true);
            webView3.clearHistory();
            webView3.addJavascriptInterface(new JsBridge(webView3, new LoadedUrlCallback(15, loadedUrlState), bridgeCallback), "FangTangBridge");
            webView3.addJavascriptInterface(new StaticJsBridge(webView3, context), "StaticBridge");
            webView2 = webView3;
            // The client is set before the first load at the end of this method.
            webView2.setWebViewClient(new WelfareWebViewClient(pageState, ctx, pendingRequests, context, onBack, loadingState, closeState, headers, webViewState, loadedUrlState, baseUrl, 1));
        }
        ImageView ivPrev = new ImageView(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ReaderMenuStyles.dpToPx(ctx, 20), ReaderMenuStyles.dpToPx(ctx, 20));
        // A 20dp square placed 10dp from the top and start
        // edges.
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.topMargin = ReaderMenuStyles.dpToPx(ctx, 10);
        lp.setMarginStart(ReaderMenuStyles.dpToPx(ctx, 10));
        ivPrev.setLayoutParams(lp);
        ivPrev.setImageDrawable(ContextCompat.getDrawable(ctx, android.R.drawable.ic_media_previous));
        // The icon is tinted white at alpha 0x66 over a circular fill of white
        // at alpha 0x33.
        ivPrev.setColorFilter(Color.parseColor("#66FFFFFF"));
        GradientDrawable bgPrev = new GradientDrawable();
        bgPrev.setShape(GradientDrawable.OVAL);
        bgPrev.setColor(Color.parseColor("#33FFFFFF"));
        ivPrev.setBackground(bgPrev);
        // A 4dp padding on every side leaves a 12dp area for the icon inside the 20dp circle.
        ivPrev.setPadding(ReaderMenuStyles.dpToPx(ctx, 4), ReaderMenuStyles.dpToPx(ctx, 4), ReaderMenuStyles.dpToPx(ctx, 4), ReaderMenuStyles.dpToPx(ctx, 4));
        ivPrev.setOnClickListener(new WebBackClickListener(webView2, closeState, 1));
        // Added before the buttons, so FrameLayout draws the buttons on top of the page.
        layout.addView(webView2);
        layout.addView(ivPrev);
        ImageView ivClose = new ImageView(ctx);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ReaderMenuStyles.dpToPx(ctx, 20), ReaderMenuStyles.dpToPx(ctx, 20));
        // Mirrors the back button on the other side.
        lp2.gravity = Gravity.TOP | Gravity.END;
        lp2.topMargin = ReaderMenuStyles.dpToPx(ctx, 10);
        lp2.setMarginEnd(ReaderMenuStyles.dpToPx(ctx, 10));
        ivClose.setLayoutParams(lp2);
        ivClose.setImageDrawable(ContextCompat.getDrawable(ctx, android.R.drawable.ic_menu_close_clear_cancel));
        ivClose.setColorFilter(Color.parseColor("#66FFFFFF"));
        GradientDrawable bgClose = new GradientDrawable();
        bgClose.setShape(GradientDrawable.OVAL);
        bgClose.setColor(Color.parseColor("#33FFFFFF"));
        ivClose.setBackground(bgClose);
        ivClose.setPadding(ReaderMenuStyles.dpToPx(ctx, 4), ReaderMenuStyles.dpToPx(ctx, 4), ReaderMenuStyles.dpToPx(ctx, 4), ReaderMenuStyles.dpToPx(ctx, 4));
        // The close button gets a ClosePageListener built with onBack.
        ivClose.setOnClickListener(new ClosePageListener(2, onBack));
        layout.addView(ivClose);
        // Published before loading starts, so the state holds the view for the whole load.
        webViewState.setValue(webView2);
        if (webView != null) {
            Log.i("WelfareWebView", "复用 WebView，重新加载页面以确保 JS Bridge 正确绑定");
            // Interfaces added to a WebView reach page scripts only after the next page load; the
            // reused view gets a DelayedReloadTask posted 100 ms later instead of a fresh loadUrl.
            webView2.postDelayed(new DelayedReloadTask(webView2, 0), 100L);
        } else {
            // A new view loads the URL built from baseUrl and initialUrl, sending the extra
            // headers.
            webView2.loadUrl(ReaderMenuStyles.buildPageUrl(baseUrl, initialUrl), headers);
        }
        return layout;
    }
}
