/*
 * Hosts the app as a single fragment activity. On creation it registers itself in AppHolder, asks
 * for the notification permission on newer Android versions, installs a back handler, starts a
 * welfare config fetch and launches an ad config poller coroutine. A back press goes first to an
 * optional interceptor in AppHolder; otherwise the app needs two presses within two seconds to
 * finish. onResume registers the activity again, and onDestroy clears it only if it is still the
 * registered one, then reports that the app is closing.
 */
package com.priratra.chengziqipao;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priratra.chengziqipao.api.service.UserService;
import com.priratra.chengziqipao.utils.Tools;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

@StabilityInferred(parameters = 0)
public final class MainActivity extends FragmentActivity {
    public static final int $stable = 8;
    /**
     * Holds the time of the last back press that showed the exit toast; it starts at 0, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;
    final String TAG = "MainActivity";
    final String welfareGateSpName = "welfare_webview_config";

    /**
     * The URL is checked for an existing "?" so the _appFresh timestamp is joined with "&" or "?"
     * as needed; this URL has none, so the result ends in config.json?_appFresh= followed by the
     * current millis.
     */
    private final void prefetchWelfareGateConfig() {
        // Append a timestamp parameter so the config is never served from cache
        Tools.fetchWelfareConfig("https://welfare-config.example/raw/master/config.json"
                + (StringsKt.contains("https://welfare-config.example/raw/master/config.json", "?", false) ? "&" : "?")
                + "_appFresh=" + System.currentTimeMillis(), new WelfareConfigCallback(this));
    }

    private final void requestPlaybackNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request; a check result of 0 means the permission is already granted.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 3078);
        }
    }

    @Override // androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.TAG, "MainActivity onCreate");
        AppHolder.activity = this;
        requestPlaybackNotificationPermissionIfNeeded();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override // androidx.activity.OnBackPressedCallback
            public final void handleOnBackPressed() {
                Function0<Boolean> backInterceptor = AppHolder.backInterceptor;
                // A null interceptor counts as not intercepting, and a true result consumes the
                // press without running the exit logic.
                boolean intercepted = backInterceptor != null ? backInterceptor.invoke().booleanValue() : false;
                if (intercepted) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                MainActivity mainActivity = MainActivity.this;
                // Presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the
                // second press finishes the activity; a gap of 2500 resets the timer and shows the
                // toast again.
                if (currentTimeMillis - mainActivity.lastBackPressTime > 2000L) {
                    mainActivity.lastBackPressTime = currentTimeMillis;
                    Toast.makeText(mainActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                } else {
                    mainActivity.finish();
                }
            }
        });
        prefetchWelfareGateConfig();
        // Runs in GlobalScope, so the poller is not tied to this activity's lifecycle; it is given
        // the activity when it is created.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdConfigPoller(this, null));
    }

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only while it still points here, so destroying an older
        // instance does not unset a newer one that registered in onResume.
        if (AppHolder.activity == this) {
            AppHolder.activity = null;
        }
        // A failed close report is logged and swallowed, so destruction still completes.
        try {
            new UserService(this).callCloseApp();
        } catch (Exception e) {
            Log.e(this.TAG, "关闭APP上报失败", e);
        }
    }

    /** Sets the Compose content: the app's scaffold. */
    public final void showMainContent() {
        AppScaffoldKt.setAppScaffoldContent(this);
    }

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // Registers again on every resume, restoring the reference if another instance replaced it
        // or cleared it.
        AppHolder.activity = this;
    }
}
