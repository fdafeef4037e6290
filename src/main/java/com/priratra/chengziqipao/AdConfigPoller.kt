/*
 * Waits for the ad and welfare configuration to become available, then shows the main content on
 * the UI thread. After a 200 ms start delay, each of up to 30 passes re-reads the "pre_ad_config"
 * preferences and the AdConfig singleton, with 200 ms between passes, so the wait is at most about
 * 6 seconds. When only AdConfig has a usable value, its server values are copied into the
 * preferences first. showMainContent runs whether or not any configuration arrived.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.util.Log
import com.priratra.chengziqipao.api.model.AdConfigData
import kotlinx.coroutines.delay

suspend fun pollAdConfig(activity: MainActivity) {
    delay(200)
    var configReady = false
    for (i in 1..30) {
        val prefs = activity.getSharedPreferences("pre_ad_config", Context.MODE_PRIVATE)
        val imageOfAds = prefs.getString("image_of_ads", "") ?: ""
        val buttonText = prefs.getString("button_text", "") ?: ""

        // 检查外部 AdConfig 单例
        val externalButtonText = AdConfig.getExternalModeButtonText()
        // "看广告" is treated as the unconfigured default, so it never counts as a ready value.
        val fromExternal = externalButtonText.isNotEmpty() && externalButtonText != "看广告"

        // With an image set but the button text still "看广告", this check fails and the external
        // source is tried instead.
        if ((imageOfAds.isNotEmpty() || buttonText.isNotEmpty()) && buttonText != "看广告") {
            configReady = true
            Log.d(activity.TAG, "福利配置已从 pre_ad_config 获取完成")
            break
        } else if (fromExternal) {
            Log.d(activity.TAG, "福利配置已从 AdConfig 获取完成: $externalButtonText")
            // 从 AdConfig 单例同步到 pre_ad_config
            prefs.edit()
                .putInt("status_type", AdConfig.getServerStatusType())
                .putInt("number_of_ads", AdConfig.getServerNumberOfAds())
                .putString("image_of_ads", AdConfig.getServerImageOfAds() ?: "")
                .putString("open_screen_image", AdConfig.getServerOpenScreenImage() ?: "")
                .putString("title_of_ads", AdConfig.getServerConfig()?.titleOfAds ?: "全网海量小说，免费看!")
                .putInt("button_cooldown", AdConfig.getServerButtonCooldown())
                .putInt("combine_interstitial", AdConfig.getServerCombineInterstitial())
                .putString("button_text", externalButtonText)
                .apply()
            configReady = true
            break
        }

        // The last pass skips the pause, so the 30 passes add 29 × 200 ms after the initial 200
        // ms.
        if (i < 30) delay(200)
    }
    Log.d(activity.TAG, "配置等待完成，准备显示 App")
    activity.runOnUiThread { activity.showMainContent() }
}
