package ads.taku;

import com.anythink.core.api.ATAdInfo;
import com.priratra.chengziqipao.AdBehaviorReporter;

/**
 * The delayed report of one reward-ad event (2 = SHOW) with the show metadata the manager holds.
 */
public final class AdReportTask implements Runnable {
    public final RewardVideoManager manager;
    public final String sessionId;
    public final ATAdInfo adInfo;
    public final int behavior;

    public AdReportTask(RewardVideoManager manager, String sessionId, ATAdInfo adInfo, int behavior) {
        this.manager = manager;
        this.sessionId = sessionId;
        this.adInfo = adInfo;
        this.behavior = behavior;
    }

    @Override
    public void run() {
        RewardVideoManager m = this.manager;
        AdBehaviorReporter.reportAdBehavior(1, behavior, sessionId, m.groupId, adInfo.getRequestId(),
                adInfo.getPlacementId(), m.networkName, m.ecpm,
                m.triggerPoint != null ? m.triggerPoint.getValue() : "", m.reportFlag, m.placeType,
                m.sceneType, adInfo.getShowId());
    }
}
