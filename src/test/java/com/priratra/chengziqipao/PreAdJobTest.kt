/*
 * Drives MainActivity from launch through the splash's pre-ad gate. The stub is made to serve a
 * config needing two rewarded ads with a 3-second button cooldown. The test then reads the Compose
 * texts to follow the counter, clicks the button once a reward is ready, and expects the main
 * screen after the second ad. useAdConfig and restoreAdConfig bracket any test that changes the
 * config. The first waits for the app's start-up load before swapping the stub's fields and
 * reloading; the second clears the stub and the process-wide loaded config afterwards.
 */
package com.priratra.chengziqipao

import ads.taku.AdManagerHolder
import android.content.Context
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.AdsRoutes

/** Pre-ads: a configuration requiring 2 pre-ads on the splash, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class PreAdJobTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun restoreStubConfig() = restoreAdConfig()

    @Test
    fun splashRequiresTwoWatchedAds_thenEntersMain() {
        useAdConfig(app, mapOf("statusType" to PRE_AD_SPLASH, "numberOfAds" to 2, "buttonCooldown" to 3))
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        waitUntil { composeTexts(root).contains("看视频免费畅读 0/2") }
        assertTrue(composeTexts(root).containsAll(listOf("全网海量小说，免费看!", "看完即可免费畅读")))
        // Each click is made only once a reward ad is ready.
        waitUntil { AdManagerHolder.INSTANCE.isRewardReady() }
        clickComposeText(root, "看视频免费畅读 0/2")
        waitUntil { composeTexts(root).any { it.startsWith("看视频免费畅读 (") } } // the button's cooldown
        waitUntil { composeTexts(root).containsAll(listOf("看视频免费畅读 1/2", "看完即可免费畅读")) }
        waitUntil { AdManagerHolder.INSTANCE.isRewardReady() }
        clickComposeText(root, "看视频免费畅读 1/2")
        waitUntil { composeTexts(root).contains("我的") }
    }
}

/**
 * Serves these ad config fields from the stub and loads the config into AdConfig, once the app's own
 * start-up load has landed (restoreAdConfig forgets the previous test's), so that it can't land later.
 */
fun useAdConfig(app: Context, fields: Map<String, Number>) {
    waitUntil { AdConfig.hasServerConfig() }
    AdsRoutes.fields.clear()
    AdsRoutes.fields.putAll(fields)
    val status = fields["statusType"]?.toInt() ?: 0
    AdConfig.loadServerConfig(app)
    // The wait ends only when the loaded config matches the requested status and cooldown (3 when
    // none is given), so an older load cannot satisfy it.
    waitUntil { AdConfig.hasServerConfig() && AdConfig.getServerStatusType() == status &&
        AdConfig.getServerButtonCooldown() == (fields["buttonCooldown"]?.toInt() ?: 3) }
}

/** Serves the stub's own ad config again and forgets the loaded one (AdConfig is one per process). */
fun restoreAdConfig() {
    AdsRoutes.fields.clear()
    // Reflection sets the static serverConfig field to null (set(null, null) on a static field),
    // leaving no loaded config for the next test.
    AdConfig::class.java.getDeclaredField("serverConfig").apply { isAccessible = true }.set(null, null)
}
