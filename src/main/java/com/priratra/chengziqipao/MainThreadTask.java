/*
 * Runs when the watch-ads dialog closes. Mode 1 resets the dialog's saved count; any other mode
 * closes the task's activities. Mode 1 needs the manager's dialog, so BuiltInAdManager.show must
 * have run first.
 */
package com.priratra.chengziqipao;

import android.util.Log;

/**
 * Posted when the watch-ads dialog closes. Mode 1: the ads were watched; the saved count starts
 * over for the next time. Mode 2: closed before the target, the user leaves the app.
 */
public final class MainThreadTask implements Runnable {
    public final BuiltInAdManager manager;
    public final int mode;

    public MainThreadTask(BuiltInAdManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                Log.d("BuiltInAdManager", "广告任务完成，进入应用");
                manager.dialog.resetWatchCount();
                break;
            default:
                Log.d("BuiltInAdManager", "未完成广告任务，退出应用");
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, which closes the app's screens.
                manager.activity.finishAffinity();
                break;
        }
    }
}
