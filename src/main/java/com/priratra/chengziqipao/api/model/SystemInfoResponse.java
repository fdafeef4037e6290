/*
 * Models a system-info reply: a status code, message and timestamp around a payload that carries
 * one ad descriptor and two user ad configurations. The nested classes hold data through getters
 * and setters, with a few methods that make decisions. SystemInfoData picks which UserAdConfig
 * applies. UserAdConfig looks up interstitial position entries by code and filters them by their
 * enabled flag. InterstitialPositionConfig answers per-position checks. Across these classes, an
 * enabled value counts as on only when it is exactly 1, and the toString methods build readable
 * dumps for logging.
 */
package com.priratra.chengziqipao.api.model;

import java.util.ArrayList;

/**
 * 系统信息响应模型
 */
public class SystemInfoResponse {
    /**
     * Defaults to 0 until set, so a response whose code was never filled in reads as not
     * successful in isSuccess.
     */
    private int code;
    /**
     * May stay null if the payload was never set, so callers must null-check it before calling
     * getUserAdConfig or getAd.
     */
    private SystemInfoData data;
    private String message;
    private long timestamp;

    public int getCode() {
        return code;
    }

    public SystemInfoData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 判断是否成功
     * @return 请求是否成功
     */
    public boolean isSuccess() {
        // Only an exact match counts: a code of 200 gives true, while 0 (unset), 201 or 500 all
        // give false.
        return code == 200;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(SystemInfoData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Carries the ad descriptor plus two alternative UserAdConfig objects; getUserAdConfig decides
     * which of the two is in effect.
     */
    public static class SystemInfoData {
        private SystemInfoAd ad;
        private UserAdConfig userAdConfigMember;  // 会员配置
        private UserAdConfig userAdConfigNormal;  // 普通配置

        public SystemInfoAd getAd() {
            return ad;
        }

        /**
         * 返回当前应该使用的广告配置
         * 普通配置存在时优先使用，否则使用会员配置
         */
        public UserAdConfig getUserAdConfig() {
            // 如果普通配置存在，优先使用
            if (userAdConfigNormal != null) {
                // The normal config wins even when a member config is also present. For example,
                // if both are set, the normal one is returned. If only the member one is set, it
                // is returned. If neither is set, the result is null.
                return userAdConfigNormal;
            }
            // 否则使用会员配置
            return userAdConfigMember;
        }

        /**
         * Unlike getUserAdConfig, these raw getters skip the preference rule and can each return
         * null independently.
         */
        public UserAdConfig getUserAdConfigMember() {
            return userAdConfigMember;
        }

        public UserAdConfig getUserAdConfigNormal() {
            return userAdConfigNormal;
        }

        public void setAd(SystemInfoAd ad) {
            this.ad = ad;
        }

        public void setUserAdConfigMember(UserAdConfig userAdConfigMember) {
            this.userAdConfigMember = userAdConfigMember;
        }

        public void setUserAdConfigNormal(UserAdConfig userAdConfigNormal) {
            this.userAdConfigNormal = userAdConfigNormal;
        }
    }

    /**
     * A small value pair nested inside SystemInfoAd; it has no logic beyond its accessors and
     * toString.
     */
    public static class Grouping {
        private int channel;
        private String classification;

        public int getChannel() {
            return channel;
        }

        public String getClassification() {
            return classification;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }

        @Override
        public String toString() {
            // The classification is wrapped in single quotes, so a null value prints as 'null',
            // while the int channel prints bare.
            return "Grouping{" +
                    "channel=" + channel +
                    ", classification='" + classification + '\'' +
                    '}';
        }
    }

    /**
     * A flat descriptor of ad identifiers and counters. No setter validates or normalises its
     * input, so empty or null ids pass through unchanged.
     */
    public static class SystemInfoAd {
        private int motivateSum;
        private int motivateNum;
        private boolean adBool;
        private int advertisingType;
        private boolean adType;
        private int randomProportion;
        private Grouping grouping;
        private int id;
        private String packageName;
        private String appId;
        private String splashId;
        private String rewardId;
        private String interstitialId;
        private String feedId;
        private String bannerId;
        private int productTypeId;  // 商品类型ID
        private String takuKey;

        public int getAdvertisingType() {
            return advertisingType;
        }

        public String getAppId() {
            return appId;
        }

        public String getBannerId() {
            return bannerId;
        }

        public String getFeedId() {
            return feedId;
        }

        public Grouping getGrouping() {
            return grouping;
        }

        public int getId() {
            return id;
        }

        public String getInterstitialId() {
            return interstitialId;
        }

        public int getMotivateNum() {
            return motivateNum;
        }

        public int getMotivateSum() {
            return motivateSum;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getProductTypeId() {
            return productTypeId;
        }

        public int getRandomProportion() {
            return randomProportion;
        }

        public String getRewardId() {
            return rewardId;
        }

        public String getSplashId() {
            return splashId;
        }

        public String getTakuKey() {
            return takuKey;
        }

        public boolean isAdBool() {
            return adBool;
        }

        public boolean isAdType() {
            return adType;
        }

        public void setAdBool(boolean adBool) {
            this.adBool = adBool;
        }

        public void setAdType(boolean adType) {
            this.adType = adType;
        }

        public void setAdvertisingType(int advertisingType) {
            this.advertisingType = advertisingType;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public void setGrouping(Grouping grouping) {
            this.grouping = grouping;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInterstitialId(String interstitialId) {
            this.interstitialId = interstitialId;
        }

        public void setMotivateNum(int motivateNum) {
            this.motivateNum = motivateNum;
        }

        public void setMotivateSum(int motivateSum) {
            this.motivateSum = motivateSum;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setProductTypeId(int productTypeId) {
            this.productTypeId = productTypeId;
        }

        public void setRandomProportion(int randomProportion) {
            this.randomProportion = randomProportion;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        public void setSplashId(String splashId) {
            this.splashId = splashId;
        }

        public void setTakuKey(String takuKey) {
            this.takuKey = takuKey;
        }

        @Override
        public String toString() {
            return "SystemInfoAd{" +
                    "motivateSum=" + motivateSum +
                    ", motivateNum=" + motivateNum +
                    ", adBool=" + adBool +
                    ", advertisingType=" + advertisingType +
                    ", adType=" + adType +
                    ", randomProportion=" + randomProportion +
                    ", grouping=" + grouping +
                    ", id=" + id +
                    ", packageName='" + packageName + '\'' +
                    ", appId='" + appId + '\'' +
                    ", splashId='" + splashId + '\'' +
                    ", rewardId='" + rewardId + '\'' +
                    ", interstitialId='" + interstitialId + '\'' +
                    ", feedId='" + feedId + '\'' +
                    ", bannerId='" + bannerId + '\'' +
                    ", productTypeId=" + productTypeId +
                    '}';
        }
    }

    /**
     * 用户广告配置
     */
    public static class UserAdConfig {
        /**
         * Per-user-type ad settings. Most fields are plain ints and are stored as given; only the
         * interstitial position list has lookup logic attached.
         */
        private String id;
        private int userType;
        private int splashAd;      // 开屏广告
        private int bannerAd;      // 横幅广告
        private int feedAd;        // 信息流广告
        private int rewardAd;      // 激励广告
        private int chapterAd;     // 章节广告
        private int antiAddictionAd; // 防沉迷广告
        private int globalInterstitialAd;              // 全局插屏广告
        private int globalInterstitialInterval;        // 全局插屏广告展示间隔
        private int pageInterstitialAd;                // 页面插屏广告
        private int pageInterstitialInterval;          // 页面插屏广告展示间隔
        /**
         * Elements are untyped Objects, and nothing in this class reads them; toString reports
         * only the array length.
         */
        private Object[] pageInterstitialPages;        // 页面插屏广告页面配置
        /**
         * This array may be null and may contain null entries; the lookup and filter methods below
         * handle both cases.
         */
        private InterstitialPositionConfig[] interstitialPositionConfig;    // 插屏广告位置配置列表
        private String updateTime;

        /**
         * 根据位置代码查找插屏广告配置
         *
         * @param positionCode 位置代码（如 "home", "reader"）
         * @return 对应的配置对象，如果未找到返回 null
         */
        public InterstitialPositionConfig findInterstitialPositionByCode(String positionCode) {
            // A missing array or a null code both return null early, so callers may pass null
            // without an exception being thrown.
            if (interstitialPositionConfig == null || positionCode == null) {
                return null;
            }

            // Uses a linear scan where the first entry with an equal code wins, so a later
            // duplicate with the same code is never returned. Matching is case-sensitive through
            // String.equals and ignores the enabled flag.
            for (InterstitialPositionConfig config : interstitialPositionConfig) {
                if (config != null && positionCode.equals(config.getCode())) {
                    return config;
                }
            }

            return null;
        }

        public int getAntiAddictionAd() {
            return antiAddictionAd;
        }

        public int getBannerAd() {
            return bannerAd;
        }

        public int getChapterAd() {
            return chapterAd;
        }

        /**
         * 获取已启用的插屏广告位置列表
         *
         * @return 启用的插屏广告位置配置数组
         */
        public InterstitialPositionConfig[] getEnabledInterstitialPositions() {
            // Returns an empty array rather than null, so callers can iterate the result without a
            // null check. Each call builds a new array.
            if (interstitialPositionConfig == null || interstitialPositionConfig.length == 0) {
                return new InterstitialPositionConfig[0];
            }

            java.util.List<InterstitialPositionConfig> enabled = new java.util.ArrayList<>();
            for (InterstitialPositionConfig config : interstitialPositionConfig) {
                // Keeps only entries whose enabled value is exactly 1. For example, entries with
                // enabled 0, 2 or -1 are dropped, and null entries are skipped.
                if (config != null && config.getEnabled() == 1) {
                    enabled.add(config);
                }
            }

            // The result keeps the entries in the same order as the source array and may be empty
            // if nothing is enabled.
            return enabled.toArray(new InterstitialPositionConfig[0]);
        }

        public int getFeedAd() {
            return feedAd;
        }

        public int getGlobalInterstitialAd() {
            return globalInterstitialAd;
        }

        public int getGlobalInterstitialInterval() {
            return globalInterstitialInterval;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the stored array itself, so changing its elements changes what the lookup
         * methods see.
         */
        public InterstitialPositionConfig[] getInterstitialPositionConfig() {
            return interstitialPositionConfig;
        }

        public int getPageInterstitialAd() {
            return pageInterstitialAd;
        }

        public int getPageInterstitialInterval() {
            return pageInterstitialInterval;
        }

        /**
         * Returns the stored array reference, which may be null.
         */
        public Object[] getPageInterstitialPages() {
            return pageInterstitialPages;
        }

        public int getRewardAd() {
            return rewardAd;
        }

        public int getSplashAd() {
            return splashAd;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getUserType() {
            return userType;
        }

        /**
         * 检查指定位置的插屏广告是否启用
         *
         * @param positionCode 位置代码（如 "home", "reader"）
         * @return true 表示已启用，false 表示未启用或未找到
         */
        public boolean isInterstitialPositionEnabled(String positionCode) {
            // Relies on findInterstitialPositionByCode, so only the first entry with the code is
            // checked. For example, if entries are {home, 0} then {home, 1}, the result is false
            // because the first one found is disabled.
            InterstitialPositionConfig config = findInterstitialPositionByCode(positionCode);
            return config != null && config.getEnabled() == 1;
        }

        public void setAntiAddictionAd(int antiAddictionAd) {
            this.antiAddictionAd = antiAddictionAd;
        }

        public void setBannerAd(int bannerAd) {
            this.bannerAd = bannerAd;
        }

        public void setChapterAd(int chapterAd) {
            this.chapterAd = chapterAd;
        }

        public void setFeedAd(int feedAd) {
            this.feedAd = feedAd;
        }

        public void setGlobalInterstitialAd(int globalInterstitialAd) {
            this.globalInterstitialAd = globalInterstitialAd;
        }

        public void setGlobalInterstitialInterval(int globalInterstitialInterval) {
            this.globalInterstitialInterval = globalInterstitialInterval;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Stores the passed array reference directly, so later changes to that array by the caller
         * show up in this config.
         */
        public void setInterstitialPositionConfig(InterstitialPositionConfig[] interstitialPositionConfig) {
            this.interstitialPositionConfig = interstitialPositionConfig;
        }

        public void setPageInterstitialAd(int pageInterstitialAd) {
            this.pageInterstitialAd = pageInterstitialAd;
        }

        public void setPageInterstitialInterval(int pageInterstitialInterval) {
            this.pageInterstitialInterval = pageInterstitialInterval;
        }

        public void setPageInterstitialPages(Object[] pageInterstitialPages) {
            this.pageInterstitialPages = pageInterstitialPages;
        }

        public void setRewardAd(int rewardAd) {
            this.rewardAd = rewardAd;
        }

        public void setSplashAd(int splashAd) {
            this.splashAd = splashAd;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        @Override
        public String toString() {
            // Joins the position entries with ", ". A null entry is appended as the text null
            // through StringBuilder.append(Object).
            StringBuilder sb = new StringBuilder();

            // A null array and an empty array both produce an empty list here, so the output shows
            // [] in either case.
            if (interstitialPositionConfig != null) {
                for (int i = 0; i < interstitialPositionConfig.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(interstitialPositionConfig[i]);
                }
            }

            // pageInterstitialPages is shown only as its length, or as null, rather than its
            // contents.
            return "UserAdConfig{" +
                    "id='" + id + '\'' +
                    ", userType=" + userType +
                    ", splashAd=" + splashAd +
                    ", bannerAd=" + bannerAd +
                    ", feedAd=" + feedAd +
                    ", rewardAd=" + rewardAd +
                    ", chapterAd=" + chapterAd +
                    ", antiAddictionAd=" + antiAddictionAd +
                    ", globalInterstitialAd=" + globalInterstitialAd +
                    ", globalInterstitialInterval=" + globalInterstitialInterval +
                    ", pageInterstitialAd=" + pageInterstitialAd +
                    ", pageInterstitialInterval=" + pageInterstitialInterval +
                    ", pageInterstitialPages=" + (pageInterstitialPages != null ? pageInterstitialPages.length : "null") +
                    ", interstitialPositionConfig=[" + sb.toString() + "]" +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }

        /**
         * 插屏广告位置配置
         */
        public static class InterstitialPositionConfig {
            /**
             * 位置代码常量
             */
            public static final String CODE_BOOKSTORE = "bookstore";          // 书城页面
            public static final String CODE_CLICK_NOVEL = "clickNovel";            // 点击小说
            public static final String CODE_DRAMA = "drama";                // 短剧
            public static final String CODE_OUT_ADS_BACK = "outAdsBack";          // 广告出去返回时
            public static final String CODE_READER = "reader";               // 阅读器页面
            public static final String CODE_HOME = "home";                 // 首页
            /**
             * Compared with the CODE_ constants using case-sensitive equals, so "Home" does not
             * match CODE_HOME.
             */
            private String code;           // 位置代码
            private String name;           // 位置名称
            /**
             * Every check in this file treats only the value 1 as enabled; any other number,
             * including the default 0, means off.
             */
            private int enabled;           // 是否启用 (1=启用)

            public String getCode() {
                return code;
            }

            public int getEnabled() {
                return enabled;
            }

            public String getName() {
                return name;
            }

            /**
             * Each isX check needs both the matching code and enabled equal to 1. Calling equals
             * on the constant means a null code simply gives false. For example, code "bookstore"
             * with enabled 1 gives true, and the same code with enabled 0 gives false.
             */
            public boolean isBookstore() {
                return CODE_BOOKSTORE.equals(code) && enabled == 1;
            }

            public boolean isClickNovel() {
                return CODE_CLICK_NOVEL.equals(code) && enabled == 1;
            }

            public boolean isDrama() {
                return CODE_DRAMA.equals(code) && enabled == 1;
            }

            public boolean isHome() {
                return CODE_HOME.equals(code) && enabled == 1;
            }

            public boolean isOutAdsBack() {
                return CODE_OUT_ADS_BACK.equals(code) && enabled == 1;
            }

            /**
             * 检查阅读器位置是否启用
             */
            public boolean isReader() {
                // Follows the same rule as the other position checks. For example, code "reader"
                // with enabled 1 gives true, while enabled 0 or any other code gives false.
                return CODE_READER.equals(code) && enabled == 1;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setEnabled(int enabled) {
                this.enabled = enabled;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                // Quotes code and name, so a null value prints as 'null', while enabled prints as
                // a bare number.
                return "InterstitialPositionConfig{" +
                        "code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        ", enabled=" + enabled +
                        '}';
            }
        }
    }
}
