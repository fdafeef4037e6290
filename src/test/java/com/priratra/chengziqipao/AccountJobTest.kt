/*
 * Runs MainActivity end to end under Robolectric against the stub server. The test first waits for
 * three things in order: the bottom tab, the start-up sign-in writing user_uid, and the server
 * logging "open" for that uid. It then checks that the profile shows the same uid and a version,
 * and that the user-agreement item starts TextDetailActivity with a title and content that the
 * page displays and the server logs as a click. Finally it taps the first welfare card's button
 * and expects the welfare page. The 20 s waits cover start-up network calls.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.ShellRoutes

/** Silent sign-in, the profile page with the stub's user id, the text pages, a welfare card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class AccountJobTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun signInShowsStubUserIdOnProfile_agreementOpensTextPage_welfareCardOpensPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil(20_000) { composeTexts(root).contains("我的") }
        val prefs = app.getSharedPreferences("user_info", 0)
        waitUntil(20_000) { prefs.contains("user_uid") }
        val uid = prefs.getString("user_uid", null)
        // The uid read from preferences must be the one the server recorded, which ties the local
        // sign-in to the server's user.
        waitUntil(20_000) { ShellRoutes.eventsOf(uid).contains("open") }   // the stub's user, signed in

        clickComposeText(root, "我的")
        // The profile fills its uid asynchronously, so the test polls rather than reading it once.
        waitUntil { activity.findViewById<TextView>(R.id.tv_user_uid)?.text?.toString() == uid }
        assertTrue(activity.findViewById<TextView>(R.id.tv_version_name).text.startsWith("v"))

        activity.findViewById<android.view.View>(R.id.item_user_agreement).performClick()
        // Robolectric records the started intent instead of launching it, so the page is built by
        // hand from that intent below.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TextDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("用户协议", intent.getStringExtra("title"))
        val page = Robolectric.buildActivity(TextDetailActivity::class.java, intent).setup().get()
        val content = intent.getStringExtra("content")!!
        assertTrue(content.startsWith("【用户协议】"))
        // texts() only sees plain TextViews, so the content must appear verbatim in a single view.
        assertTrue(texts(page.window.decorView).contains(content))
        waitUntil(20_000) { ShellRoutes.eventsOf(uid).contains("click:用户协议") }

        val list = activity.findViewById<RecyclerView>(R.id.rv_welfare_list)
        // The list binds its items only after the welfare data arrives; findViewById then returns
        // the first item's button.
        waitUntil(20_000) { list.findViewById<Button>(R.id.btn_welfare_item_action) != null }
        list.findViewById<Button>(R.id.btn_welfare_item_action).performClick()
        waitUntil(20_000) { composeTexts(root).containsAll(listOf("返回", "每日福利")) }
    }

    /**
     * A depth-first walk that collects the text of every TextView (Buttons included) and skips
     * everything else.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
