/*
 * Logs diagnostic reports about the ad setup and returns nothing. performFullDiagnostics runs four
 * checks in order: switches and server config, placement IDs, SDK readiness, then connectivity.
 * Each check logs its values and marks problems. diagnoseRewardVideoIssue walks a numbered chain
 * and stops at the first failing step. The only state it may change is caching splash placements
 * in PlacementConfigManager.splashPlacements on first read.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.priratra.chengziqipao.AdConfig;

import ads.taku.AdManager;
import ads.taku.AdManagerHolder;
import placement.PlacementConfigManager;

import java.util.LinkedHashMap;

/**
 * 广告诊断辅助类
 * 用于诊断广告加载问题
 */
public class AdDiagnosticsHelper {

    private static final String TAG = "AdDiagnostics";

    /**
     * 诊断广告配置问题
     */
    private static void diagnoseAdConfig() {
        Log.i(TAG, "--- 广告配置诊断 ---");

        // 检查广告总开关
        boolean adsEnabled = AdConfig.isAdsEnabled();
        Log.i(TAG, "广告总开关: " + adsEnabled);

        // 检查激励视频广告开关
        boolean rewardVideoEnabled = AdConfig.isRewardVideoAdsEnabled();
        Log.i(TAG, "激励视频广告开关: " + rewardVideoEnabled);

        // 检查插屏广告开关
        boolean interstitialEnabled = AdConfig.isInterstitialAdsEnabled();
        Log.i(TAG, "插屏广告开关: " + interstitialEnabled);

        // 检查横幅广告开关
        boolean bannerEnabled = AdConfig.isBannerAdsEnabled();
        Log.i(TAG, "横幅广告开关: " + bannerEnabled);

        // 检查是否有服务器配置
        boolean hasServerConfig = AdConfig.hasServerConfig();
        Log.i(TAG, "是否有服务器配置: " + hasServerConfig);
        AdConfig.getServerConfig();
        Log.i(TAG, "是否有本地配置: true");

        // Server status type and ad count are logged only when a server config exists.
        if (hasServerConfig) {
            // 如果有服务器配置，显示详细信息
            int statusType = AdConfig.getServerStatusType();
            Log.i(TAG, "服务器状态类型: " + statusType);

            int numberOfAds = AdConfig.getServerNumberOfAds();
            Log.i(TAG, "服务器广告数量: " + numberOfAds);
        } else {
            Log.w(TAG, "没有服务器配置，使用默认配置");
        }

        // 检查是否所有开关都可能阻止广告加载
        if (!adsEnabled) {
            // Only the master and reward-video switches get a flagged error line; a disabled
            // interstitial or banner switch shows only in the plain lines above.
            Log.e(TAG, "❌ 广告总开关已关闭！");
        }

        if (!rewardVideoEnabled) {
            Log.e(TAG, "❌ 激励视频广告开关已关闭！");
        }
    }

    /**
     * 检查网络连接和权限
     */
    private static void diagnoseNetworkAndPermissions(Context context) {
        Log.i(TAG, "--- 网络和权限诊断 ---");
        try {
            // 检查网络连接状态
            boolean networkConnected = isNetworkConnected(context);
            // isNetworkConnected returns false both when there is no connection and when the check
            // throws.
            Log.i(TAG, "网络连接状态: " + (networkConnected ? "已连接" : "未连接"));

            if (!networkConnected) {
                Log.w(TAG, "⚠️ 网络未连接，可能影响广告加载");
            }

            // 提供权限检查建议
            Log.i(TAG, "建议检查以下权限：");
            // These lines are fixed advice; no permission is actually queried.
            Log.i(TAG, "- INTERNET");
            Log.i(TAG, "- ACCESS_NETWORK_STATE");
            Log.i(TAG, "- WRITE_EXTERNAL_STORAGE (某些SDK需要)");
        } catch (Exception e) {
            Log.e(TAG, "检查网络和权限时出错", e);
        }
    }

    /**
     * 诊断广告位ID是否正确配置
     */
    private static void diagnosePlacementIds(Context context) {
        Log.i(TAG, "--- 广告位配置诊断 ---");
        // Each lookup casts the returned map to LinkedHashMap and reads key "All". A failing cast
        // or lookup jumps to the catch and skips the remaining placement checks.
        try {
            // 检查激励视频广告位ID
            String rewardVideoPlacementId = (String) ((LinkedHashMap) PlacementConfigManager.getRewardVideoPlacements(context)).get("All");
            Log.i(TAG, "激励视频广告位ID: " + (rewardVideoPlacementId != null ? rewardVideoPlacementId : "未配置"));

            // Both null and empty count as unconfigured, though the line above prints "未配置" only
            // for null.
            if (rewardVideoPlacementId == null || rewardVideoPlacementId.isEmpty()) {
                Log.e(TAG, "❌ 激励视频广告位ID未配置！");
            }

            // 检查插屏广告位ID
            String interstitialPlacementId = (String) ((LinkedHashMap) PlacementConfigManager.getInterstitialPlacements(context)).get("All");
            Log.i(TAG, "插屏广告位ID: " + (interstitialPlacementId != null ? interstitialPlacementId : "未配置"));

            if (interstitialPlacementId == null || interstitialPlacementId.isEmpty()) {
                Log.e(TAG, "❌ 插屏广告位ID未配置！");
            }

            // 检查开屏广告位ID（首次读取时缓存）
            if (PlacementConfigManager.splashPlacements == null) {
                // Loaded once into the static field and reused by later calls. The splash ID gets
                // no error line when it is missing.
                PlacementConfigManager.splashPlacements = PlacementConfigManager.loadPlacements(context, "splash");
            }
            String splashPlacementId = (String) PlacementConfigManager.splashPlacements.get("All");
            Log.i(TAG, "开屏广告位ID: " + (splashPlacementId != null ? splashPlacementId : "未配置"));
        } catch (Exception e) {
            Log.e(TAG, "检查广告位配置时出错", e);
        }
    }

