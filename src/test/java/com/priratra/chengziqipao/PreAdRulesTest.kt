/*
 * Checks the pieces the pre-ad flow is built from, each on its own. They are the built-in
 * watch-ads dialog shown over MainActivity, the external ads activity's back key, the SearchLambda
 * click handler, the PreAdRewardCallback reward counter and the ChapterLoadTask popup-word task.
 * The dialog test reloads the stub's config partway through, via useAdConfig, to turn the button
 * cooldown off while the dialog stays open. restoreAdConfig runs after every test so no config
 * leaks into the next.
 */
package com.priratra.chengziqipao

import ads.taku.AdManagerHolder
import android.content.Context
import android.view.KeyEvent
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.priratra.chengziqipao.dialog.MainAdsDialogEnhanced
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The rules the pre-ads rest on: the watch-ads dialog, SearchLambda case 1, the reward callback, popup words. */
@RunWith(RobolectricTestRunner::class)
class PreAdRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun restoreStubConfig() = restoreAdConfig()

    /**
     * Positional PreAdConfig: the second argument is the target ad count, the sixth the cooldown
     * in seconds, and the last the popup words.
     */
    private fun config(count: Int, cooldown: Int, words: List<String> = emptyList()) =
        PreAdConfig(PRE_AD_SPLASH, count, "", "", "t", cooldown, 0, "b", words)

    @Test
    fun dialogOverMain_progressWithTargetFallback3_cooldownOnOff_earlyCloseLeavesApp() {
        useAdConfig(app, mapOf("statusType" to PRE_AD_BUILT_IN, "numberOfAds" to 0, "buttonCooldown" to 2))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() is MainAdsDialogEnhanced }
        val dialog = ShadowDialog.getLatestDialog()
        val sure = dialog.findViewById<Button>(R.id.sure)
        val progress = dialog.findViewById<TextView>(R.id.progressText)
        // numberOfAds 0 falls back to a target of 3, so the counter starts at 0/3.
        assertEquals("0/3", progress.text.toString())
        assertEquals("看广告（0/3）", sure.text.toString())

        waitUntil { AdManagerHolder.INSTANCE.isRewardReady() }
        sure.performClick()
        assertEquals("冷却中... (2 秒)", sure.text.toString())
        assertFalse(sure.isEnabled)
        waitUntil { progress.text.toString() == "1/3" && sure.isEnabled }
        assertEquals("看广告（1/3）", sure.text.toString())
        // One of three watched: 100 / 3 with the fraction dropped gives 33 on the bar.
        assertEquals(33, dialog.findViewById<ProgressBar>(R.id.progressBar).progress)

        // Reloads with cooldown 0 while the dialog stays open; the next click must then leave the
        // button enabled.
        useAdConfig(app, mapOf("statusType" to PRE_AD_BUILT_IN, "numberOfAds" to 0, "buttonCooldown" to 0))
        waitUntil { AdManagerHolder.INSTANCE.isRewardReady() }
        sure.performClick()
        assertTrue(sure.isEnabled)
        waitUntil { progress.text.toString() == "2/3" }

        // Cancelling before the target is reached closes the dialog and finishes MainActivity.
        dialog.findViewById<Button>(R.id.cancel).performClick()
        waitUntil { activity.isFinishing }
        assertFalse(dialog.isShowing)
    }

    /** The external-ads page, its affinity finish seen (the system finishes the task's activities with it). */
    class ExternalAdsPage : AdsActivity3() {
        /**
         * Records that finishAffinity was reached; the super call still runs.
         */
        var leftApp = false

        override fun finishAffinity() {
            leftApp = true
            super.finishAffinity()
        }
    }

    @Test
    fun externalAdsPageBack_leavesTheAppAsTheDialogsEarlyCloseDoes() {
        val page = Robolectric.buildActivity(ExternalAdsPage::class.java).setup().get()
        // A full back press: KEYCODE_BACK down, then up.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) page.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(page.leftApp)
    }

    @Test
    fun searchLambdaCase1_showsOnlyWithoutCountdownLoadingOrAllWatched() {
        // Runs SearchLambda once on fresh states with a target of 2 and a 5 s cooldown, and
        // returns the countdown it set; 0 means the tap did nothing.
        fun tap(visible: Boolean, loading: Boolean, count: Int): Int {
            val seconds = mutableStateOf(0)
            SearchLambda(config(2, 5), AdManagerHolder.INSTANCE, mutableStateOf(visible), mutableStateOf(loading),
                mutableStateOf(count), seconds) {}.invoke()
            return seconds.value
        }
        assertEquals(0, tap(visible = true, loading = false, count = 0))
        assertEquals(0, tap(visible = false, loading = true, count = 0))
        assertEquals(0, tap(visible = false, loading = false, count = 2))
        // Only with the flags both false and 1 of 2 ads watched does the tap start the 5-second
        // countdown.
        assertEquals(5, tap(visible = false, loading = false, count = 1))
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun rewardCallbackCountsRewardsAndFinishesAtTarget_popupWordIndexClamped() {
        val loading = mutableStateOf<Any?>(true)
        val count = mutableStateOf<Any?>(0)
        var done = 0
        // done counts calls to the finish lambda.
        val callback = PreAdRewardCallback(config(2, 0), { done++ }, loading, count)
        callback(false)
        // A false result stops loading but neither counts an ad nor finishes.
        assertEquals(listOf(false, 0, 0), listOf(loading.value, count.value, done))
        callback(true)
        callback(true)
        // Two rewards reach the target of 2 and finish exactly once.
        assertEquals(listOf(2, 1), listOf(count.value, done))

        fun word(counter: Int, words: List<String>): String {
            val out: MutableState<String> = mutableStateOf("-")
            // counter is the ad count so far; out receives the word to show and stays "-" when
            // there are no words.
            val task = ChapterLoadTask(config(3, 0, words), mutableStateOf(counter), out, null, 0)
            // ChapterLoadTask is a suspend lambda on CoroutineScope; runBlocking supplies the
            // scope.
            runBlocking { (task as suspend CoroutineScope.() -> Unit).invoke(this) }
            return out.value
        }
        val words = listOf("a", "b", "c")
        // Counts 0 and 1 both give the first word, count n gives word n-1, and counts past the end
        // give the last, so 5 maps to c.
        assertEquals(listOf("a", "a", "b", "c"), listOf(0, 1, 2, 5).map { word(it, words) })
        assertEquals("-", word(1, emptyList()))
    }
}
