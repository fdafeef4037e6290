/*
 * Feeds a WebView's navigation callbacks into Compose state and steers where its links go. Page
 * starts and finishes add and remove URLs in the shared pendingRequests set, and loadingState
 * stays true until that set empties or a main-frame error drains it. Main-frame http and https
 * navigations are reissued through HttpUtil.resolve with the headers map when that changes the URL
 * or there are headers to send. Any other scheme raises closeState, calls onBack, or is handed to
 * the system as a view intent.
 */
package com.priratra.chengziqipao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.compose.runtime.MutableState;

import com.priratra.chengziqipao.api.util.HttpUtil;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * The welfare page's client: keeps the page and loading states and the pending page loads, sends
 * the headers with each page navigation (through HttpUtil.resolve), and takes the page's
 * "close"/"back" links; other schemes go to the app that handles them. Mode 0 serves a reused
 * WebView, 1 a new one.
 */
public final class WelfareWebViewClient extends WebViewClient {
    public final MutableState<String> pageState;
    public final Context ctx;
    /**
     * URLs of page loads that have started but not yet finished or failed. Because this is a set,
     * two starts of the same URL collapse into one entry, so the first finish clears both.
     */
    public final Set<String> pendingRequests;
    public final Context context;
    public final Function0 onBack;
    public final MutableState<Boolean> loadingState;
    public final MutableState<Boolean> closeState;
    public final Map<String, String> headers;
    public final MutableState<WebView> webViewState;
    public final MutableState<String> loadedUrlState;
    public final String baseUrl;
    public final int mode;

    public WelfareWebViewClient(MutableState<String> pageState, Context ctx, Set<String> pendingRequests, Context context,
                                Function0 onBack, MutableState<Boolean> loadingState, MutableState<Boolean> closeState,
                                Map<String, String> headers, MutableState<WebView> webViewState,
                                MutableState<String> loadedUrlState, String baseUrl, int mode) {
        this.pageState = pageState;
        this.ctx = ctx;
        this.pendingRequests = pendingRequests;
        this.context = context;
        this.onBack = onBack;
        this.loadingState = loadingState;
        this.closeState = closeState;
        this.headers = headers;
        this.webViewState = webViewState;
        this.loadedUrlState = loadedUrlState;
        this.baseUrl = baseUrl;
        this.mode = mode;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pendingRequests.add(url);
        loadingState.setValue(Boolean.TRUE);
        pageState.setValue(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pendingRequests.remove(url);
        // Other loads still in the set keep loading on, e.g. a second page start that has not
        // finished yet.
        if (pendingRequests.isEmpty()) {
            loadingState.setValue(Boolean.FALSE);
        }
        loadedUrlState.setValue(url);
        // mode only picks the log text here.
        switch (mode) {
            case 0:
                Log.i("WelfareWebView", "复用 WebView 页面加载完成: " + url);
                break;
            default:
                Log.i("WelfareWebView", "页面加载完成: " + url);
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-frame and resource errors leave the state alone; only a failed main document counts
        // as a finished load.
        if (request.isForMainFrame()) {
            pendingRequests.remove(request.getUrl().toString());
            loadingState.setValue(Boolean.valueOf(!pendingRequests.isEmpty()));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String target = HttpUtil.resolve(url);
            // Returning false lets the WebView load the URL itself. That always happens for
            // sub-frames, and for main frames when resolve left the URL unchanged and there are no
            // headers to add. Otherwise the navigation is cancelled and reloaded, so a non-empty
            // headers map turns every main-frame link into loadUrl(target, headers).
            if (!request.isForMainFrame() || (target.equals(url) && headers.isEmpty())) {
                return false;
            }
            view.loadUrl(target, headers);
            return true;
        }
        // The page's own commands: <scheme>://close leaves the page, <scheme>://back goes back.
        if ("close".equalsIgnoreCase(uri.getHost())) {
            closeState.setValue(Boolean.TRUE);
            return true;
        }
        if ("back".equalsIgnoreCase(uri.getHost())) {
            onBack.invoke();
            return true;
        }
        // The new-task flag is needed because ctx need not be an Activity. With no app for the
        // scheme the link is only logged, and true is still returned so the WebView never tries to
        // load the scheme itself.
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("WelfareWebView", "no app for " + url);
        }
        return true;
    }
}
