/*
 * Collects three device identifiers into static fields and hands each one to a single registered
 * listener: an OAID and a UMID from the UMConfigure SDK, and a box id from SmRiskUtils.
 * initUMConfigure starts UMID polling, and startCollectDeviceId starts the OAID and box-id
 * fetches. Callers register through the get...Async methods, which deliver a valid value already
 * held at once; otherwise the listener waits in its static slot until a fetch completes. OAID and
 * UMID are cached in the private device_id_info preferences file so that a later start can skip
 * the SDK, while the box id is kept only in memory.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import com.priratra.chengziqipao.MyApplication;
import com.priratra.chengziqipao.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.text.StringsKt;

@StabilityInferred(parameters = 1)
public final class DeviceIDManager {
    /**
     * These fields are shared state, written by SDK callbacks and timer threads and read by the
     * get...Async methods. Each stays null until something sets it.
     */
    public static String boxId;
    public static String oaid;
    public static String umid;
    private static final String TAG = "DeviceIDManager";
    private static final String SP_DEVICE = "device_id_info";
    private static final String KEY_CACHED_OAID = "cached_oaid";
    private static final String KEY_CACHED_UMID = "cached_umid";
    /**
     * Each slot holds one listener per identifier. Every get...Async call replaces the previous
     * listener, and cleanListener clears all three slots.
     */
    static SmRiskListener smRiskListener;
    static OaidListener oaidListener;
    static UmidListener umidListener;
    public static final DeviceIDManager INSTANCE = new DeviceIDManager();
    public static final int $stable = 0;

    private DeviceIDManager() {
    }

    public interface OaidListener {
        void onError(String message);

        void onSuccess(String boxId);
    }

    public interface UmidListener {
        void onError(String message);

        void onSuccess(String boxId);
    }

    public interface SmRiskListener {
        void onSuccess(String boxId);
    }

    /**
     * The listener is stored before the check, so when oaid is not yet valid, the later fetchOaid
     * callback reaches it. A valid oaid is delivered synchronously on the caller's thread.
     */
    public static final void getOaidAsync(OaidListener listener) {
        oaidListener = listener;
        if (isValidIdentity(oaid)) {
            OaidListener current = oaidListener;
            if (current != null) {
                String id = oaid;
                current.onSuccess(id == null ? "" : id);
                return;
            }
            return;
        }
        Log.d(TAG, "awaiting oaid get>>>");
    }

    public static final void getUmidAsync(UmidListener listener) {
        umidListener = listener;
        if (isValidIdentity(umid)) {
            UmidListener current = umidListener;
            if (current != null) {
                String id = umid;
                current.onSuccess(id == null ? "" : id);
                return;
            }
            return;
        }
        Log.d(TAG, "awaiting umid get>>>");
    }

    /**
     * boxId is never read from the preferences cache, so until the SmRiskUtils callback arrives,
     * the listener here only waits.
     */
    public static final void getBoxIdAsync(SmRiskListener listener) {
        smRiskListener = listener;
        if (isValidIdentity(boxId)) {
            SmRiskListener current = smRiskListener;
            if (current != null) {
                String id = boxId;
                current.onSuccess(id == null ? "" : id);
                return;
            }
            return;
        }
        Log.d(TAG, "awaiting boxId get>>>");
    }

    private final void fetchOaid() {
        Log.d(TAG, "fetchOaid>>>>>>>");
        getCacheOaid();
        // A valid cached oaid ends the fetch here, without querying the SDK and without calling
        // the listener.
        if (isValidIdentity(oaid)) {
            return;
        }
        UMConfigure.getOaid(MyApplication.getContext(), new OnGetOaidListener() {
            @Override
            public void onGetOaid(String id) {
                Log.d(TAG, "getOaid: " + id);
                oaid = id;
                // Only a valid id is cached. An invalid one still overwrites the oaid field and
                // becomes onError, so a later getOaidAsync call just waits.
                if (isValidIdentity(oaid)) {
                    MyApplication.getContext().getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE).edit().putString(KEY_CACHED_OAID, oaid).apply();
                    OaidListener current = oaidListener;
                    if (current != null) {
                        String validId = oaid;
                        current.onSuccess(validId != null ? validId : "");
                        return;
                    }
                    return;
                }
                OaidListener current = oaidListener;
                if (current != null) {
                    current.onError("OAID is invalid");
                }
            }
        });
    }

    /**
     * The preferences file is private. A missing key leaves oaid null.
     */
    private final String getCacheOaid() {
        String cached = MyApplication.getContext().getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE).getString(KEY_CACHED_OAID, null);
        oaid = cached;
        return cached;
    }

    private final void fetchUmid() {
        getCacheUmid();
        if (isValidIdentity(umid)) {
            Log.d(TAG, "cache umid: " + umid + " >>>");
            return;
        }
        // Timer runs its tasks on its own background thread, so listener calls from this polling
        // arrive off the caller's thread.
        final Timer timer = new Timer();
        // Poll the SDK every 200 ms until a umid is available
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // getUmid overwrites umid on every poll, so while polling continues the field can
                // hold an invalid SDK value.
                if (DeviceIDManager.INSTANCE.getUmid()) {
                    DeviceIDManager.UmidListener current = DeviceIDManager.umidListener;
                    if (current != null) {
                        String id = DeviceIDManager.umid;
                        current.onSuccess(id == null ? "" : id);
                    }
                    Log.d("DeviceIDManager", "Timer cancel; getUmid success: " + DeviceIDManager.umid);
                    // Both the task and its Timer are cancelled so the polling thread ends. The
                    // timeout timer still fires later, but it finds a valid umid and stays silent.
                    cancel();
                    timer.cancel();
                }
            }
        }, 0L, 200L);
        // Give up polling after 5 seconds, unless a poll has found a valid umid by then
        final Timer timeoutTimer = new Timer();
        // Polls run at 0, 200, …, 4800 ms, giving about 25 attempts before this task fires at 5000
        // ms.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                timeoutTimer.cancel();
                if (isValidIdentity(DeviceIDManager.umid)) {
                    return;
                }
                Log.d("DeviceIDManager", "Timer cancel; getUmid timeout");
                DeviceIDManager.UmidListener current = DeviceIDManager.umidListener;
                if (current != null) {
                    current.onError("getUmid timeout");
                }
            }
        }, 5000L);
    }

    /**
     * Reading the cache also overwrites the umid field, replacing any value held in memory with
     * the stored one, or with null if none is stored.
     */
    public static final String getCacheUmid() {
        String cached = MyApplication.getContext().getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE).getString(KEY_CACHED_UMID, null);
        umid = cached;
        return cached;
    }

    /**
     * This returns true only for a valid umid, which is written to the cache; polling goes on while
     * the SDK gives null or an invalid one.
     */
    final boolean getUmid() {
        umid = UMConfigure.getUMIDString(MyApplication.getContext());
        Log.d(TAG, "getUmid: " + umid);
        String id = umid;
        if (id == null) {
            return false;
        }
        if (isValidIdentity(id)) {
            MyApplication.getContext().getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE).edit().putString(KEY_CACHED_UMID, umid).apply();
            return true;
        }
        return false;
    }

    /**
     * The value is trimmed first, and null is treated as empty. For example, " 00 " becomes "00"
     * and is invalid, while "007" is valid because the loop returns true at its first character
     * that is not '0'.
     */
    public static final boolean isValidIdentity(String value) {
        String trimmed = value != null ? StringsKt.trim((CharSequence) value).toString() : null;
        if (trimmed == null) {
            trimmed = "";
        }
        if (trimmed.length() == 0 || trimmed.equals("0")) {
            return false;
        }
        // An identity made only of zeros is treated as invalid
        for (int i = 0; i < trimmed.length(); i++) {
            if (trimmed.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }

    /**
     * After this, pending fetches still update the static fields, but they report to no one until
     * a new listener registers.
     */
    public final void cleanListener() {
        smRiskListener = null;
        oaidListener = null;
        umidListener = null;
    }

    public static final void startCollectDeviceId() {
        INSTANCE.fetchOaid();
        INSTANCE.fetchBoxId();
    }

    private final void fetchBoxId() {
        // Each call creates a new SmRiskUtils. Its callback stores the id without a validity check
        // and forwards every id that SmRiskUtils passes on.
        SmRiskUtils smRiskUtils = new SmRiskUtils();
        smRiskUtils.setSmRiskListence(new SmRiskUtils.SmRiskListence() {
            @Override
            public void getBoxId(String id) {
                Log.d(DeviceIDManager.TAG, "fetchBoxId onSuccess: " + id);
                DeviceIDManager.boxId = id;
                SmRiskListener current = DeviceIDManager.smRiskListener;
                if (current != null) {
                    current.onSuccess(id);
                }
            }
        });
        smRiskUtils.getBoxId(MyApplication.getContext());
    }

    public static final void initUMConfigure() {
        Log.d(TAG, "initUMConfigure>>>>>>>");
        Context context = MyApplication.getContext();
        // Policy consent is submitted before init, and init runs before fetchUmid, whose polling
        // asks the SDK for the UMID.
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, context.getResources().getString(R.string.um_appkey), context.getResources().getString(R.string.channel), 1, null);
        INSTANCE.fetchUmid();
    }
}
