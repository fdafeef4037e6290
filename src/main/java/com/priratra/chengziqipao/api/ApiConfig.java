/*
 * Holds the constants for talking to the backend: one base URL, endpoint paths in Endpoints,
 * header names in Headers, timeout numbers in Timeouts and device defaults in DeviceInfo. Every
 * member is static final, so callers read the values without creating instances.
 */
package com.priratra.chengziqipao.api;

/**
 * Every Endpoints path starts with a slash and BASE_URL ends without one, so the two fit together
 * by plain concatenation.
 */
public class ApiConfig {
    // Base URL
    public static final String BASE_URL = "https://app-backend.example/api/novel";

    // API Endpoints
    public static class Endpoints {
        // Login and Authentication
        public static final String USER_LOGIN = "/login/new/login";  // 登录接口

        // System Information
        public static final String SYSTEM_INFO = "/system/loadingInitialSystemInfo";  // 系统信息接口
        public static final String USER_INFO = "/user/loginValidAndUmid";
        public static final String USER_FIND_INFO = "/user/findUserInfo";
        public static final String DEVICE_REGISTER = "/system/uploadUserErrorLogs";
        /**
         * This is the same path string as SYSTEM_INFO, so both names reach one endpoint, but
         * editing one constant does not change the other.
         */
        public static final String DEVICE_HEARTBEAT = "/system/loadingInitialSystemInfo";

        public static final String AD_CONFIG = "/system/loadAdvertisementConfiguration";  // 广告配置同步
        public static final String AD_BEHAVIOR_RECORD = "/AD/syncAdRecord";  // 广告行为记录

        public static final String DEVICE_OPEN_APP = "/system/openApp";

        public static final String DEVICE_CLOSE_APP = "/system/closeApp";
        
        public static final String USER_BEHAVIOR_TRACKING = "/behavior/add";  // 用户行为跟踪
    }

    public static class Headers {
        // Authentication
        public static final String AUTHORIZATION = "Authorization";
        public static final String SATOKEN = "satoken";

        // Common Headers
        public static final String USER_AGENT = "User-Agent";
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String DEVICE_ID = "Device-Id";
        public static final String APP_VERSION = "App-Version";
    }

    /**
     * These are plain ints with no unit attached here; the code that builds the HTTP client
     * decides which unit they are read in.
     */
    public static class Timeouts {
        public static final int CONNECT_TIMEOUT = 10;
        public static final int READ_TIMEOUT = 30;
        public static final int WRITE_TIMEOUT = 30;
    }

    // Default Values
    public static class DeviceInfo {
        public static final String PLATFORM = "android";
        /**
         * LoginRequest does not use this value: when the channel resource cannot be parsed, it
         * falls back to its own literal.
         */
        public static final int CHANNEL_DEFAULT = 888;
        public static final int AD_ID_DEFAULT = 0;
    }
}
