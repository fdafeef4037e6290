package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

public final class AppScaffoldKt$AppScaffold$lambda$113$0$$inlined$onDispose$1 implements DisposableEffectResult {
    public AppScaffoldKt$AppScaffold$lambda$113$0$$inlined$onDispose$1() {
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Resets the shared static style on disposal so no stale style outlives this composable.
        ReaderMenuStyles.currentStyle = null;
    }
}
