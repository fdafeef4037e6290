/*
 * Wraps the backend's sign-in, system-info and device open/close calls, each posted as JSON
 * through HttpUtil.postJsonWithToken. Every success handler runs on HttpUtil's pool thread, parses
 * the body with the shared Gson, and stores results in TokenManager, SharedPreferences or
 * MyApplication. Sign-in comes first in the chain: only its success path sends the open report,
 * and every other call reads the current token through token() at send time.
 */
package com.priratra.chengziqipao.api.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.R;
import com.priratra.chengziqipao.api.ApiConfig;
import com.priratra.chengziqipao.api.manager.TokenManager;
import com.priratra.chengziqipao.api.model.LoginRequest;
import com.priratra.chengziqipao.api.model.LoginResponse;
import com.priratra.chengziqipao.api.model.SystemInfoRequest;
import com.priratra.chengziqipao.api.model.SystemInfoResponse;
import com.priratra.chengziqipao.api.util.HttpUtil;

/**
 * The account and device calls to the app's backend: silent sign-in, system info, and the
 * open/close reports. Every call is asynchronous (HttpUtil's background thread).
 */
public class UserService {
    private static final String TAG = "UserService";
    private final Context context;
    private final Gson gson = new Gson();

    public UserService(Context context) {
        // Holding the application context lets the service outlive the Activity that built it
        // while still reaching preferences and resources.
        this.context = context.getApplicationContext();
    }

    /** Signs in; on success keeps the token and the shown user id, then reports the app open. */
    public void login(LoginRequest request) {
        // Posted with a null token, so no auth headers are sent.
        HttpUtil.postJsonWithToken(ApiConfig.BASE_URL + ApiConfig.Endpoints.USER_LOGIN, gson.toJson(request), null, new Callback("登录") {
            @Override
            public void onSuccess(String body) {
                LoginResponse response = gson.fromJson(body, LoginResponse.class);
                // Gson yields null for an empty body, so a blank answer and an unsuccessful one
                // both stop here without touching the stored token.
                if (response == null || !response.isSuccess()) {
                    Log.e(TAG, "登录失败: " + body);
                    return;
                }
                TokenManager.getInstance(context).saveToken(response);
                context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                        .putString("user_uid", response.getShowUserId()).apply();
                // Sent only after saveToken, so token() inside it asks TokenManager after the new
                // token has been handed over.
                callOpenApp();
            }
        });
    }

    /** Loads the system info and keeps it for the ad switches (MyApplication and preferences). */
    public void loadSystemInfo() {
        int channel;
        try {
            channel = Integer.parseInt(context.getString(R.string.channel));
        } catch (Exception e) {
            channel = ApiConfig.DeviceInfo.CHANNEL_DEFAULT;
        }
        SystemInfoRequest request = new SystemInfoRequest(context.getPackageName(), channel);
        HttpUtil.postJsonWithToken(ApiConfig.BASE_URL + ApiConfig.Endpoints.SYSTEM_INFO, gson.toJson(request), token(), new Callback("系统信息") {
            @Override
            public void onSuccess(String body) {
                SystemInfoResponse response = gson.fromJson(body, SystemInfoResponse.class);
                if (response == null || !response.isSuccess()) {
                    Log.e(TAG, "系统信息加载失败: " + body);
                    return;
                }
                MyApplication.setSystemInfoResponse(response);
                // The raw JSON is stored rather than the parsed object, so readers of
                // system_info_response must parse it again.
                context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit()
                        .putString("system_info_response", body).apply();
            }
        });
    }

    public void callOpenApp() {
        HttpUtil.postJsonWithToken(ApiConfig.BASE_URL + ApiConfig.Endpoints.DEVICE_OPEN_APP, "{}", token(), new Callback("打开APP上报"));
    }

    public void callCloseApp() {
        HttpUtil.postJsonWithToken(ApiConfig.BASE_URL + ApiConfig.Endpoints.DEVICE_CLOSE_APP, "{}", token(), new Callback("关闭APP上报"));
    }

    /**
     * Read afresh on each call rather than cached; a null or empty result makes HttpUtil skip the
     * auth headers.
     */
    private String token() {
        return TokenManager.getInstance(context).getToken();
    }

    /** Logs the outcome of a call; subclasses act on success. */
    private static class Callback implements HttpUtil.HttpCallback {
        private final String name;

        Callback(String name) {
            this.name = name;
        }

        /**
         * The success overrides above do not call this, so their successes are not logged here.
         */
        @Override
        public void onSuccess(String body) {
            Log.d(TAG, name + "成功: " + body);
        }

        @Override
        public void onError(int httpCode, String error) {
            Log.e(TAG, name + "失败: " + httpCode + " " + error);
        }

        @Override
        public void onFailure(Exception e) {
            Log.e(TAG, name + "失败", e);
        }
    }
}
