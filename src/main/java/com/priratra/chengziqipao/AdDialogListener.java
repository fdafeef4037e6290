/*
 * Routes the ad dialog's two buttons to a shared BuiltInAdManager by reading its currentAdCount,
 * targetAdCount and isButtonCooldown fields. close() posts a MainThreadTask to the UI thread: mode
 * 1 once the count has reached the target and mode 2 otherwise. It posts nothing when the activity
 * is finishing or destroyed. sure() starts the next reward ad only while the button is not cooling
 * down and the count is short of the target.
 */
package com.priratra.chengziqipao;

import android.util.Log;

import com.priratra.chengziqipao.dialog.MainAdsDialogEnhanced;

public final class AdDialogListener implements MainAdsDialogEnhanced.TipListener {
    public final BuiltInAdManager manager;

    public AdDialogListener(BuiltInAdManager builtInAdManager) {
        this.manager = builtInAdManager;
    }

    @Override // com.priratra.chengziqipao.dialog.MainAdsDialogEnhanced.TipListener
    public final void close() {
        Log.d("BuiltInAdManager", "收到关闭弹窗请求");
        BuiltInAdManager builtInAdManager = this.manager;
        Log.d("BuiltInAdManager", "当前广告计数: " + builtInAdManager.currentAdCount + ", 目标计数: " + builtInAdManager.targetAdCount);
        // Uses >= so an overshoot, e.g. count 4 against target 3, still takes the completed path.
        if (builtInAdManager.currentAdCount >= builtInAdManager.targetAdCount) {
            Log.d("BuiltInAdManager", "广告任务已完成，正常关闭弹窗并通知完成");
            if (builtInAdManager.activity.isFinishing() || builtInAdManager.activity.isDestroyed()) {
                return;
            }
            builtInAdManager.activity.runOnUiThread(new MainThreadTask(builtInAdManager, 1));
            return;
        }
        Log.d("BuiltInAdManager", "广告任务未完成，用户选择退出应用");
        if (builtInAdManager.activity.isFinishing() || builtInAdManager.activity.isDestroyed()) {
            return;
        }
        builtInAdManager.activity.runOnUiThread(new MainThreadTask(builtInAdManager, 2));
    }

    @Override // com.priratra.chengziqipao.dialog.MainAdsDialogEnhanced.TipListener
    public final void sure() {
        Log.d("BuiltInAdManager", "用户点击看广告按钮");
        BuiltInAdManager builtInAdManager = this.manager;
        // Cooldown is checked first, so taps during it are ignored whatever the count is.
        if (builtInAdManager.isButtonCooldown) {
            Log.d("BuiltInAdManager", "按钮正在冷却中，忽略点击");
        } else if (builtInAdManager.currentAdCount >= builtInAdManager.targetAdCount) {
            Log.d("BuiltInAdManager", "广告任务已完成，忽略点击");
        } else {
            builtInAdManager.showNextRewardAd();
        }
    }
}
