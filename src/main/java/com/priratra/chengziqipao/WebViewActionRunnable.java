/*
 * Runs one of four fixed JavaScript snippets in the host's WebView, chosen by the action code.
 * Code 0 closes the settings panel, 1 and 2 dispatch the openListen and toggleNightMode events,
 * and any other value opens the settings panel. Because it is a Runnable, it can be posted to the
 * WebView's own thread, which evaluateJavascript requires.
 */
package com.priratra.chengziqipao;

import android.webkit.WebView;

public final class WebViewActionRunnable implements Runnable {
    public final int action;
    public final StaticJsBridge host;

    public WebViewActionRunnable(StaticJsBridge staticJsBridge, int action) {
        this.action = action;
        this.host = staticJsBridge;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                WebView webView = this.host.webView;
                webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('closeSettings'))", null);
                // The event is sent first. The optional chaining makes the hide step do nothing
                // when no settings-panel element exists, and the null callback discards both
                // results.
                webView.evaluateJavascript("document.getElementById('settings-panel')?.style && (document.getElementById('settings-panel').style.display='none')", null);
                break;
            case 1:
                this.host.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('openListen'))", null);
                break;
            case 2:
                this.host.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('toggleNightMode'))", null);
                break;
            // Every code other than 0, 1 and 2 ends up here and opens the settings panel.
            default:
                WebView webView2 = this.host.webView;
                webView2.evaluateJavascript("window.dispatchEvent(new CustomEvent('openSettings'))", null);
                webView2.evaluateJavascript("document.getElementById('settings-panel')?.style && (document.getElementById('settings-panel').style.display='block')", null);
                break;
        }
    }
}
