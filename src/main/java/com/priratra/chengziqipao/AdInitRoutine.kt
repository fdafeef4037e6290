/*
 * Either initializes the ad SDK or waits for a cached placement config, depending on
 * PlacementConfigManager.useAdSdk(). In the SDK branch, a fetched config initializes adManager
 * only when both appId and appKey are non-empty, and adManager's button cooldown is then copied
 * into cooldownState. Otherwise loadingState is set first, and the cached config is polled until
 * it is accepted into adState.
 */
package com.priratra.chengziqipao

import ads.taku.AdManager
import placement.PlacementConfigManager
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class AdInitRoutine(
    private val adManager: AdManager,
    private val loadingState: MutableState<Any?>,
    private val adState: MutableState<PreAdConfig?>,
    private val adConfigSource: SystemInfoService,
    private val cooldownState: MutableState<Int?>
) {

    suspend fun run() {
        if (PlacementConfigManager.useAdSdk()) {
            // runCatching turns a failed fetch into null, which skips initialization;
            // cooldownState is still assigned afterwards.
            runCatching { adConfigSource.fetchSystemInfo() }.getOrNull()?.let { config ->
                if (config.appId.isNotEmpty() && config.appKey.isNotEmpty()) {
                    adManager.initialize(
                        ReaderMenuStyles.context(),
                        TakuAdConfig(
                            appId = config.appId,
                            appKey = config.appKey,
                            rewardedVideoId = config.rewardedVideoId.values.firstOrNull() ?: "",
                            interstitialId = config.interstitialId.values.firstOrNull() ?: "",
                            bannerId = config.bannerId.values.firstOrNull() ?: "",
                        )
                    )
                }
            }
            cooldownState.value = adManager.buttonCooldown
        } else {
            loadingState.value = AdLoading
            delay(200L)
            // Poll until the placement config is ready, at most 30 times.
            for (attempt in 1..30) {
                val cached = PlacementConfigManager.current()
                // A button text other than "看广告" is accepted at once; that text waits until ad images
                // are present.
                if (cached.buttonText != "看广告" || cached.imageOfAds.isNotEmpty()) {
                    adState.value = cached
                    break
                }
                // No delay follows the final attempt, so polling lasts at most about 200 + 29 ×
                // 200 ms ≈ 6 s; if nothing is accepted, adState keeps its previous value.
                if (attempt < 30) delay(200L)
            }
        }
    }
}
