package com.priratra.chengziqipao;

import androidx.compose.foundation.lazy.LazyListState;

import core.UnitResult;
import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;
import descriptorkinds.SerialDescriptorTypes;
import descriptors.SerialDescriptorHolder;
import descriptors.SerialDescriptorSource;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;
import util.CollectionUtils;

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

    public LazyScrollOrDescriptorTask(int childCount, String packageName, SerialDescriptorSource rawSerializer) {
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
                CoroutineBuilders.launch((CoroutineScope) this.first, null, null, new AdStatePoller((LazyListState) this.second,
                        this.count, null, 2), 3);
                return UnitResult.INSTANCE;
            default:
                String basePackage = (String) this.first;
                SerialDescriptorHolder holder = (SerialDescriptorSource) this.second;
                // holder.names must have at least count entries. For package "a.b" and name "X",
                // the child is named "a.b.X". With a count of 0 the result is an empty array.
                int N = this.count;
                SerialDescriptor[] children = new SerialDescriptor[N];
                for (int i = 0; i < N; i++) {
                    children[i] = CollectionUtils.createDescriptor(
                            basePackage + "." + holder.names[i], SerialDescriptorTypes.ENTRY_KIND, new SerialDescriptor[0]);
                }
                return children;
        }
    }
}
