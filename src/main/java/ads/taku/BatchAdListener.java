package ads.taku;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * The listener of one batch reward ad: on load it records the ad's loaded flag and eCPM at its
 * batch index; during a show it reports show, skip (closed before the reward), close and click, and
 * passes the events on to the manager's callback.
 */
public final class BatchAdListener implements ATRewardVideoListener {
    public final RewardVideoManager manager;
    public final int batchIndex;
    public final ATRewardVideoAd ad;
    public final boolean[] loadedFlag;
    private boolean rewarded;

    public BatchAdListener(RewardVideoManager manager, int batchIndex, ATRewardVideoAd ad, boolean[] loadedFlag) {
        this.manager = manager;
        this.batchIndex = batchIndex;
        this.ad = ad;
        this.loadedFlag = loadedFlag;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loadedFlag[0] = true;
        double ecpm = 0;
        ATAdStatusInfo status = ad.checkAdStatus();
        if (status != null && status.getATTopAdInfo() != null) {
            ecpm = status.getATTopAdInfo().getEcpm();
        }
        if (batchIndex < manager.batchLoadedFlags.size()) {
            manager.batchLoadedFlags.set(batchIndex, Boolean.TRUE);
        }
        if (batchIndex < manager.batchEcpms.size()) {
            manager.batchEcpms.set(batchIndex, Double.valueOf(ecpm));
        }
        Log.d("TakuRewardVideo", "批量广告 #" + batchIndex + " 加载成功, ECPM=" + ecpm);
        if (manager.callback != null) {
            manager.callback.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        // The single ad stays as the fallback, so a failed batch ad is only logged.
        Log.w("TakuRewardVideo", "批量广告 #" + batchIndex + " 加载失败: " + error.getFullErrorInfo());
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
        Log.w("TakuRewardVideo", "批量广告播放失败: " + error.getFullErrorInfo());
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
