/*
 * Holds the ad app id, key and placement ids, with a cooldown defaulting to 0.
 */
package com.priratra.chengziqipao

data class TakuAdConfig(
    val appId: String,
    val appKey: String,
    val rewardedVideoId: String,
    val interstitialId: String,
    val bannerId: String,
    val buttonCooldown: Int = 0,
)