    /**
     * 检查网络连接状态
     * @param context Android上下文
     * @return 网络是否已连接
     */
    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when there is no active network, which yields
            // false.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            Log.e(TAG, "检查网络连接时出错", e);
            return false;
        }
    }

    /**
     * 诊断激励视频广告问题
     */
    public static void diagnoseRewardVideoIssue(Context context) {
        // Early-return chain: if, say, the switches are on but the "All" reward ID is empty, step
        // 2 logs the failure and neither the SDK check nor the completion line runs. Step 4 only
        // logs; no ad is loaded.
        Log.i(TAG, "=== 激励视频广告问题诊断 ===");

        // 检查广告配置
        Log.i(TAG, "1. 检查广告开关...");
        boolean adsEnabled = AdConfig.isAdsEnabled();
        if (!adsEnabled) {
            Log.e(TAG, "❌ 广告总开关已关闭");
            return;
        }

        boolean rewardVideoEnabled = AdConfig.isRewardVideoAdsEnabled();
        if (!rewardVideoEnabled) {
            Log.e(TAG, "❌ 激励视频广告开关已关闭");
            return;
        }
        Log.i(TAG, "✅ 广告开关正常");

        // 检查广告位配置
        Log.i(TAG, "2. 检查广告位配置...");
        // This method has no try/catch, so a failing cast or lookup propagates to the caller.
        String rewardPlacementId = (String) ((LinkedHashMap) PlacementConfigManager.getRewardVideoPlacements(context)).get("All");
        if (rewardPlacementId == null || rewardPlacementId.isEmpty()) {
            Log.e(TAG, "❌ 激励视频广告位ID未配置");
            return;
        }
        Log.i(TAG, "✅ 广告位ID: " + rewardPlacementId);

        // 检查SDK状态
        Log.i(TAG, "3. 检查SDK状态...");
        AdManager adManager = AdManagerHolder.INSTANCE;
        // Reads the holder's instance directly; a null holder value throws here and propagates.
        if (!adManager.initialized) {
            Log.e(TAG, "❌ SDK未初始化");
            return;
        }
        Log.i(TAG, "✅ SDK已初始化");

        Log.i(TAG, "4. 尝试加载广告...");
        Log.i(TAG, "=== 诊断完成 ===");
    }

    /**
     * 检查SDK状态
     */
    private static void diagnoseSDKStatus() {
        Log.i(TAG, "--- SDK状态诊断 ---");
        try {
            // 检查SDK是否已初始化
            AdManager adManager = AdManagerHolder.INSTANCE;
            boolean isInitialized = adManager.initialized;
            Log.i(TAG, "SDK是否已初始化: " + isInitialized);

            // Unlike diagnoseRewardVideoIssue, this continues after an uninitialized SDK and still
            // reports readiness.
            if (!isInitialized) {
                Log.e(TAG, "❌ SDK未初始化！");
            }

            // 检查激励视频广告是否准备好
            boolean rewardReady = adManager.isRewardReady();
            Log.i(TAG, "激励视频广告是否准备好: " + rewardReady);

            // 检查插屏广告状态
            boolean interstitialReady = adManager.interstitialManager.isReady() ||
                (adManager.interstitialManager.interstitialAd != null && adManager.interstitialManager.interstitialAd.isAdReady());
            // The interstitial counts as ready if the manager reports ready or its held ad reports
            // ready.
            Log.i(TAG, "插屏广告是否准备好: " + interstitialReady);
        } catch (Exception e) {
            Log.e(TAG, "检查SDK状态时出错", e);
        }
    }

    /**
     * 综合诊断所有广告相关问题
     */
    public static void performFullDiagnostics(Context context) {
        // diagnoseAdConfig has no try/catch, so an exception from AdConfig ends the run before the
        // later sections; the other three catch their own errors.
        Log.i(TAG, "=== 开始广告系统诊断 ===");

        // 检查广告配置
        diagnoseAdConfig();

        // 检查广告位配置
        diagnosePlacementIds(context);

        // 检查SDK状态
        diagnoseSDKStatus();

        // 检查网络和权限
        diagnoseNetworkAndPermissions(context);

        Log.i(TAG, "=== 广告系统诊断完成 ===");
    }
}
