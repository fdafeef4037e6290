/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATInterstitial, because the vendor SDK can't be had
 * here. load() loads after a short delay on the main looper; show() fires show, then close.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATInterstitial extends StandInAd {
    public static final long SHOW_MS = 300;

    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad();
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is ignored in this stub, which only posts the callbacks; the SDK shows the ad
     * full-screen over that activity.
     */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ATAdInfo shown = takeForShow();
        MAIN.post(() -> {
            if (listener != null) listener.onInterstitialAdShow(shown);
        });
        MAIN.postDelayed(() -> {
            if (listener != null) listener.onInterstitialAdClose(shown);
        }, SHOW_MS);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onFailed(AdError error) {
        if (listener != null) listener.onInterstitialAdLoadFail(error);
    }
}
