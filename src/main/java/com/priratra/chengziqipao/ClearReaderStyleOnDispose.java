/*
 * A Compose disposal callback that clears the shared reader menu style when its effect leaves
 * composition.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

public final class ClearReaderStyleOnDispose implements DisposableEffectResult {
    public ClearReaderStyleOnDispose() {
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Resets the shared static style on disposal so no stale style outlives this composable.
        ReaderMenuStyles.currentStyle = null;
    }
}
