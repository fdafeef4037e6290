/*
 * Decides whether each ad format may be shown, and logs how that decision was reached. Every
 * canShow method first checks AdConfig's global switch, then that format's own switch, and returns
 * false at the first one that is off. Reward video adds a third step. When AdConfig reports a
 * server config, it reads the user ad config through getUserAdConfig, which takes MyApplication's
 * cached response or parses saved JSON from SharedPreferences. The two diagnostic methods call
 * every canShow method with logging off and print the results. The class keeps no state of its
 * own, so calls can come in any order.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.priratra.chengziqipao.AdConfig;
import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.api.model.SystemInfoResponse;

/**
 * 广告开关检查工具类
 * 统一管理各种广告形式的开关检查，包括总开关和具体广告类型开关
 * 支持SystemInfoResponse配置检查
 */
public class AdSwitchChecker {

    /**
     * Single tag shared by every log call, so all output from these checks can be filtered
     * together.
     */
    private static final String TAG = "AdSwitchChecker";

    /**
     * 检查横幅广告是否可以展示
     * @param context 上下文
     * @param enableLog 是否启用详细日志
     * @return 是否可以展示横幅广告
     */
    public static boolean canShowBanner(Context context, boolean enableLog) {
        // Logging only adds trace output; the returned decision never depends on enableLog.
        if (enableLog) {
            Log.d(TAG, "=== 横幅广告开关检查 ===");
        }

        // 1. 总开关检查
        boolean isAdsEnabled = AdConfig.isAdsEnabled();
        // The global switch is checked before the banner switch, so when ads are off globally the
        // banner switch is never read.
        if (!isAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 广告总开关已关闭");
            }
            return false;
        }

