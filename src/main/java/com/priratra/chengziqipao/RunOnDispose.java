/*
 * Adapts a Kotlin lambda into a DisposableEffectResult, so code can return it from a
 * DisposableEffect block and have the lambda run when that effect is disposed.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.DisposableEffectResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RunOnDispose implements DisposableEffectResult {
    public final Function0<Unit> callback;

    public RunOnDispose(Function0<Unit> disposeCallback) {
        this.callback = disposeCallback;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Forwards disposal to the callback given at construction. A null callback would throw a
        // NullPointerException here.
        this.callback.invoke();
    }
}
