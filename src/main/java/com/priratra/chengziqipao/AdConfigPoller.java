/*
 * Adapts pollAdConfig to the Function2 shape of a coroutine block. invoke passes the activity and
 * the caller's continuation straight through and returns pollAdConfig's result, which may be the
 * suspension marker.
 */
package com.priratra.chengziqipao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine block MainActivity launches: runs pollAdConfig for the activity.
 */
final class AdConfigPoller implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final MainActivity activity;

    AdConfigPoller(MainActivity activity, Continuation<? super Unit> completion) {
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return AdConfigPollerKt.pollAdConfig(this.activity, continuation);
    }
}
