/*
 * Drives one full start against the stub server: it waits for the main screen's tabs and checks
 * that the config request was a fresh fetch. It then switches to another tab, leaves with two back
 * presses, destroys the activity, and waits until the stub server has recorded a close event for
 * this user's uid.
 */
package com.priratra.chengziqipao

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.ShellRoutes
import stubserver.StubServer

/** The app's start: main screen with the configured tabs, back twice, close report. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun startShowsMainTabsFromStubConfig_backTwiceLeaves_closeReported() {
        val activity = rule.activity
        val root = activity.window.decorView
        // The 20 s wait covers the splash screen and the config fetch before the tab labels
        // appear.
        rule.waitUntil(20_000) { composeTexts(root).contains("我的") }
        MainTab.entries.forEach { assertTrue(it.label, composeTexts(root).contains(it.label)) }
        // The config was fetched fresh: its URL has no query, so the separator is "?".
        val fetch = StubServer.received("/raw/master/config.json").last()
        assertTrue(fetch.query.containsKey("_appFresh"))
        assertTrue(isSelected(root, "首页"))
        clickComposeText(root, "发现")
        rule.waitUntil(5_000) { isSelected(root, "发现") }

        // The uid is awaited before leaving, because the close event is looked up by it on the
        // stub server.
        val uid = app.getSharedPreferences("user_info", 0).also { p -> waitUntil { p.contains("user_uid") } }.getString("user_uid", null)!!
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // The close event is awaited only after the scenario has been moved to DESTROYED.
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        waitUntil { ShellRoutes.eventsOf(uid).contains("close") }
    }
}
