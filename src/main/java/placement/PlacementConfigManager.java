/*
 * Every getter here calls ad() anew and so caches nothing. ad() takes the in-memory system info
 * first and only falls back to parsing the JSON stored in the "system_info" preferences when that
 * copy is null. The parsed fallback is not stored back, so each call parses it again. Missing
 * values come back as "" or as an empty map, never null, so callers can pass them straight to the
 * SDK. Switch state and the pre-ad config are handed off to AdConfig and ComparableUtils.
 */
package placement;

import android.content.Context;

import com.google.gson.Gson;
import com.priratra.chengziqipao.AdConfig;
import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.PreAdConfig;
import com.priratra.chengziqipao.api.model.SystemInfoResponse;

import helpers.ComparableUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Taku app id and key and the per-channel placement maps (key "All") from the server's system
 * info (MyApplication's copy, else the one kept in preferences), whether the ad SDK is used, and
 * the cached pre-ad config.
 */
public final class PlacementConfigManager {
    public static Map splashPlacements;

    private PlacementConfigManager() {
    }

    /**
     * Returns null when neither copy exists, when the response has no data, or when the context is
     * null and nothing is held in memory. A malformed stored JSON string makes Gson throw out of
     * this method.
     */
    private static SystemInfoResponse.SystemInfoAd ad(Context context) {
        SystemInfoResponse info = MyApplication.getSystemInfoResponse();
        if (info == null && context != null) {
            String json = context.getSharedPreferences("system_info", Context.MODE_PRIVATE)
                    .getString("system_info_response", null);
            if (json != null && !json.isEmpty()) {
                info = new Gson().fromJson(json, SystemInfoResponse.class);
            }
        }
        return info != null && info.getData() != null ? info.getData().getAd() : null;
    }

    public static String getAppId(Context context) {
        SystemInfoResponse.SystemInfoAd ad = ad(context);
        // Callers get "" rather than null, both when the system info is absent and when it carries
        // no app id.
        return ad != null && ad.getAppId() != null ? ad.getAppId() : "";
    }

    public static String getAppKey(Context context) {
        SystemInfoResponse.SystemInfoAd ad = ad(context);
        return ad != null && ad.getTakuKey() != null ? ad.getTakuKey() : "";
    }

    /** The placements of one ad type ("reward", "interstitial", "banner", "splash"), keyed "All". */
    public static Map loadPlacements(Context context, String type) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        SystemInfoResponse.SystemInfoAd ad = ad(context);
        if (ad == null) {
            return map;
        }
        String id;
        // A switch on a null type throws a NullPointerException. Any string other than the three
        // named cases, "splash" included, falls to default: loadPlacements(ctx, "native") returns
        // the splash id.
        switch (type) {
            case "reward":
                id = ad.getRewardId();
                break;
            case "interstitial":
                id = ad.getInterstitialId();
                break;
            case "banner":
                id = ad.getBannerId();
                break;
            default:
                id = ad.getSplashId();
                break;
        }
        // A null or empty id leaves the map empty, so callers never see an "All" key mapped to "".
        if (id != null && !id.isEmpty()) {
            map.put("All", id);
        }
        return map;
    }

    public static Map getRewardVideoPlacements(Context context) {
        return loadPlacements(context, "reward");
    }

    public static Map getInterstitialPlacements(Context context) {
        return loadPlacements(context, "interstitial");
    }

    /** The SDK is used while ads are switched on. */
    public static boolean useAdSdk() {
        return AdConfig.isAdsEnabled();
    }

    public static PreAdConfig current() {
        return ComparableUtils.readPreAdConfig();
    }
}
