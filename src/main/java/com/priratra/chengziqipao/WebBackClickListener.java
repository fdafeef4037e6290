package com.priratra.chengziqipao;

import android.view.View;
import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

/** Mode 1: the welfare page's back button: back in the page's history, else close it. */
public final class WebBackClickListener implements View.OnClickListener {
    public final WebView webView;
    public final MutableState closeState;
    public final int mode;

    public WebBackClickListener(WebView webView, MutableState closeState, int mode) {
        this.webView = webView;
        this.closeState = closeState;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default:
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    this.closeState.setValue(Boolean.TRUE);
                }
                break;
        }
    }
}
