/*
 * Stand-in for the AnyThink (Taku) ad SDK's ATBannerView, because the vendor SDK can't be had here.
 * loadAd() loads after a short delay on the main looper; the loaded banner is a plain solid strip
 * with the text "广告" (a tap on it is an ad click), and it reports its show once loaded.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private Ad ad;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad = new Ad(placementId);
        ad.load();
    }

    public void destroy() {
        listener = null;
        ad = null;
        removeAllViews();
    }

    private final class Ad extends StandInAd {
        Ad(String placementId) {
            super(placementId);
        }

        void load() {
            startLoad();
        }

        @Override
        protected void onLoaded() {
            if (ad != this) return;
            ATAdInfo shown = takeForShow();
            TextView strip = new TextView(getContext());
            strip.setText("广告");
            strip.setGravity(Gravity.CENTER);
            strip.setBackgroundColor(Color.rgb(255, 224, 178));
            strip.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(shown);
            });
            addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
            if (listener != null) listener.onBannerLoaded();
            if (listener != null) listener.onBannerShow(shown);
        }

        @Override
        protected void onFailed(AdError error) {
            if (ad == this && listener != null) listener.onBannerFailed(error);
        }
    }
}
