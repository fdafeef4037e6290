/*
 * Starts the process-wide services in onCreate and holds two statics: the application instance and
 * the last system info response. The system info and the server ad config are requested straight
 * away, while the sign-in waits for the asynchronous box id.
 */
package com.priratra.chengziqipao;

import android.app.Application;

import com.priratra.chengziqipao.api.model.LoginRequest;
import com.priratra.chengziqipao.api.model.SystemInfoResponse;
import com.priratra.chengziqipao.api.service.UserService;
import com.priratra.chengziqipao.utils.AdBehaviorTracker;
import com.priratra.chengziqipao.utils.DeviceIDManager;

/**
 * The process: keeps the app context and the loaded system info, and at start collects the device
 * ids, signs in silently once the box id is known (which reports the app open), and loads the
 * system info.
 */
public class MyApplication extends Application {
    /** Silent sign-in with the device ids. */
    static final int LOGIN_TYPE_DEVICE = 1;

    /**
     * Set at the start of onCreate, so getContext returns null only before the application has
     * been created.
     */
    private static MyApplication instance;
    /**
     * volatile, so a response stored from one thread is seen by readers on another. It is null
     * until setSystemInfoResponse is called.
     */
    private static volatile SystemInfoResponse systemInfoResponse;

    public static MyApplication getContext() {
        return instance;
    }

    public static SystemInfoResponse getSystemInfoResponse() {
        return systemInfoResponse;
    }

    public static void setSystemInfoResponse(SystemInfoResponse response) {
        systemInfoResponse = response;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdBehaviorTracker.getInstance().init(this);
        DeviceIDManager.initUMConfigure();
        UserService userService = new UserService(this);
        userService.loadSystemInfo();
        AdConfig.loadServerConfig(this);
        // Registered before the collection starts, so the first box id reaches it.
        DeviceIDManager.getBoxIdAsync(boxId -> userService.login(
                new LoginRequest(DeviceIDManager.oaid, DeviceIDManager.umid, boxId, LOGIN_TYPE_DEVICE)));
        // The login lambda reads oaid and umid when the box id is delivered, not when it was
        // registered, so it takes whatever values the collection has set by then.
        DeviceIDManager.startCollectDeviceId();
    }
}
