/*
 * Gives screens one shared way to show and remove a banner. loadBannerAd looks up the id stored
 * under the "All" key of the banner placements and passes it, with the container and trigger
 * point, to the shared AdManager. destroyBannerAd tears down that same manager's banner, so a load
 * must come before the destroy for there to be anything to remove.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import ads.taku.AdManager;
import ads.taku.AdManagerHolder;

import com.priratra.chengziqipao.utils.AdTriggerPoint;

import placement.PlacementConfigManager;

/**
 * The banner facade for screens: loads the banner of the system info's banner placement into a
 * container (AdManager.showBanner) and destroys it with the screen.
 */
public final class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void loadBannerAd(Context context, ViewGroup container, AdTriggerPoint triggerPoint) {
        AdManager adManager = AdManagerHolder.INSTANCE;
        String placementId = (String) PlacementConfigManager.loadPlacements(context, "banner").get("All");
        // A missing or empty id only logs a warning and returns, so no ad is requested and the
        // container is left as it is.
        if (placementId == null || placementId.isEmpty()) {
            Log.w("TakuBanner", "横幅广告位未配置");
            return;
        }
        adManager.showBanner(context, placementId, container, triggerPoint);
    }

    public void destroyBannerAd() {
        AdManagerHolder.INSTANCE.bannerManager.destroy();
    }
}
