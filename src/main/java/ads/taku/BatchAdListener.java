/*
 * Handles one ad of a reward-video batch. Its load sets the shared flag and fills the manager's
 * per-index loaded and eCPM lists, while show, reward, skip, close and click go through
 * RewardShowListener.
 */
package ads.taku;

import android.util.Log;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

/**
 * The listener of one batch reward ad: on load it records the ad's loaded flag and eCPM at its
 * batch index; what it does during a show is RewardShowListener's.
 */
public final class BatchAdListener extends RewardShowListener {
    public final int batchIndex;
    public final ATRewardVideoAd ad;
    public final boolean[] loadedFlag;

    public BatchAdListener(RewardVideoManager manager, int batchIndex, ATRewardVideoAd ad, boolean[] loadedFlag) {
        super(manager, "批量广告");
        this.batchIndex = batchIndex;
        this.ad = ad;
        this.loadedFlag = loadedFlag;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // loadedFlag is a one-element array shared with whoever built this listener, so any batch
        // ad that loads sets that same flag.
        loadedFlag[0] = true;
        double ecpm = 0;
        ATAdStatusInfo status = ad.checkAdStatus();
        if (status != null && status.getATTopAdInfo() != null) {
            ecpm = status.getATTopAdInfo().getEcpm();
        }
        // Indexes past the end of a list are skipped rather than thrown, e.g. index 3 with two
        // entries writes neither list. An eCPM of 0 is stored when the SDK gives no top ad info.
        if (batchIndex < manager.batchLoadedFlags.size()) {
            manager.batchLoadedFlags.set(batchIndex, Boolean.TRUE);
        }
        if (batchIndex < manager.batchEcpms.size()) {
            manager.batchEcpms.set(batchIndex, Double.valueOf(ecpm));
        }
        Log.d("TakuRewardVideo", "批量广告 #" + batchIndex + " 加载成功, ECPM=" + ecpm);
        // Each batch ad that loads calls onAdLoaded, so the callback can hear it several times for
        // one batch.
        if (manager.callback != null) {
            manager.callback.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        // The single ad stays as the fallback, so a failed batch ad is only logged.
        Log.w("TakuRewardVideo", "批量广告 #" + batchIndex + " 加载失败: " + error.getFullErrorInfo());
    }
}
