/*
 * Exercises the ad rules directly on manager objects, using the stub server and Robolectric's
 * looper clock. Batch loading has to respect its ready and held limits and must show by highest
 * eCPM. Reward and banner switches are layered in a fixed order. Ad reports are requeued on stale
 * or missing tokens. The SDK re-initializes only when the app id changes. Static switches, the
 * holder activity and the tracker singleton are restored or reset by each test that changes them.
 */
package com.priratra.chengziqipao

import ads.taku.AdManager
import ads.taku.InterstitialAdController
import ads.taku.RewardVideoManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import com.anythink.core.api.ATSDK
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.google.gson.Gson
import com.priratra.chengziqipao.api.ApiConfig
import com.priratra.chengziqipao.api.manager.TokenManager
import com.priratra.chengziqipao.api.model.LoginResponse
import com.priratra.chengziqipao.api.model.SystemInfoResponse
import com.priratra.chengziqipao.api.util.HttpUtil
import com.priratra.chengziqipao.utils.AdBehaviorTracker
import com.priratra.chengziqipao.utils.AdSwitchChecker
import com.priratra.chengziqipao.utils.AdTriggerPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AdsRoutes
import stubserver.StubServer
import java.time.Duration

/**
 * The rules the ads rest on: batch loading and picking, switches, report retries, SDK re-init. A plain
 * application: no start-up sign-in or system-info fetch of the app's own lands during a test and
 * changes what it set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms, running every task posted or delayed within that
     * span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Before
    fun startServer() {
        StubServer.start()
    }

    /**
     * Wraps the given data JSON in a code-200 envelope, so each case only spells out the ad fields
     * it needs.
     */
    private fun systemInfo(json: String) =
        Gson().fromJson("""{"code":200,"data":$json}""", SystemInfoResponse::class.java)

    /**
     * Gives a fresh manager empty batch lists, so each case starts with nothing held.
     */
    private fun batchManager() = RewardVideoManager().apply {
        batchAds = ArrayList<Any?>()
        batchLoadedFlags = ArrayList<Any?>()
        batchEcpms = ArrayList<Any?>()
    }

    private fun RewardVideoManager.ads() = batchAds.map { it as ATRewardVideoAd }

    private fun RewardVideoManager.ecpms() = ads().map { it.checkAdStatus().atTopAdInfo?.ecpm }

    @Test
    fun batchLoadsUpTo4Ready8Held_recordsEcpms_showsHighestThenSingleFallback() {
        ATSDK.init(app, "a", "k")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val m = batchManager()
        // Trace: the first call loads 4 ads, and the second loads 4 more because none is ready
        // yet, making 8. The third call is skipped because 8 are already held.
        m.loadBatch(app, "p")
        m.loadBatch(app, "p") // none ready yet: 4 more
        m.loadBatch(app, "p") // 8 held: skipped
        assertEquals(8, m.batchAds.size)
        idle(500)
        // After loading, the recorded eCPMs match each ad's own value, in the same order as the
        // ads.
        assertEquals(m.ecpms(), m.batchEcpms)
        assertTrue(m.batchLoadedFlags.all { it == true })

        // Each show takes the highest eCPM among the ready ads.
        repeat(5) {
            val best = m.ads().filter { it.isAdReady }.maxBy { it.checkAdStatus().atTopAdInfo.ecpm }
            assertTrue(m.show(activity, AdTriggerPoint.REWARDED_MAIN, false, 0, 0))
            assertFalse(best.isAdReady)
        }
        // Five shows leave 3 of the 8 ready; nothing loads, since 8 are still held.
        m.loadBatch(app, "p") // 3 ready, but 8 held
        assertEquals(8, m.batchAds.size)

        val small = batchManager()
        small.loadBatch(app, "p")
        idle(500)
        small.loadBatch(app, "p") // 4 ready: skipped
        assertEquals(4, small.batchAds.size)
        repeat(3) { small.show(activity, AdTriggerPoint.REWARDED_MAIN, false, 0, 0) }
        // Trace: 4 held with 1 ready makes this call load 3 more, giving 7, whereas with 4 ready
        // the earlier call loaded nothing.
        small.loadBatch(app, "p") // 1 ready: 3 more
        assertEquals(7, small.batchAds.size)

        // Without a ready batch ad the single ad is shown; without either nothing is.
        val single = RewardVideoManager()
        assertFalse(single.show(activity, AdTriggerPoint.REWARDED_MAIN, false, 0, 0))
        single.singleAd = ATRewardVideoAd(app, "p").apply { load() }
        idle(500)
        assertTrue(single.show(activity, AdTriggerPoint.REWARDED_MAIN, false, 0, 0))
        assertFalse(single.singleAd.isAdReady)
    }

    @Test
    fun switches_masterThenTypeThenServerRewardAd() {
        // Server config has to be loaded before switch checks mean anything, hence the wait below.
        AdConfig.loadServerConfig(app)
        waitUntil { AdConfig.hasServerConfig() }
        fun reward() = AdSwitchChecker.canShowRewardVideo(app, false)
        MyApplication.setSystemInfoResponse(systemInfo("""{"userAdConfigNormal":{"rewardAd":1,"bannerAd":1}}"""))
        assertTrue(reward() && AdConfig.isBannerAdsEnabled())
        try {
            // Turning the reward switch off blocks only rewarded video, while the master switch
            // blocks both reward and banner. The finally block restores both static flags so later
            // tests see ads enabled.
            AdConfig.ENABLE_REWARD_VIDEO_ADS = false
            assertFalse(reward())
            assertTrue(AdConfig.isBannerAdsEnabled())
            AdConfig.ENABLE_REWARD_VIDEO_ADS = true
            AdConfig.ENABLE_ADS = false
            assertFalse(reward() || AdConfig.isBannerAdsEnabled())
        } finally {
            AdConfig.ENABLE_ADS = true
            AdConfig.ENABLE_REWARD_VIDEO_ADS = true
        }
        // Only an explicit rewardAd=0 of the user ad config blocks; no user ad config blocks nothing.
        MyApplication.setSystemInfoResponse(systemInfo("""{"userAdConfigNormal":{"rewardAd":0,"bannerAd":1}}"""))
        assertFalse(reward())
        assertTrue(AdConfig.isBannerAdsEnabled())
        MyApplication.setSystemInfoResponse(systemInfo("""{"userAdConfigMember":{"rewardAd":2,"bannerAd":0}}"""))
        assertTrue(reward())
        assertFalse(AdConfig.isBannerAdsEnabled())
        MyApplication.setSystemInfoResponse(systemInfo("{}"))
        assertTrue(reward())
    }

    @Test
    fun interstitialShowsOnlyWhenTheUserAdConfigAllowsIt() {
        ATSDK.init(app, "a", "k")
        // The controller shows on AppHolder's activity, so one is set for the test and cleared in
        // finally.
        AppHolder.activity = Robolectric.buildActivity(MainActivity::class.java).get()
        try {
            val c = InterstitialAdController().apply { interstitialAd = ATInterstitial(app, "p").apply { load() } }
            idle(500)
            // With globalInterstitialAd 0 the show task leaves the loaded ad ready and unshown;
            // with 1 the ad is shown and stops being ready.
            MyApplication.setSystemInfoResponse(systemInfo("""{"userAdConfigNormal":{"globalInterstitialAd":0}}"""))
            InterstitialAdController.runShowTask(c)
            assertTrue(c.interstitialAd.isAdReady && !c.showing)
            MyApplication.setSystemInfoResponse(systemInfo("""{"userAdConfigNormal":{"globalInterstitialAd":1}}"""))
            InterstitialAdController.runShowTask(c)
            assertFalse(c.interstitialAd.isAdReady)
        } finally {
            AppHolder.activity = null
        }
    }

    @Test
    fun reports_staleTokenRequeuedUntilValid_emptyTokenRequeuedFiveTimesThenDropped() {
        // A tracker of its own: the process-wide one still holds the earlier tests' ad reports, queued
        // without a token, which would count against the empty-token tries.
        AdBehaviorTracker::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        AdBehaviorTracker.getInstance().init(app)
        val tokens = TokenManager.getInstance(app)
        // Signs in against the stub server to obtain a token that server accepts.
        val login = HttpUtil.postJson(ApiConfig.BASE_URL + ApiConfig.Endpoints.USER_LOGIN, """{"boxId":"ads-rules"}""", null)
        tokens.saveToken(Gson().fromJson(login, LoginResponse::class.java))
        val valid = tokens.token
        // Writes the manager's token field directly, switching the token without touching
        // preferences.
        fun setToken(t: String?) = TokenManager::class.java.getDeclaredField("currentToken")
            .apply { isAccessible = true }.set(tokens, t)
        fun report(id: String) =
            AdBehaviorReporter.reportAdBehavior(1, 2, "s", "g", id, "p", "n", 1.5, "t", false, 0, 0, "show")
        fun arrived(id: String) = AdsRoutes.records().any { it["adRequestId"].asString == id }
        fun sent(id: String) = StubServer.received("/AD/syncAdRecord").count { id in it.body }

        // With a stale token the report is sent but rejected. It must stay queued and arrive once
        // the valid token is back.
        setToken("stale")
        report("r-5003")
        waitUntil { sent("r-5003") >= 1 }
        assertFalse(arrived("r-5003"))
        setToken(valid)
        waitUntil { arrived("r-5003") }

        setToken(null)
        report("r-keep")
        // Six seconds with no token cover two tries, still under the five allowed, so the report
        // survives and is delivered later.
        idle(6000) // two tries without a token
        setToken(valid)
        waitUntil { arrived("r-keep") }

        setToken(null)
        report("r-drop")
        // With no token, no request reaches the server, which is why sent() counts 0. The sixth
        // try drops the report, so even after the valid token returns and another 40 s pass it is
        // never sent. The real-time sleep lets any background request finish first.
        idle(40000) // the sixth try without a token drops it
        setToken(valid)
        idle(40000)
        Thread.sleep(500)
        assertEquals(0, sent("r-drop"))
    }

    @Test
    fun initSdk_reinitsOnlyOnAChangedNonEmptyAppId() {
        val m = AdManager()
        fun appId(id: String) = MyApplication.setSystemInfoResponse(systemInfo("""{"ad":{"appId":"$id","takuKey":"k"}}"""))
        appId("A1")
        // The first init with app id A1 initializes the SDK. Calling again with the same id, or
        // with an empty id, leaves both the app id and the held single ad untouched. Only the
        // changed id A2 re-initializes, which also clears the single ad.
        m.initSDK(app)
        assertTrue(m.initialized)
        val single = ATRewardVideoAd(app, "p")
        m.rewardManager.singleAd = single
        m.initSDK(app)
        appId("")
        m.initSDK(app)
        assertEquals("A1", m.appId)
        assertSame(single, m.rewardManager.singleAd)
        appId("A2")
        m.initSDK(app)
        assertEquals("A2", m.appId)
        assertNull(m.rewardManager.singleAd)
    }
}
