/*
 * Keeps one process-wide copy of the login token with its risk status, expiry time and last
 * refresh time, mirrored in a private preferences file so they survive restarts. The first
 * getInstance call builds the object and loads the saved values. saveToken stamps a 24-hour
 * expiry, isTokenValid and getToken judge that expiry with a 5-minute margin, and
 * shouldRefreshToken also asks for a refresh an hour after the last one. Each update sets the
 * field first and then queues the disk write with apply.
 */
package com.priratra.chengziqipao.api.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.priratra.chengziqipao.api.model.LoginResponse;

import java.util.Date;

/**
 * Token管理器
 * 负责Token的存储、验证和管理
 */
public class TokenManager {
    private static final String TAG = "TokenManager";
    private static final String PREF_NAME = "auth_prefs";
    private static final String KEY_TOKEN = "auth_token";
    private static final String KEY_RISK_STATUS = "risk_status";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_REFRESH_TIME = "refresh_time";

    private static TokenManager instance;
    private SharedPreferences sharedPreferences;

    // Token信息
    private String currentToken;
    private int riskStatus;
    private long expireTime;
    private long refreshTime;

    /**
     * The constructor is private, so getInstance is the only way in, and the saved values are
     * loaded before any getter can run.
     */
    private TokenManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        loadTokenFromStorage();
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's stops a short-lived
            // Activity from being held by the static instance.
            instance = new TokenManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 从本地存储加载Token信息
     */
    private void loadTokenFromStorage() {
        // If any read throws, the fields not yet read keep their null or zero defaults.
        try {
            currentToken = sharedPreferences.getString(KEY_TOKEN, null);
            expireTime = sharedPreferences.getLong(KEY_EXPIRE_TIME, 0);
            refreshTime = sharedPreferences.getLong(KEY_REFRESH_TIME, 0);
            riskStatus = sharedPreferences.getInt(KEY_RISK_STATUS, 0);

            Log.d(TAG, "从存储加载Token: " + (currentToken != null ? "存在" : "不存在"));
        } catch (Exception e) {
            Log.e(TAG, "从存储加载Token失败: " + e.getMessage(), e);
        }
    }

    /**
     * 清除Token
     */
    public void clearToken() {
        currentToken = null;
        riskStatus = 0;
        expireTime = 0;
        refreshTime = 0;

        // Removing the keys, rather than writing zeros, means the next load gets the same null and
        // 0 defaults as this in-memory reset.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_RISK_STATUS);
        editor.remove(KEY_EXPIRE_TIME);
        editor.remove(KEY_REFRESH_TIME);
        editor.apply();

        Log.d(TAG, "Token已清除");
    }

    /**
     * 获取Token过期时间
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * 获取Token剩余有效时间（毫秒）
     */
    public long getRemainingValidity() {
        // A stored expiry of zero or less means none was set and is reported as -1; an expiry that
        // has already passed gives a negative remainder.
        if (expireTime <= 0) {
            return -1; // 无过期时间
        }
        return expireTime - System.currentTimeMillis();
    }

    /**
     * 获取风险状态
     */
    public int getRiskStatus() {
        return riskStatus;
    }

    /**
     * 获取当前Token
     */
    public String getToken() {
        // Once the token is empty or inside the 5-minute margin, this returns null instead of the
        // stale string, so callers need only a null check.
        if (isTokenValid()) {
            return currentToken;
        }
        return null;
    }

    /**
     * 检查Token是否有效
     */
    public boolean isTokenValid() {
        if (TextUtils.isEmpty(currentToken)) {
            Log.d(TAG, "Token为空");
            return false;
        }

        // 检查是否过期
        long currentTime = System.currentTimeMillis();
        // With expireTime 0 a non-empty token counts as valid indefinitely. Example: a token saved
        // at time T expires at T+86,400,000, so from T+86,100,000 (23 h 55 min) on this returns
        // false.
        if (expireTime > 0 && currentTime > expireTime - 300000) { // 5分钟缓冲
            Log.d(TAG, "Token已过期或即将过期");
            return false;
        }

        Log.d(TAG, "Token有效");
        return true;
    }

    /**
     * 保存Token信息
     * @param loginResponse 登录响应
     */
    public void saveToken(LoginResponse loginResponse) {
        // getToken reads through the response's nested data, so a response with no data is
        // rejected here and nothing is stored.
        if (loginResponse == null || TextUtils.isEmpty(loginResponse.getToken())) {
            Log.w(TAG, "保存Token失败：响应为空或Token为空");
            return;
        }

        try {
            this.currentToken = loginResponse.getToken();
            this.riskStatus = loginResponse.getRiskStatus();
            // The expiry is set locally to 86,400,000 ms after saving; no lifetime from the server
            // is read.
            this.expireTime = System.currentTimeMillis() + 86400000; // 24小时后过期
            this.refreshTime = System.currentTimeMillis();

            // 保存到本地存储
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_TOKEN, currentToken);
            editor.putInt(KEY_RISK_STATUS, riskStatus);
            editor.putLong(KEY_EXPIRE_TIME, expireTime);
            editor.putLong(KEY_REFRESH_TIME, refreshTime);
            // apply only queues the write, but the fields are already updated, so getters see the
            // new token at once.
            editor.apply();

            Log.d(TAG, "Token保存成功: ***");
        } catch (Exception e) {
            Log.e(TAG, "保存Token时发生错误: " + e.getMessage(), e);
        }
    }

    /**
     * 判断Token是否需要刷新
     */
    public boolean shouldRefreshToken() {
        // Example: a token refreshed 90 minutes ago gives 5,400,000 > 3,600,000, so this returns
        // true. After clearToken, refreshTime is 0, so the elapsed time is the whole clock value
        // and the result is also true.
        long remainingTime = getRemainingValidity();
        long timeSinceRefresh = System.currentTimeMillis() - refreshTime;

        // 如果剩余时间小于5分钟或者距离上次刷新超过1小时，则需要刷新
        return (remainingTime > 0 && remainingTime < 300000) || timeSinceRefresh > 3600000;
    }

    /**
     * 获取Token信息摘要
     */
    @Override
    public String toString() {
        // The token is masked as ***, but isTokenValid is called, so printing this object also
        // writes a validity line to the log.
        return "TokenManager{" +
                "currentToken='" + (currentToken != null ? "***" : "null") + '\'' +
                ", riskStatus=" + riskStatus +
                ", expireTime=" + new Date(expireTime) +
                ", isValid=" + isTokenValid() +
                '}';
    }

    /**
     * 更新Token刷新时间
     */
    public void updateRefreshTime() {
        // Only the refresh stamp moves and the expiry stays as saveToken set it, so this resets
        // the one-hour clause of shouldRefreshToken but not the 5-minute one.
        this.refreshTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_REFRESH_TIME, refreshTime);
        editor.apply();
    }

    /**
     * 更新风险状态
     */
    public void updateRiskStatus(int newRiskStatus) {
        this.riskStatus = newRiskStatus;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_RISK_STATUS, riskStatus);
        editor.apply();
    }
}
