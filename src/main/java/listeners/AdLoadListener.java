/*
 * Ends a single reward video load for RewardVideoManager: both outcomes clear manager.loading and
 * forward to manager.callback when one is set.
 */
package listeners;

import android.util.Log;

import ads.taku.RewardShowListener;
import ads.taku.RewardVideoManager;

import com.anythink.core.api.AdError;

/**
 * The listener of the single (fallback) reward ad: a load ends the manager's loading state; what it
 * does during a show is RewardShowListener's.
 */
public final class AdLoadListener extends RewardShowListener {
    /**
     * A one-element array shared with the creator so it can see the load result; only success sets
     * it, and failure leaves it as it was.
     */
    public final boolean[] loadedFlag;

    public AdLoadListener(RewardVideoManager manager, boolean[] loadedFlag) {
        super(manager, "单个激励视频");
        this.loadedFlag = loadedFlag;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        manager.loading = false;
        loadedFlag[0] = true;
        Log.d("TakuRewardVideo", "单个激励视频加载成功");
        if (manager.callback != null) {
            manager.callback.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        // Cleared on failure too, so the manager is not left marked as loading.
        manager.loading = false;
        Log.w("TakuRewardVideo", "单个激励视频加载失败: " + error.getFullErrorInfo());
        if (manager.callback != null) {
            manager.callback.onAdLoadFailed(error.getCode(), error.getDesc());
        }
    }
}
