package com.priratra.chengziqipao;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;

// Mode 0 scrolls a lazy list on the given scope; mode 1 builds one child descriptor per entry name.
public final class LazyScrollOrDescriptorTask implements Function0 {
    /**
     * mode picks the branch in invoke. first and second are cast to different types in each mode.
     */
    public final int mode;
    public final int count;
    public final Object first;
    public final Object second;

    public LazyScrollOrDescriptorTask(CoroutineScope scope, LazyListState lazyListState, int index) {
        this.mode = 0;
        this.first = scope;
        this.second = lazyListState;
        this.count = index;
    }

    public LazyScrollOrDescriptorTask(int childCount, String packageName, SerialDescriptor rawSerializer) {
        this.mode = 1;
        this.count = childCount;
        this.first = packageName;
        this.second = rawSerializer;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Returns as soon as the coroutine is launched; the scrolling work runs later in
                // the scope.
                BuildersKt.launch((CoroutineScope) this.first, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) ->
                        AdStatePoller.Companion.scrollTo((LazyListState) this.second, this.count).invoke((Continuation) cont));
                return Unit.INSTANCE;
            default:
                String basePackage = (String) this.first;
                SerialDescriptor holder = (SerialDescriptor) this.second;
                // holder must have at least count elements. For package "a.b" and name "X",
                // the child is named "a.b.X". With a count of 0 the result is an empty array.
                int N = this.count;
                SerialDescriptor[] children = new SerialDescriptor[N];
                for (int i = 0; i < N; i++) {
                    children[i] = SerialDescriptorsKt.buildSerialDescriptor(
                            basePackage + "." + holder.getElementName(i), StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], b -> Unit.INSTANCE);
                }
                return children;
        }
    }
}
