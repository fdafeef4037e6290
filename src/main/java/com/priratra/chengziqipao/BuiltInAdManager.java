/*
 * Runs the built-in watch-ads mode. show() opens the dialog, attaches the AdDialogListener and
 * loads the saved watched count and the target count; each tap on the dialog's button then calls
 * showNextRewardAd. The manager and the dialog share currentAdCount, and the rewarded callback
 * pushes it to the dialog. show() must run before showNextRewardAd, because the callback writes to
 * dialog.
 */
package com.priratra.chengziqipao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.taku.AdManagerHolder;

import com.priratra.chengziqipao.dialog.MainAdsDialogEnhanced;
import com.priratra.chengziqipao.utils.AdTriggerPoint;

/**
 * The built-in ads mode: the watch-ads dialog over the main screen, and a rewarded ad for each tap
 * on its button until the target count is watched. The counts follow the dialog's own sources (the
 * saved WATCHED_AD_COUNT, the server's number of ads or 3), so both sides agree. isButtonCooldown
 * holds while an ad plays.
 */
public final class BuiltInAdManager {
    public final Activity activity;
    public int currentAdCount;
    public int targetAdCount;
    public boolean isButtonCooldown;
    public MainAdsDialogEnhanced dialog;

    public BuiltInAdManager(Activity activity) {
        this.activity = activity;
    }

    /** Shows the dialog over the activity. */
    public void show() {
        dialog = new MainAdsDialogEnhanced(activity, false);
        dialog.setTipListener(new AdDialogListener(this));
        dialog.show();
        // For example, a saved count of 1 and a server count of 0 give current 1 and target 3.
        currentAdCount = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("WATCHED_AD_COUNT", 0);
        int serverCount = AdConfig.getServerNumberOfAds();
        targetAdCount = serverCount > 0 ? serverCount : 3;
    }

    /** Shows one rewarded ad; a watched one counts on the dialog, which closes at the target. */
    public void showNextRewardAd() {
        // Set before the request and cleared in the callback whether or not a reward was earned,
        // so it spans exactly one ad.
        isButtonCooldown = true;
        AdManagerHolder.INSTANCE.showRewardedAd(AdTriggerPoint.REWARDED_MAIN.name(), rewarded -> {
            isButtonCooldown = false;
            Log.d("BuiltInAdManager", "激励视频结束, 奖励=" + rewarded);
            if (rewarded) {
                // Only a rewarded view counts; a skipped or failed ad leaves the count unchanged.
                currentAdCount++;
                dialog.updateWatchCount(currentAdCount);
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
