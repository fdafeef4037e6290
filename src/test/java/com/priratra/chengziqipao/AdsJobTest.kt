/*
 * Runs MainActivity with the real start-up and checks three things. The ad SDK must initialize
 * from the app id in the system info. The profile tab must bring up a banner whose report carries
 * its trigger point. On the welfare tab, tapping "去看看 0/3" must show the highest-eCPM ready batch
 * ad, produce three reports for that ad's request id, and advance the counter to 1/3.
 */
package com.priratra.chengziqipao

import ads.taku.AdManagerHolder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anythink.rewardvideo.api.ATRewardVideoAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.AdsRoutes

/** Ads: the SDK starts from the system info; banner and rewarded ads are reported. */
@RunWith(RobolectricTestRunner::class)
class AdsJobTest {
    /**
     * The same depth-first text walk used elsewhere: TextViews give their text, ViewGroups
     * recurse, other views add nothing.
     */
    private fun viewTexts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { viewTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sdkStartsFromSystemInfo_settingsBanner_rewardedAdReportedAsRequestShowClose() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val ads = AdManagerHolder.INSTANCE
        // Initialization waits for the system info fetched at start, so the test polls until both
        // the tab and the SDK are ready.
        waitUntil { composeTexts(root).contains("我的") && ads.initialized }
        assertEquals("a_local_app", ads.appId)

        clickComposeText(root, "我的")
        waitUntil { viewTexts(root).contains("广告") }
        waitUntil { AdsRoutes.records().any { it["triggerPoint"].asString == "banner_setting_bottom" } }

        clickComposeText(root, "福利")
        waitUntil { ads.rewardManager.hasReadyBatchAd() && composeTexts(root).contains("去看看 0/3") }
        // The ad the manager should show is computed here independently, as the ready batch ad
        // with the highest eCPM.
        val best = ads.rewardManager.batchAds.map { it as ATRewardVideoAd }.filter { it.isAdReady }
            .map { it.checkAdStatus().atTopAdInfo }.maxBy { it.ecpm }
        clickComposeText(root, "去看看 0/3")
        fun reports() = AdsRoutes.records().filter { it["adRequestId"].asString == best.requestId }
        waitUntil { reports().size == 3 && composeTexts(root).contains("去看看 1/3") }
        // The three reports are sent in parallel, so they can arrive in any order; they are sorted
        // before being compared.
        assertEquals(listOf(1, 2, 4), reports().map { it["adBehavior"].asInt }.sorted()) // sent in parallel
        reports().forEach {
            assertEquals("reward_welfare", it["triggerPoint"].asString)
            // A tolerance of 0 requires the reported eCPM to be exactly the shown ad's value.
            assertEquals(best.ecpm, it["ecpm"].asDouble, 0.0)
            assertEquals(1, it["adType"].asInt)
        }
    }
}
