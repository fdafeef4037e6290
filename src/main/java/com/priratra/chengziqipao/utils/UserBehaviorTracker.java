/*
 * Builds a JSON click event from the enum names, the element, the page and a millisecond
 * timestamp, then posts it with the current token through HttpUtil.postJsonWithToken. The call
 * returns at once. The outcome is only logged on HttpUtil's pool thread, and nothing is retried or
 * queued.
 */
package com.priratra.chengziqipao.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.api.ApiConfig;
import com.priratra.chengziqipao.api.manager.TokenManager;
import com.priratra.chengziqipao.api.util.HttpUtil;

/**
 * Reports the user's clicks (where, in which module, on what) to the behavior endpoint.
 */
public final class UserBehaviorTracker {
    private static final String TAG = "UserBehaviorTracker";
    /**
     * volatile makes the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile UserBehaviorTracker instance;

    public enum TriggerPoint {
        NOVEL_SETTINGS
    }

    public enum BehaviorModule {
        SETTINGS
    }

    private UserBehaviorTracker() {
    }

    public static UserBehaviorTracker getInstance() {
        if (instance == null) {
            synchronized (UserBehaviorTracker.class) {
                if (instance == null) {
                    instance = new UserBehaviorTracker();
                }
            }
        }
        return instance;
    }

    public void trackUserClick(TriggerPoint triggerPoint, BehaviorModule module, String elementName, String pageName) {
        JsonObject data = new JsonObject();
        // A null triggerPoint or module fails here with a NullPointerException before anything is
        // sent; null strings become JSON nulls.
        data.addProperty("triggerPoint", triggerPoint.name());
        data.addProperty("module", module.name());
        data.addProperty("elementName", elementName);
        data.addProperty("pageName", pageName);
        data.addProperty("timestamp", System.currentTimeMillis());
        // Read at each call, so events sent before sign-in go out with whatever token is held
        // then; HttpUtil adds no auth headers for a null or empty one.
        String token = TokenManager.getInstance(MyApplication.getContext()).getToken();
        HttpUtil.postJsonWithToken(ApiConfig.BASE_URL + ApiConfig.Endpoints.USER_BEHAVIOR_TRACKING, data.toString(), token, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                Log.d(TAG, "行为上报成功: " + elementName);
            }

            @Override
            public void onError(int httpCode, String error) {
                Log.e(TAG, "行为上报失败: " + httpCode + " " + error);
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "行为上报失败", e);
            }
        });
    }
}
