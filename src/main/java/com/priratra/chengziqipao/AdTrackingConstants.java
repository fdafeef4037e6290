/*
 * Defines the integer codes for ad types and user behaviours and the string labels for trigger
 * points used in ad tracking. Static helpers turn a code into a readable description or check that
 * it is one of the defined values. The description and validation methods both work from the same
 * constants, so a new type or behaviour needs a case in the switch and in the matching isValid
 * check to keep the two consistent.
 */
package com.priratra.chengziqipao;

/**
 * 广告追踪常量类
 * 统一管理所有广告相关的常量定义
 */
public class AdTrackingConstants {

    // 广告类型常量
    /** 激励视频广告 */
    public static final int AD_TYPE_REWARD_VIDEO = 1;
    /** 开屏广告 */
    public static final int AD_TYPE_SPLASH = 2;
    /** 插屏广告 */
    public static final int AD_TYPE_INTERSTITIAL = 4;
    /** 原生广告 */
    public static final int AD_TYPE_NATIVE = 5;
    /** Banner广告 */
    public static final int AD_TYPE_BANNER = 7;

    // 用户行为类型常量
    /** 广告展示 */
    public static final int AD_BEHAVIOR_SHOW = 2;
    /** 广告跳过 */
    public static final int AD_BEHAVIOR_SKIP = 3;
    /** 广告关闭 */
    public static final int AD_BEHAVIOR_CLOSE = 4;
    /** 广告点击 */
    public static final int AD_BEHAVIOR_CLICK = 5;

    // 触发点位常量（统一的触发点位标识）
    /** 应用启动 */
    public static final String TRIGGER_POINT_APP_LAUNCH = "应用启动";
    /** 书城页面 */
    public static final String TRIGGER_POINT_STORE = "书城页面";
    /** 阅读页面 */
    public static final String TRIGGER_POINT_READING = "阅读页面";
    /** 书籍详情页 */
    public static final String TRIGGER_POINT_BOOK_DETAIL = "书籍详情页";
    /** 搜索页面 */
    public static final String TRIGGER_POINT_SEARCH = "搜索页面";
    /** 激励视频关闭 */
    public static final String TRIGGER_POINT_REWARD_CLOSED = "激励视频关闭";
    /** 广告跳过 */
    public static final String TRIGGER_POINT_AD_SKIP = "广告跳过";
    /** 预加载管理 */
    public static final String TRIGGER_POINT_PRELOAD_MANAGER = "预加载管理";
    /** 外置模式广告 */
    public static final String TRIGGER_POINT_EXTERNAL_ADS = "外置模式广告";

    /**
     * 获取广告类型描述
     * 
     * @param adType 广告类型
     * @return 广告类型描述
     */
    public static String getAdTypeDescription(int adType) {
        // Ad type codes are not contiguous (1, 2, 4, 5, 7), so values such as 3 or 6 fall through
        // to the default branch.
        switch (adType) {
            case AD_TYPE_REWARD_VIDEO:
                return "激励视频";
            case AD_TYPE_SPLASH:
                return "开屏广告";
            case AD_TYPE_INTERSTITIAL:
                return "插屏广告";
            case AD_TYPE_NATIVE:
                return "原生广告";
            case AD_TYPE_BANNER:
                return "Banner广告";
            default:
                // Unknown codes still yield a string that embeds the raw number, so this method
                // never returns null; for example, 3 gives 未知广告类型(3).
                return "未知广告类型(" + adType + ")";
        }
    }

    /**
     * 获取用户行为描述
     * 
     * @param behaviorType 用户行为类型
     * @return 用户行为描述
     */
    public static String getBehaviorDescription(int behaviorType) {
        // Behaviour codes run from 2 to 5, so 0, 1 and anything above 5 are reported as unknown.
        switch (behaviorType) {
            case AD_BEHAVIOR_SHOW:
                return "展示";
            case AD_BEHAVIOR_SKIP:
                return "跳过";
            case AD_BEHAVIOR_CLOSE:
                return "关闭";
            case AD_BEHAVIOR_CLICK:
                return "点击";
            default:
                return "未知行为(" + behaviorType + ")";
        }
    }

    /**
     * 验证广告类型是否有效
     * 
     * @param adType 广告类型
     * @return 是否为有效的广告类型
     */
    public static boolean isValidAdType(int adType) {
        // Accepts exactly the five ad type codes that getAdTypeDescription names, so a true result
        // here means that method will not reach its default branch.
        return adType == AD_TYPE_REWARD_VIDEO ||
               adType == AD_TYPE_SPLASH ||
               adType == AD_TYPE_INTERSTITIAL ||
               adType == AD_TYPE_NATIVE ||
               adType == AD_TYPE_BANNER;
    }

    /**
     * 验证用户行为类型是否有效
     * 
     * @param behaviorType 用户行为类型
     * @return 是否为有效的用户行为类型
     */
    public static boolean isValidBehaviorType(int behaviorType) {
        // Accepts exactly the four behaviour codes, so isValidBehaviorType(x) is true just when
        // getBehaviorDescription(x) avoids its default branch.
        return behaviorType == AD_BEHAVIOR_SHOW ||
               behaviorType == AD_BEHAVIOR_SKIP ||
               behaviorType == AD_BEHAVIOR_CLOSE ||
               behaviorType == AD_BEHAVIOR_CLICK;
    }
}
