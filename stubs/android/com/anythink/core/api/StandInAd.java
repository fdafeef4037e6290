/*
 * Part of the stand-in for the AnyThink (Taku) ad SDK, because the vendor SDK can't be had here.
 * What the three ad kinds share: an ad loads on the main looper after a short delay (only once
 * ATSDK.init has run and with a placement id), gets its own eCPM and request id, is ready until
 * shown, and a show gets its own show id.
 */
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.UUID;

public abstract class StandInAd {
    public static final long LOAD_DELAY_MS = 100;
    private static final Random RANDOM = new Random();
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String placementId;
    protected ATAdInfo info;
    protected boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    /** Loads after LOAD_DELAY_MS; then onLoaded, or onFailed with the reason. */
    protected void startLoad() {
        MAIN.postDelayed(() -> {
            if (!ATSDK.isInited()) {
                onFailed(new AdError("2002", "SDK not initialized"));
            } else if (placementId == null || placementId.isEmpty()) {
                onFailed(new AdError("2003", "placement id is empty"));
            } else {
                // eCPM 0.50 .. 50.00, two decimals
                double ecpm = (50 + RANDOM.nextInt(4951)) / 100.0;
                info = new ATAdInfo(ecpm, "StandInNetwork", UUID.randomUUID().toString(), placementId, null);
                ready = true;
                onLoaded();
            }
        }, LOAD_DELAY_MS);
    }

    /** Takes the ready ad for a show: it is no longer ready, and the info carries a show id. */
    protected ATAdInfo takeForShow() {
        ready = false;
        return new ATAdInfo(info.getEcpm(), info.getNetworkName(), info.getRequestId(), placementId,
                UUID.randomUUID().toString());
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AdError error);
}
