/*
 * Provides the shared show-time behavior of reward-video listeners. Each event is reported through
 * RewardVideoManager's static report methods and forwarded to the manager's callback when one is
 * set. Subclasses supply the load events and a label for the log lines.
 */
package ads.taku;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * What a reward ad's listener does during a show, for the batch ads and the single ad alike: it
 * reports show, skip (closed before the reward), close and click, and passes the events on to the
 * manager's callback.
 */
public abstract class RewardShowListener implements ATRewardVideoListener {
    public final RewardVideoManager manager;
    private final String label;
    /**
     * Set by onReward and read at close to tell a finished view from a skip; each listener
     * instance has its own.
     */
    private boolean rewarded;

    protected RewardShowListener(RewardVideoManager manager, String label) {
        this.manager = manager;
        this.label = label;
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
        Log.w("TakuRewardVideo", label + "播放失败: " + error.getFullErrorInfo());
        if (manager.callback != null) {
            // A failed play reaches the callback as a close, with no skip or close report, and a
            // null info gives an empty placement id.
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
        // Order matters here. Without a reward, the skip report and onAdSkipped come before the
        // close, so quitting midway yields skip then close, while an earned reward yields the
        // close alone.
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
