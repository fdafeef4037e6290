/*
 * Returns one device id per process: the Android ID when it is usable, otherwise a random UUID,
 * memoised in a static field after the first call.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    private static String deviceId;

    public static String getDeviceId(Context context) {
        // 如果已经获取过设备ID，直接返回
        if (deviceId != null) {
            return deviceId;
        }

        // Any exception while reading the Android ID falls through to the UUID fallback. That UUID
        // lives only in memory, so each new process that falls back gets a different id.
        try {
            // 尝试获取Android ID
            String androidId = Settings.Secure.getString(context.getContentResolver(), 
                                                        Settings.Secure.ANDROID_ID);
            
            // 验证有效性
            if (androidId != null && !androidId.isEmpty() && !"9774d56d682e549c".equals(androidId)) {
                deviceId = androidId;
                return deviceId;
            }
        } catch (Exception e) {
            Log.e(TAG, "获取Android ID失败", e);
        }
        
        // 如果无法获取有效的Android ID，使用随机UUID作为备用方案
        deviceId = UUID.randomUUID().toString();
        return deviceId;
    }
}
