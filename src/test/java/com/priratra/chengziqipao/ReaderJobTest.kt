/*
 * Runs the app from MainActivity under the Compose rule, opens a book from the stub server, and
 * reads it in the View-based reader. Helpers walk the window's view tree to find the
 * ReaderPageView and text buttons. tap sends a down-up pair at the page's vertical middle on the
 * UI thread. The test checks, in order, that the first chapter loads with one request and that
 * right-edge taps turn pages into the next chapter. It then checks that the contents drawer jumps
 * chapters, that restyling re-lays and repaints the page, and that two backs close the menus and
 * then leave, with the chapter saved under the book's key.
 */
package com.priratra.chengziqipao

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import pager.ReaderPageView
import stubserver.StubServer
import java.time.Duration

/** From the app's start: open a book and read it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderJobTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns false rather than throwing while no Compose hierarchy is ready.
     */
    private fun shown(text: String): Boolean =
        runCatching { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    /**
     * Every view under the window's decor view, parents before their children.
     */
    private fun views(): List<View> = buildList {
        fun walk(v: View) {
            add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(rule.activity.window.decorView)
    }

    private fun page() = views().filterIsInstance<ReaderPageView>().firstOrNull()

    /**
     * first throws when no TextView has exactly this text.
     */
    private fun button(text: String) = views().filterIsInstance<TextView>().first { it.text.toString() == text }

    /**
     * Down and up share one timestamp and position, so the pair reads as a single tap.
     */
    private fun tap(view: ReaderPageView, x: Float) = rule.runOnUiThread {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.height / 2f, 0))
        }
    }

    /**
     * Waits up to 20 s for a ReaderPageView whose text contains text.
     */
    private fun awaitPage(text: String) = rule.waitUntil(20_000) { page()?.text?.contains(text) == true }

    @Test
    fun openBook_turnPages_jumpFromContents_restyle_back() {
        rule.waitUntil(20_000) { shown("星河剑主") }
        rule.onAllNodesWithText("星河剑主").onFirst().performClick()
        rule.waitUntil(20_000) { shown("开始阅读") }
        rule.onAllNodesWithText("开始阅读").onFirst().performClick()

        // The first chapter's text is on the page, from one request (no cancelled first one that fails).
        awaitPage("星港的灯早就灭了")
        val view = page()!!
        assertTrue(view.text.startsWith("第一章 断剑"))
        assertEquals(1, StubServer.received("/book/chapter").size)

        // A tap on the right third turns on; past the chapter's last page the next chapter opens.
        while (view.currentPage + 1 < view.pageCount) tap(view, view.width - 5f)
        tap(view, view.width - 5f)
        awaitPage("夜里，断剑在枕边轻轻鸣响")
        assertEquals(2, view.curChapIndex)

        // A tap in the middle shows the menus; the contents drawer lists the chapters and jumps.
        tap(view, view.width / 2f)
        assertEquals(View.VISIBLE, button("目录").visibility)
        rule.runOnUiThread { button("目录").performClick() }
        val drawer = views().filterIsInstance<DrawerLayout>().first()
        // The drawer slides frame by frame as the window draws.
        val frame = Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888)
        // Each round advances 50 ms of looper time and draws the drawer's parent, until done holds
        // or 5 s pass.
        fun slide(done: () -> Boolean) = rule.waitUntil(5_000) {
            rule.runOnUiThread {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                (drawer.parent as View).draw(Canvas(frame))
            }
            done()
        }
        slide { drawer.isDrawerOpen(GravityCompat.END) }
        val list = views().filterIsInstance<ListView>().first()
        // The stub's book has three chapters.
        assertEquals(3, list.adapter.count)
        rule.runOnUiThread { list.performItemClick(null, 2, 2L) }
        slide { !drawer.isDrawerVisible(GravityCompat.END) }
        awaitPage("天亮时，林川背起行囊")
        // Position 2 in the list opens curChapIndex 3, one above the position, just as the first
        // chapter's successor was 2.
        assertEquals(3, view.curChapIndex)

        // A+ re-lays the page in the larger font; a dark theme repaints it.
        val before = view.text.toString()
        rule.runOnUiThread { button("A+").performClick() }
        // One step of A+ takes the size from 18 to 19 sp, and the size label shows 19.
        assertEquals(19f, view.fontSizeSp)
        assertEquals("19", button("19").text.toString())
        assertNotEquals(before, view.text.toString())
        rule.runOnUiThread { views().first { it.tag == -10072246 }.performClick() }
        assertEquals(-10072246, view.pageBackground)

        // Back closes the menus first, then leaves the reader; the progress stays with the book.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // The first back only closes the menus; the page is still shown.
        assertTrue(page() != null)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(10_000) { page() == null }
        // The saved value is 2, the drawer position chosen, one below curChapIndex 3.
        assertEquals(2, ReaderPageChangeListener.savedChapter(rule.activity, "book_1"))
    }
}
