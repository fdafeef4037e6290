/*
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud), because that SDK
 * can't be had (it is not served by any public registry). Only the members the app calls exist.
 * create() makes this device's id once (kept in the app's own preferences, so it stays the same
 * across starts), then hands it to the registered server-id callback on the calling thread.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

public final class SmAntiFraud {

    public interface IServerSmidCallback {
        void onError(int code);

        void onSuccess(String deviceId);
    }

    public static final class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private Set<String> notCollect;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }

    private static volatile IServerSmidCallback callback;
    private static volatile String deviceId;

    private SmAntiFraud() {
    }

    public static void registerServerIdCallback(IServerSmidCallback cb) {
        callback = cb;
    }

    /** Makes (or reloads) the device id; false without an organization or a context. */
    public static synchronized boolean create(Context context, SmOption option) {
        IServerSmidCallback cb = callback;
        if (context == null || option == null || option.organization == null || option.organization.isEmpty()) {
            if (cb != null) {
                cb.onError(-1);
            }
            return false;
        }
        // Unlike the Shumei SDK, which collects device data and gets the id back from its servers
        // later, this stub derives the id on the device and calls back before create returns.
        SharedPreferences prefs = context.getSharedPreferences("smantifraud_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = option.organization + ":" + (androidId != null ? androidId : UUID.randomUUID().toString());
            id = "BX" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        if (cb != null) {
            cb.onSuccess(id);
        }
        return true;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
