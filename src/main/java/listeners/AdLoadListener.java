package listeners;

import android.util.Log;

import ads.taku.RewardVideoManager;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * The listener of the single (fallback) reward ad: a load ends the manager's loading state; during
 * a show it reports show, skip (closed before the reward), close and click, and passes the events
 * on to the manager's callback.
 */
public final class AdLoadListener implements ATRewardVideoListener {
    public final RewardVideoManager manager;
    public final boolean[] loadedFlag;
    private boolean rewarded;

    public AdLoadListener(RewardVideoManager manager, boolean[] loadedFlag) {
        this.manager = manager;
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
        manager.loading = false;
        Log.w("TakuRewardVideo", "单个激励视频加载失败: " + error.getFullErrorInfo());
        if (manager.callback != null) {
            manager.callback.onAdLoadFailed(error.getCode(), error.getDesc());
        }
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo info) {
        RewardVideoManager.reportShow(manager, info);
        if (manager.callback != null) {
            manager.callback.onAdStart(info.getPlacementId());
        }
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo info) {
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info) {
        Log.w("TakuRewardVideo", "单个激励视频播放失败: " + error.getFullErrorInfo());
        if (manager.callback != null) {
            manager.callback.onAdClosed(info != null ? info.getPlacementId() : "");
        }
    }

    @Override
    public void onReward(ATAdInfo info) {
        rewarded = true;
        if (manager.callback != null) {
            manager.callback.onAdReward(info.getPlacementId());
        }
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo info) {
        if (!rewarded) {
            RewardVideoManager.reportSkip(manager, info);
            if (manager.callback != null) {
                manager.callback.onAdSkipped(info.getPlacementId());
            }
        }
        RewardVideoManager.reportClose(manager, info);
        if (manager.callback != null) {
            manager.callback.onAdClosed(info.getPlacementId());
        }
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo info) {
        RewardVideoManager.reportClick(manager, info);
    }
}