        // 2. 横幅广告开关检查
        boolean isBannerAdsEnabled = AdConfig.isBannerAdsEnabled();
        if (!isBannerAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 横幅广告开关已关闭");
            }
            return false;
        }

        if (enableLog) {
            Log.d(TAG, "✅ 所有检查通过，可以展示横幅广告");
            Log.d(TAG, "=== 检查完成 ===");
        }

        // Reached only when both the global and banner switches are on.
        return true;
    }

    /**
     * 检查插屏广告是否可以展示
     * @param context 上下文
     * @param enableLog 是否启用详细日志
     * @return 是否可以展示插屏广告
     */
    public static boolean canShowInterstitial(Context context, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "=== 插屏广告开关检查 ===");
        }

        // 1. 总开关检查
        boolean isAdsEnabled = AdConfig.isAdsEnabled();
        // Same two-step gate as banner: global first, then the interstitial switch.
        if (!isAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 广告总开关已关闭");
            }
            return false;
        }

        // 2. 插屏广告开关检查
        boolean isInterstitialAdsEnabled = AdConfig.isInterstitialAdsEnabled();
        // With the global switch on and the interstitial switch off, the method returns false
        // here.
        if (!isInterstitialAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 插屏广告开关已关闭");
            }
            return false;
        }
        if (enableLog) {
            Log.d(TAG, "✅ 所有检查通过，可以展示插屏广告");
            Log.d(TAG, "=== 检查完成 ===");
        }

        return true;
    }

    /**
     * 检查原生广告是否可以展示
     * @param context 上下文
     * @param enableLog 是否启用详细日志
     * @return 是否可以展示原生广告
     */
    public static boolean canShowNative(Context context, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "=== 原生广告开关检查 ===");
        }

        // 1. 总开关检查
        boolean isAdsEnabled = AdConfig.isAdsEnabled();
        // Native follows the same order: a closed global switch returns false before the native
        // switch is read.
        if (!isAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 广告总开关已关闭");
            }
            return false;
        }

        // 2. 原生广告开关检查
        boolean isNativAdsEnabled = AdConfig.isNativeAdsEnabled();
        // The native decision comes only from AdConfig.isNativeAdsEnabled(); no server-side value
        // is consulted for this format.
        if (!isNativAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 原生广告开关已关闭");
            }
            return false;
        }

        if (enableLog) {
            Log.d(TAG, "✅ 所有检查通过，可以展示原生广告");
            Log.d(TAG, "=== 检查完成 ===");
        }

        return true;
    }

    /**
     * 检查激励视频广告是否可以展示
     * @param context 上下文
     * @param enableLog 是否启用详细日志
     * @return 是否可以展示激励视频广告
     */
    public static boolean canShowRewardVideo(Context context, boolean enableLog) {
        // The class name and its identity hash are logged so output from different runs can be
        // matched to the loaded AdConfig class.
        if (enableLog) {
            Log.d(TAG, "=== 激励视频广告开关检查 ===");
            Log.d(TAG, "AdConfig类: " + com.priratra.chengziqipao.AdConfig.class.getName());
            Log.d(TAG, "AdConfig哈希码: " + com.priratra.chengziqipao.AdConfig.class.hashCode());
        }

        // 1. 总开关检查
        boolean isAdsEnabled = AdConfig.isAdsEnabled();
        // The raw ENABLE_ADS field is logged beside the method result, so any difference between
        // the two shows up in the output.
        if (enableLog) {
            Log.d(TAG, "总开关检查:");
            Log.d(TAG, "  ENABLE_ADS = " + AdConfig.ENABLE_ADS);
            Log.d(TAG, "  isAdsEnabled() = " + isAdsEnabled);
        }
        if (!isAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 广告总开关已关闭");
                Log.d(TAG, "  计算过程: ENABLE_ADS = " + AdConfig.ENABLE_ADS);
            }
            return false;
        }

        // 2. 激励视频开关检查
        boolean isRewardVideoEnabled = AdConfig.isRewardVideoAdsEnabled();
        if (enableLog) {
            Log.d(TAG, "激励视频开关检查:");
            Log.d(TAG, "  ENABLE_REWARD_VIDEO_ADS = " + AdConfig.ENABLE_REWARD_VIDEO_ADS);
            Log.d(TAG, "  isRewardVideoAdsEnabled() = " + isRewardVideoEnabled);
            // This expression is recomputed from the two public fields only for the log; the
            // decision below uses isRewardVideoEnabled from the method call.
            Log.d(TAG, "  计算过程: ENABLE_ADS && ENABLE_REWARD_VIDEO_ADS = " +
                  AdConfig.ENABLE_ADS + " && " + AdConfig.ENABLE_REWARD_VIDEO_ADS + " = " +
                  (AdConfig.ENABLE_ADS && AdConfig.ENABLE_REWARD_VIDEO_ADS));
        }
        if (!isRewardVideoEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 激励视频广告开关已关闭");
                // On this path the logged value is always false.
                Log.d(TAG, "当前激励视频开关状态: " + isRewardVideoEnabled);
            }
            return false;
        }

        // 3. 服务器配置检查 - 检查是否有服务器返回的用户广告配置
        if (AdConfig.hasServerConfig()) {
            // Only reward video has this third step; it runs only after both local switches pass.
            if (enableLog) {
                Log.d(TAG, "检查服务器配置...");
            }

            // 尝试从服务器获取用户广告配置（rewardAd字段）
            SystemInfoResponse.UserAdConfig userAdConfig = getUserAdConfig(context);
            // A null config does not block the ad. This happens when there is no cache and no
            // saved JSON, or the code is not 200, or data is null. It is logged and the method
            // still returns true.
            if (userAdConfig != null) {
                // Only an exact 0 disables the ad. For example, rewardAd 1 (or any other non-zero
                // value such as 2) is logged as allowed and the method goes on to return true.
                int rewardAdValue = userAdConfig.getRewardAd();
                if (enableLog) {
                    Log.d(TAG, "服务器激励视频配置值: " + rewardAdValue + " (0=关闭,1=开启)");
                }

                // 只有当服务器明确设置rewardAd=0时才关闭激励视频广告
                if (rewardAdValue == 0) {
                    if (enableLog) {
                        Log.w(TAG, "❌ 服务器配置禁用激励视频广告 (rewardAd=0)");
                    }
                    return false;
                } else {
                    if (enableLog) {
                        Log.d(TAG, "✅ 服务器配置允许激励视频广告 (rewardAd=" + rewardAdValue + ")");
                    }
                }
            } else {
                // The warning also prints AdConfig's server config, which helps explain why no
                // user ad config was found.
                if (enableLog) {
                    Log.w(TAG, "⚠️ 服务器配置存在但用户广告配置为空");
                    Log.d(TAG, "服务器配置详情: " + AdConfig.getServerConfig());
                }
            }
        } else {
            // Without a server config the server step is skipped entirely, and the local switches
            // alone decide.
            if (enableLog) {
                Log.d(TAG, "无服务器配置，跳过服务器检查");
            }
        }

        if (enableLog) {
            Log.d(TAG, "✅ 所有检查通过，可以展示激励视频广告");
            Log.d(TAG, "=== 检查完成 ===");
        }

        // True means both switches are on and the server step, if it ran, did not find rewardAd
        // equal to 0.
        return true;
    }

    /**
     * 检查开屏广告是否可以展示
     * @param context 上下文
     * @param enableLog 是否启用详细日志
     * @return 是否可以展示开屏广告
     */
    public static boolean canShowSplash(Context context, boolean enableLog) {
        if (enableLog) {
            Log.d(TAG, "=== 开屏广告开关检查 ===");
        }

        // 1. 总开关检查
        boolean isAdsEnabled = AdConfig.isAdsEnabled();
        // Splash uses the same global-then-format order as the other non-reward formats.
        if (!isAdsEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 广告总开关已关闭");
            }
            return false;
        }

        // 2. 开屏广告开关检查
        boolean isSplashEnabled = AdConfig.isSplashAdsEnabled();
        // A closed splash switch returns false; no server value is read for splash here.
        if (!isSplashEnabled) {
            if (enableLog) {
                Log.w(TAG, "❌ 开屏广告开关已关闭");
            }
            return false;
        }

        if (enableLog) {
            Log.d(TAG, "✅ 所有检查通过，可以展示开屏广告");
            Log.d(TAG, "=== 检查完成 ===");
        }

        return true;
    }

    /**
     * 获取系统信息响应配置
     * @param context 上下文
     * @return 系统信息响应配置，如果获取失败返回null
     */
    private static SystemInfoResponse getSystemInfoResponse(Context context) {
        // The whole lookup is inside one try, so any exception, such as malformed JSON rejected by
        // Gson, turns into a null result instead of reaching the caller.
        try {
            // 首先尝试从MyApplication获取缓存的配置
            SystemInfoResponse cachedConfig = MyApplication.getSystemInfoResponse();
            // The in-memory copy wins. SharedPreferences is read only when it is null, and a
            // parsed copy is not stored back into MyApplication.
            if (cachedConfig != null) {
                Log.d(TAG, "从MyApplication获取到系统信息响应");
                return cachedConfig;
            }

            // 如果没有缓存，尝试从SharedPreferences读取
            android.content.SharedPreferences prefs = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
            // A missing key yields null through the default argument.
            String systemInfoJson = prefs.getString("system_info_response", null);

            // An empty string is treated the same as a missing key.
            if (systemInfoJson != null && !systemInfoJson.isEmpty()) {
                Log.d(TAG, "从SharedPreferences读取到系统信息配置");
                Gson gson = new Gson();
                // The parsed object is returned as Gson produced it, so a stored JSON "null" also
                // yields null.
                SystemInfoResponse systemInfoResponse = gson.fromJson(systemInfoJson, SystemInfoResponse.class);
                return systemInfoResponse;
            }

            Log.w(TAG, "未找到任何系统信息配置");
            return null;

        } catch (Exception e) {
            Log.e(TAG, "读取系统信息响应异常", e);
            return null;
        }
    }

    /**
     * 从系统信息响应中获取用户广告配置
     * @param context 上下文
     * @return 用户广告配置对象，如果获取失败返回null
     */
    private static SystemInfoResponse.UserAdConfig getUserAdConfig(Context context) {
        // All three conditions must hold. For example, a response with code 500, or with code 200
        // but null data, gives null.
        SystemInfoResponse systemInfo = getSystemInfoResponse(context);
        if (systemInfo != null && systemInfo.getCode() == 200 &&
            systemInfo.getData() != null) {
            // The data's user ad config may itself be null, and callers handle that like any other
            // null.
            return systemInfo.getData().getUserAdConfig();
        }
        return null;
    }

    /**
     * 调试方法：检查所有广告开关状态并输出详细日志
     * @param context 上下文
     */
    public static void performAdSwitchDiagnostics(Context context) {
        // Output is logged at info level, unlike the canShow methods, which use debug and warn.
        Log.i(TAG, "=== 广告开关状态诊断 ===");

        // 1. 输出AdConfig当前状态
        Log.i(TAG, "--- AdConfig 当前状态 ---");
        // These lines print AdConfig's public fields directly, not its is...Enabled methods, so
        // both forms of the state appear in the log.
        Log.i(TAG, "总广告开关 ENABLE_ADS: " + com.priratra.chengziqipao.AdConfig.ENABLE_ADS);
        Log.i(TAG, "激励视频开关 ENABLE_REWARD_VIDEO_ADS: " + com.priratra.chengziqipao.AdConfig.ENABLE_REWARD_VIDEO_ADS);
        Log.i(TAG, "横幅广告开关 ENABLE_BANNER_ADS: " + com.priratra.chengziqipao.AdConfig.ENABLE_BANNER_ADS);
        Log.i(TAG, "插屏广告开关 ENABLE_INTERSTITIAL_ADS: " + com.priratra.chengziqipao.AdConfig.ENABLE_INTERSTITIAL_ADS);
        Log.i(TAG, "原生广告开关 ENABLE_NATIVE_ADS: " + com.priratra.chengziqipao.AdConfig.ENABLE_NATIVE_ADS);
        Log.i(TAG, "开屏广告开关 ENABLE_SPLASH_ADS: " + com.priratra.chengziqipao.AdConfig.ENABLE_SPLASH_ADS);

        // 2. 输出配置来源信息
        Log.i(TAG, "--- 配置来源检查 ---");
        Log.i(TAG, "服务器配置存在: " + com.priratra.chengziqipao.AdConfig.hasServerConfig());
        Log.i(TAG, "用户广告配置存在: " + com.priratra.chengziqipao.AdConfig.hasUserAdConfig());

        // 3. 输出服务器配置详情
        if (com.priratra.chengziqipao.AdConfig.hasServerConfig()) {
            Log.i(TAG, "服务器状态类型: " + com.priratra.chengziqipao.AdConfig.getServerStatusType());
            Log.i(TAG, "服务器配置详情: " + com.priratra.chengziqipao.AdConfig.getServerConfig());
        }

        // 4. 输出用户广告配置详情
        if (com.priratra.chengziqipao.AdConfig.hasUserAdConfig()) {
            // This config comes from AdConfig, which may differ from the one canShowRewardVideo
            // reads through getUserAdConfig. That second source is printed below so the two can be
            // compared.
            SystemInfoResponse.UserAdConfig userAdConfig = com.priratra.chengziqipao.AdConfig.getCurrentUserAdConfig();
            Log.i(TAG, "当前用户广告配置:");
            Log.i(TAG, "  rewardAd: " + userAdConfig.getRewardAd() + " (0=关闭,1=开启)");
            Log.i(TAG, "  bannerAd: " + userAdConfig.getBannerAd() + " (0=关闭,1=开启)");
            Log.i(TAG, "  feedAd: " + userAdConfig.getFeedAd() + " (0=关闭,1=开启)");
            Log.i(TAG, "  splashAd: " + userAdConfig.getSplashAd() + " (0=关闭,1=开启)");
            Log.i(TAG, "  globalInterstitialAd: " + userAdConfig.getGlobalInterstitialAd() + " (0=关闭,1=开启)");
        }

        // 5. 从服务器获取配置
        SystemInfoResponse.UserAdConfig serverConfig = getUserAdConfig(context);
        // A null here means canShowRewardVideo's server step will skip the rewardAd check.
        if (serverConfig != null) {
            Log.i(TAG, "--- 从服务器获取的用户配置 ---");
            Log.i(TAG, "服务器激励视频配置 (rewardAd): " + serverConfig.getRewardAd());
            Log.i(TAG, "服务器横幅广告配置 (bannerAd): " + serverConfig.getBannerAd());
            Log.i(TAG, "服务器原生广告配置 (feedAd): " + serverConfig.getFeedAd());
            Log.i(TAG, "服务器开屏广告配置 (splashAd): " + serverConfig.getSplashAd());
            Log.i(TAG, "服务器插屏广告配置 (globalInterstitialAd): " + serverConfig.getGlobalInterstitialAd());
        } else {
            Log.w(TAG, "⚠️ 未获取到服务器用户广告配置");
        }

        // 6. 检查各种广告是否可以展示
        Log.i(TAG, "--- 广告展示能力检查 ---");
        // Running the checks with logging off gives bare results. Reward video is then evaluated
        // again with logging on, so its lookup, including any SharedPreferences parse, runs twice.
        boolean canShowRewardVideo = canShowRewardVideo(context, false);
        boolean canShowInterstitial = canShowInterstitial(context, false);
        boolean canShowBanner = canShowBanner(context, false);
        boolean canShowNative = canShowNative(context, false);
        boolean canShowSplash = canShowSplash(context, false);

        Log.i(TAG, "激励视频可展示: " + canShowRewardVideo);
        Log.i(TAG, "插屏广告可展示: " + canShowInterstitial);
        Log.i(TAG, "横幅广告可展示: " + canShowBanner);
        Log.i(TAG, "原生广告可展示: " + canShowNative);
        Log.i(TAG, "开屏广告可展示: " + canShowSplash);

        // 7. 详细检查激励视频广告
        Log.i(TAG, "=== 详细检查过程 ===");
        canShowRewardVideo(context, true);

        Log.i(TAG, "=========================");
        Log.i(TAG, "=== 诊断完成 ===");
    }

    /**
     * 快速检查广告开关状态（仅输出关键信息）
     * @param context 上下文
     */
    public static void quickCheckAllAdSwitches(Context context) {
        Log.i(TAG, "=== 快速广告开关检查 ===");

        // The global switch is read directly, while each per-format result below checks it again
        // on its own.
        boolean totalEnabled = com.priratra.chengziqipao.AdConfig.isAdsEnabled();
        boolean rewardVideoEnabled = canShowRewardVideo(context, false);
        boolean interstitialEnabled = canShowInterstitial(context, false);
        boolean bannerEnabled = canShowBanner(context, false);
        boolean nativeEnabled = canShowNative(context, false);
        boolean splashEnabled = canShowSplash(context, false);

        // All results go out in a single log call, with newlines separating the formats.
        Log.i(TAG, "总开关: " + (totalEnabled ? "✅" : "❌") +
              "\n激励视频: " + (rewardVideoEnabled ? "✅" : "❌") +
              "\n插屏广告: " + (interstitialEnabled ? "✅" : "❌") +
              "\n横幅广告: " + (bannerEnabled ? "✅" : "❌") +
              "\n原生广告: " + (nativeEnabled ? "✅" : "❌") +
              "\n开屏广告: " + (splashEnabled ? "✅" : "❌") +
              "\n");

        Log.i(TAG, "=======================");
    }
}
