/*
 * Listener for interstitial events that keeps the controller's loading and showing flags current.
 * It reports show, close and click with the ad info and the main trigger point, and passes each
 * event to the controller's callback when one is set. A close posts InterstitialAdTask mode 1 to
 * the main thread so the next interstitial is loaded.
 */
package com.priratra.chengziqipao;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ads.taku.AdManagerHolder;
import ads.taku.InterstitialAdController;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.priratra.chengziqipao.utils.AdTriggerPoint;

/**
 * The interstitial's listener (mode 2, the load started by AdManager.loadInterstitial): a load ends
 * the loading state; show, click and close are reported, and a closed interstitial is loaded again
 * (InterstitialAdTask load mode). Events go on to the controller's callback.
 */
public final class InterstitialLoadListener implements ATInterstitialListener {
    public final InterstitialAdController controller;
    public final int mode;

    public InterstitialLoadListener(InterstitialAdController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    private void report(int behavior, ATAdInfo info) {
        // Appending "" turns the network name into text, so a null name is sent as "null".
        AdBehaviorReporter.reportAdBehavior(AdTrackingConstants.AD_TYPE_INTERSTITIAL, behavior,
                AdManagerHolder.INSTANCE.sessionId, controller.groupId, info.getRequestId(), info.getPlacementId(),
                info.getNetworkName() + "", info.getEcpm(), AdTriggerPoint.INTER_OUT_IN_MAIN.getValue(), false, 0, 0,
                info.getShowId());
    }

    @Override
    public void onInterstitialAdLoaded() {
        controller.loading = false;
        // Only a successful load clears forceReload; after a failure it keeps its value.
        controller.forceReload = false;
        Log.i("TakuInterstitial", "插屏广告加载成功");
        if (controller.callback != null) {
            controller.callback.onAdLoaded();
        }
    }

    @Override
    public void onInterstitialAdLoadFail(AdError error) {
        // Both load outcomes clear loading, so the controller doesn't stay in the loading state.
        controller.loading = false;
        Log.w("TakuInterstitial", "插屏广告加载失败: " + error.getFullErrorInfo());
        if (controller.callback != null) {
            controller.callback.onAdLoadFailed(error.getCode(), error.getDesc());
        }
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo info) {
        // Set before reporting, so the controller already shows as showing when the callback runs.
        controller.showing = true;
        report(AdTrackingConstants.AD_BEHAVIOR_SHOW, info);
        if (controller.callback != null) {
            controller.callback.onAdShow(info.getPlacementId());
        }
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo info) {
        controller.showing = false;
        report(AdTrackingConstants.AD_BEHAVIOR_CLOSE, info);
        if (controller.callback != null) {
            controller.callback.onAdClosed(info.getPlacementId());
        }
        // Posted through the main looper, because SDK callbacks aren't guaranteed to arrive on it.
        new Handler(Looper.getMainLooper()).post(new InterstitialAdTask(controller, 1));
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo info) {
        report(AdTrackingConstants.AD_BEHAVIOR_CLICK, info);
        if (controller.callback != null) {
            controller.callback.onAdClicked(info.getPlacementId());
        }
    }
}
