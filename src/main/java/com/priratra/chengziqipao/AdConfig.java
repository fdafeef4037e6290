/*
 * Answers whether each ad type may run and supplies the server's ad settings. The local switches
 * are plain static flags. The server config is fetched by loadServerConfig on an HTTP callback and
 * kept in a volatile field, so readers on any thread see it once it is set. The user config is
 * read fresh from MyApplication's system info on every call, so its changes apply at the next
 * check.
 */
package com.priratra.chengziqipao;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priratra.chengziqipao.api.ApiConfig;
import com.priratra.chengziqipao.api.manager.TokenManager;
import com.priratra.chengziqipao.api.model.AdConfigData;
import com.priratra.chengziqipao.api.model.SystemInfoResponse;
import com.priratra.chengziqipao.api.util.HttpUtil;

import java.util.List;

/**
 * The ad switchboard: the local ENABLE_* switches, combined with the server's ad configuration
 * (AdConfigData, loaded from loadAdvertisementConfiguration) and the user ad config of the system
 * info. A type switch needs the master switch and its own local switch; a user ad config that is
 * present can turn a type off with an explicit 0 (the reward-video value is checked by
 * AdSwitchChecker).
 */
public final class AdConfig {
    private static final String TAG = "AdConfig";

    /**
     * Plain mutable statics read at call time; ENABLE_ADS gates every type check below.
     */
    public static boolean ENABLE_ADS = true;
    public static boolean ENABLE_REWARD_VIDEO_ADS = true;
    public static boolean ENABLE_BANNER_ADS = true;
    public static boolean ENABLE_INTERSTITIAL_ADS = true;
    public static boolean ENABLE_NATIVE_ADS = true;
    public static boolean ENABLE_SPLASH_ADS = true;

    /**
     * Null until the first successful load; a later response without data keeps the previous
     * value.
     */
    private static volatile AdConfigData serverConfig;

    private AdConfig() {
    }

    /** Loads the server's ad configuration on a background thread and keeps it. */
    public static void loadServerConfig(android.content.Context context) {
        // The request body is an empty JSON object sent with the stored token, and the answer
        // comes back on HttpUtil's callback.
        HttpUtil.postJsonWithToken(ApiConfig.BASE_URL + ApiConfig.Endpoints.AD_CONFIG, "{}",
                TokenManager.getInstance(context).getToken(), new HttpUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        JsonObject response = new Gson().fromJson(body, JsonObject.class);
                        // A body without data, or with data null, leaves serverConfig as it was,
                        // e.g. {"data":null} is only logged.
                        if (response == null || !response.has("data") || response.get("data").isJsonNull()) {
                            Log.w(TAG, "广告配置为空: " + body);
                            return;
                        }
                        // The volatile write publishes the parsed config to every getter below.
                        serverConfig = new Gson().fromJson(response.get("data"), AdConfigData.class);
                        Log.i(TAG, "广告配置已加载: statusType=" + serverConfig.getStatusType());
                    }

                    @Override
                    public void onError(int httpCode, String error) {
                        Log.e(TAG, "广告配置加载失败: " + httpCode + " " + error);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "广告配置加载失败", e);
                    }
                });
    }

    public static boolean isAdsEnabled() {
        return ENABLE_ADS;
    }

    public static boolean isRewardVideoAdsEnabled() {
        // Unlike the other types, this check does not consult the user ad config.
        return ENABLE_ADS && ENABLE_REWARD_VIDEO_ADS;
    }

    public static boolean isBannerAdsEnabled() {
        SystemInfoResponse.UserAdConfig user = getCurrentUserAdConfig();
        // Only an explicit 0 turns the type off. No user config, or any other value such as 1,
        // leaves the decision to the local switches.
        return ENABLE_ADS && ENABLE_BANNER_ADS && (user == null || user.getBannerAd() != 0);
    }

    public static boolean isInterstitialAdsEnabled() {
        SystemInfoResponse.UserAdConfig user = getCurrentUserAdConfig();
        return ENABLE_ADS && ENABLE_INTERSTITIAL_ADS && (user == null || user.getGlobalInterstitialAd() != 0);
    }

    public static boolean isNativeAdsEnabled() {
        SystemInfoResponse.UserAdConfig user = getCurrentUserAdConfig();
        return ENABLE_ADS && ENABLE_NATIVE_ADS && (user == null || user.getFeedAd() != 0);
    }

    public static boolean isSplashAdsEnabled() {
        SystemInfoResponse.UserAdConfig user = getCurrentUserAdConfig();
        return ENABLE_ADS && ENABLE_SPLASH_ADS && (user == null || user.getSplashAd() != 0);
    }

    public static boolean hasServerConfig() {
        return serverConfig != null;
    }

    public static boolean hasUserAdConfig() {
        return getCurrentUserAdConfig() != null;
    }

    /** The user ad config of the loaded system info (normal before member), or null. */
    public static SystemInfoResponse.UserAdConfig getCurrentUserAdConfig() {
        // Returns null when the system info, its data or its user config is absent.
        SystemInfoResponse info = MyApplication.getSystemInfoResponse();
        return info != null && info.getData() != null ? info.getData().getUserAdConfig() : null;
    }

    public static AdConfigData getServerConfig() {
        return serverConfig;
    }

    /**
     * Before the server config loads, the numeric getters return 0 and the string getters null, so
     * a zero setting looks the same as no config; hasServerConfig tells them apart.
     */
    public static int getServerStatusType() {
        return serverConfig != null ? serverConfig.getStatusType() : 0;
    }

    public static int getServerNumberOfAds() {
        return serverConfig != null ? serverConfig.getNumberOfAds() : 0;
    }

    public static String getServerImageOfAds() {
        return serverConfig != null ? serverConfig.getImageOfAds() : null;
    }

    public static String getServerOpenScreenImage() {
        return serverConfig != null ? serverConfig.getOpenScreenImage() : null;
    }

    public static int getServerButtonCooldown() {
        return serverConfig != null ? serverConfig.getButtonCooldown() : 0;
    }

    public static int getServerCombineInterstitial() {
        return serverConfig != null ? serverConfig.getCombineInterstitial() : 0;
    }

    /** The text of the first enabled button setting; "看广告" until the server gives one. */
    public static String getExternalModeButtonText() {
        // Null, disabled and empty-text settings are skipped, e.g. [disabled "A", enabled "",
        // enabled "B"] gives "B". A null list or no match gives the default.
        List<AdConfigData.ButtonSetting> settings = serverConfig != null ? serverConfig.getButtonSettings() : null;
        if (settings != null) {
            for (AdConfigData.ButtonSetting setting : settings) {
                if (setting != null && setting.getEnabled() == 1 && setting.getButton1Text() != null
                        && !setting.getButton1Text().isEmpty()) {
                    return setting.getButton1Text();
                }
            }
        }
        return "看广告";
    }
}
