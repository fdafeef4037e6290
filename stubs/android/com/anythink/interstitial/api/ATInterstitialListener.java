/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATInterstitialListener, because the vendor SDK can't be
 * had here.
 */
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Unlike the SDK's listener, no video start, end or error callbacks are declared here.
 */
public interface ATInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError error);

    void onInterstitialAdShow(ATAdInfo info);

    void onInterstitialAdClose(ATAdInfo info);

    void onInterstitialAdClicked(ATAdInfo info);
}
