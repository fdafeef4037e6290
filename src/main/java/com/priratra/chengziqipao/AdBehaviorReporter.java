/*
 * Serves as the static entry for all ad tracking. It logs the event, then hands AdBehaviorTracker
 * one record built from the arguments, the app's package name and a composed id.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.util.Log;

import com.priratra.chengziqipao.utils.AdBehaviorTracker;

/**
 * Turns one SDK ad event into an AdBehaviorTracker record and queues it for the tracking server.
 * The session id, request id and behavior make the record's unique id; the show flags map onto the
 * pre-ad fields (reportFlag = isPreAd, placeType = preAdCount, sceneType = preAdStatus).
 */
public final class AdBehaviorReporter {
    private AdBehaviorReporter() {
    }

    public static void reportAdBehavior(int adType, int behavior, String sessionId, String groupId, String requestId,
                                        String placementId, String networkName, double ecpm, String triggerPointKey,
                                        boolean reportFlag, int placeType, int sceneType, String showId) {
        Context context = MyApplication.getContext();
        AdBehaviorTracker tracker = AdBehaviorTracker.getInstance();
        Log.d("AdBehaviorReporter", AdTrackingConstants.getAdTypeDescription(adType) + " "
                + AdTrackingConstants.getBehaviorDescription(behavior) + " trigger=" + triggerPointKey + " ecpm=" + ecpm);
        // The id joins session, request and behavior with underscores, e.g. s1, r9 and behavior 3
        // give s1_r9_3, so the same event reported twice carries the same id. With no context, the
        // package name is empty.
        tracker.trackAdBehavior(tracker.createAdBehaviorData(groupId, requestId,
                sessionId + "_" + requestId + "_" + behavior, behavior,
                context != null ? context.getPackageName() : "", adType, networkName, ecpm, placementId,
                triggerPointKey, reportFlag, placeType, sceneType, showId));
    }
}
