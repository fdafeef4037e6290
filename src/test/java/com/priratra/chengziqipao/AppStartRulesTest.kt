/*
 * Checks two rules of MainActivity directly, without the UI: how back presses are handled and how
 * long pollAdConfig waits. The test sets private and static fields through reflection to reach the
 * states it needs, such as an old last-press time or a cleared server config.
 */
package com.priratra.chengziqipao

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The rules the start rests on: back presses and the pre-ad wait. */
@RunWith(RobolectricTestRunner::class)
class AppStartRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /** Back: an interceptor that consumes the press wins; a second press counts only within 2 s. */
    @Test
    fun backPressRules() {
        // The activity is only created and started, which is enough for its back dispatcher.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().get()
        // While the interceptor consumes the press, two presses give neither a toast nor a finish.
        AppHolder.backInterceptor = { true }
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        AppHolder.backInterceptor = null

        // The first press arms the double-press window. Moving lastBackPressTime 2.5 s into the
        // past makes the next press count as a first press again.
        activity.onBackPressedDispatcher.onBackPressed()
        MainActivity::class.java.getDeclaredField("lastBackPressTime").apply { isAccessible = true }
            .setLong(activity, System.currentTimeMillis() - 2500)
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // This press comes within 2 s of the previous one, so the activity finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * The pre-ad wait: the server's button text counts as ready and is copied to pre_ad_config; a
     * config whose button still reads "看广告" is not ready, so pollAdConfig waits all 30 tries (6 s).
     */
    @Test
    fun preAdConfigReadyUnlessButtonReadsDefault() {
        // The server config from the app's start must be present for the fast path.
        waitUntil { AdConfig.getServerConfig() != null }
        val prefs = app.getSharedPreferences("pre_ad_config", 0)
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        fun pollMillis(): Long {
            val t0 = System.currentTimeMillis()
            // Runs the poll on Dispatchers.Default and blocks, measuring wall-clock time.
            runBlocking(Dispatchers.Default) { pollAdConfig(activity) }
            return System.currentTimeMillis() - t0
        }
        assertTrue(pollMillis() < 1000)
        assertEquals(AdConfig.getExternalModeButtonText(), prefs.getString("button_text", null))

        // With the static config cleared and the prefs holding an image and the default button
        // text, every try fails. At 6 s over 30 tries, that is 200 ms per try.
        AdConfig::class.java.getDeclaredField("serverConfig").apply { isAccessible = true }.set(null, null)
        prefs.edit().putString("image_of_ads", "https://cdn.example/ad.png").putString("button_text", "看广告").commit()
        assertTrue(pollMillis() >= 6000)
    }
}
