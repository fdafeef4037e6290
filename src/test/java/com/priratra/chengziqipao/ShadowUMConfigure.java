/*
 * Replaces UMConfigure.getUMIDString with a call counter, so code asking for the id receives it
 * only on the fourth call and after.
 */
package com.priratra.chengziqipao;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Umeng SDK's umid as a device hands it out: all zeros while the SDK is not ready (its first
 * three polls), then an id. On this host the real SDK gives none.
 */
@Implements(UMConfigure.class)
public class ShadowUMConfigure {
    /**
     * Counted across all calls in the process; nothing here resets it.
     */
    private static int polls;

    @Implementation
    protected static synchronized String getUMIDString(Context context) {
        // synchronized keeps concurrent callers from reading the same count.
        return ++polls <= 3 ? "000" : "umid-1";
    }
}
