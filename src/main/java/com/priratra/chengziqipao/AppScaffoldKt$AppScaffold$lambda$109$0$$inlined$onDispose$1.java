package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

public final class AppScaffoldKt$AppScaffold$lambda$109$0$$inlined$onDispose$1 implements DisposableEffectResult {
    public AppScaffoldKt$AppScaffold$lambda$109$0$$inlined$onDispose$1() {
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Clears the global hook so back presses stop reaching this composable once it leaves
        // composition.
        AppHolder.backInterceptor = null;
    }
}
