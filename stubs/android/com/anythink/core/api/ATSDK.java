/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATSDK, because the vendor SDK can't be had here. Only
 * the members the project calls. init keeps the app id and key; ads created afterwards can load.
 */
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    static volatile String appId;
    static volatile String appKey;
    static volatile boolean networkLogDebug;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    /** Whether init was called with an app id and key (an ad loads only then). */
    public static boolean isInited() {
        return appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }
}
