/*
 * A Kotlin Function1 that stores the reported URL into its state. Every mode takes the same
 * branch, and the value must be a String or the cast fails.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * JsBridge's URL callback, modes 14 (reused WebView) and 15 (new WebView): stores the URL the
 * welfare page reports into its state.
 */
public final class LoadedUrlCallback implements Function1 {
    public final int mode;
    public final MutableState state;

    public LoadedUrlCallback(int mode, MutableState state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(Object url) {
        switch (this.mode) {
            case 14:
            case 15:
            default:
                this.state.setValue((String) url);
                // Returning Unit fulfils the Kotlin function contract for Java callers.
                return Unit.INSTANCE;
        }
    }
}
