/*
 * Wraps a shared PlayerHolder as the result of a DisposableEffect, so the holder's cleanup runs
 * exactly when that effect is disposed. The field holds the same holder object that was passed in.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

public final class ReleasePlayerOnDispose implements DisposableEffectResult {
    public final PlayerHolder state;

    public ReleasePlayerOnDispose(PlayerHolder playerHolder) {
        this.state = playerHolder;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Runs when the composable leaves composition. The player and surface references are
        // dropped before the holder is released.
        this.state.player = null;
        this.state.surface = null;
        this.state.release();
    }
}
