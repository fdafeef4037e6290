/*
 * A Compose disposal callback that drops the global back-press interceptor when its effect leaves
 * composition, so later back presses go to the default handling.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

public final class ClearBackInterceptorOnDispose implements DisposableEffectResult {
    public ClearBackInterceptorOnDispose() {
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Clears the global hook so back presses stop reaching this composable once it leaves
        // composition.
        AppHolder.backInterceptor = null;
    }
}
