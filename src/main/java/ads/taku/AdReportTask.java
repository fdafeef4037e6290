/*
 * Reports one reward-ad behavior when run, as a posted or delayed Runnable. The request, placement
 * and show ids come from the ATAdInfo captured at construction, and the rest comes from the
 * manager.
 */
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
        // The manager's fields are read when run() executes, not when the task is built, and a
        // missing trigger point is sent as an empty key. The ad type passed is the literal 1.
        AdBehaviorReporter.reportAdBehavior(1, behavior, sessionId, manager.groupId, adInfo.getRequestId(),
                adInfo.getPlacementId(), manager.networkName, manager.ecpm,
                manager.triggerPoint != null ? manager.triggerPoint.getValue() : "", manager.reportFlag, manager.placeType,
                manager.sceneType, adInfo.getShowId());
    }
}
