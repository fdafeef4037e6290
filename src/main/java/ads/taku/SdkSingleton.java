/*
 * Holds the instance AdManager creates lazily; adjustFlags turns 0x3 into 0x43 and leaves 0x1 as
 * is.
 */
package ads.taku;

import androidx.lifecycle.LifecycleObserver;

public final class SdkSingleton implements LifecycleObserver {
    public static SdkSingleton instance;

    // 设置了 0x2 标志位时，同时加上 0x40
    public static final int adjustFlags(int flags) {
        return (flags & 2) != 0 ? flags | 0x40 : flags;
    }
}
