/*
 * Counts rewarded pre-ads in shared Compose state and runs the finishing action once the target is
 * reached.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

/**
 * The result callback of one pre-ad shown through AdManager.showRewardedAd. It ends the loading
 * state; a watched ad (rewarded) counts, and once config.numberOfAds are watched the action runs.
 */
class PreAdRewardCallback(
    private val config: PreAdConfig,
    private val action: () -> Unit,
    private val adLoading: MutableState<Any?>,
    private val watchCount: MutableState<Any?>,
) : (Boolean) -> Unit {
    override fun invoke(rewarded: Boolean) {
        // Cleared on both outcomes, so the loading state also ends when the ad was not rewarded.
        adLoading.value = false
        if (rewarded) {
            val count = (watchCount.value as Number).toInt() + 1
            watchCount.value = count
            // With numberOfAds at 3, the third reward runs action; with 0 or below, the first
            // reward does.
            if (count >= config.numberOfAds) {
                action()
            }
        }
    }
}
