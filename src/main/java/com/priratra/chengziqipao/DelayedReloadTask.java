/*
 * A Runnable, posted with a delay, that reloads its WebView. The switch has only a default branch,
 * so mode never changes the outcome.
 */
package com.priratra.chengziqipao;

import android.webkit.WebView;

/** Posted delayed: mode 0 reloads the WebView (so bridges bound to a reused WebView take effect). */
public final class DelayedReloadTask implements Runnable {
    public final WebView webView;
    public final int mode;

    public DelayedReloadTask(WebView webView, int mode) {
        this.webView = webView;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                this.webView.reload();
                break;
        }
    }
}
