/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATRewardVideoAd, because the vendor SDK can't be had
 * here. load() loads after a short delay on the main looper; show() "plays" the ad: play start,
 * play end, reward and close follow on the main looper, each to the listener set at that moment.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATRewardVideoAd extends StandInAd {
    /** How long the stand-in "video" plays before the reward and the close. */
    public static final long PLAY_MS = 300;

    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad();
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready, ready ? info : null);
    }

    /**
     * The activity is ignored here, and the "play" is only timed callbacks; the SDK plays the ad
     * full-screen over that activity.
     */
    public void show(Activity activity) {
        if (!ready) {
            MAIN.post(() -> {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("4001", "ad not ready"), info);
            });
            return;
        }
        ATAdInfo shown = takeForShow();
        MAIN.post(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayStart(shown);
        });
        MAIN.postDelayed(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayEnd(shown);
            if (listener != null) listener.onReward(shown);
            if (listener != null) listener.onRewardedVideoAdClosed(shown);
        }, PLAY_MS);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onFailed(AdError error) {
        if (listener != null) listener.onRewardedVideoAdFailed(error);
    }
}
