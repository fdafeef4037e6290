package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

import callbacks.DisposeCallback;

public final class AppScaffoldKt$AppScaffold$lambda$110$0$$inlined$onDispose$1 implements DisposableEffectResult {
    public final DisposeCallback callback;

    public AppScaffoldKt$AppScaffold$lambda$110$0$$inlined$onDispose$1(DisposeCallback disposeCallback) {
        this.callback = disposeCallback;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Forwards disposal to the callback given at construction. A null callback would throw a
        // NullPointerException here.
        this.callback.invoke();
    }
}
