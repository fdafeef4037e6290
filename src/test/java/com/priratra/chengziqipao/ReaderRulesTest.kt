/*
 * Builds the reader's menu and page layout with ReaderMenuBuilder on a plain Activity, bound to
 * named MutableStates that the builder fills or reads back. Rules are checked through those states
 * and views. They cover the contents drawer's colour derived from the page colour, the limits of
 * font size and line spacing, the brightness floor, and which region of the page a tap falls in.
 * Each name means only what its position in the builder call makes it, and only bg, style, font
 * and spacing start with values.
 */
package com.priratra.chengziqipao

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pager.ReaderPageView

/** The reader's rules: drawer colour, font and spacing bounds, brightness clamp, tap regions. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderRulesTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun <T> s(value: T): MutableState<Any?> = mutableStateOf<Any?>(value)

    /** ReaderMenuBuilder's view on a page of this colour; returns the states it fills. */
    private fun build(background: Int): Pair<DrawerLayout, Map<String, MutableState<Any?>>> {
        // All states start null; those the builder fills, such as panel, view and top, are read
        // back after invoke.
        val st = listOf("drawer", "bg", "style", "font", "spacing", "page", "total", "entry", "chapter", "top", "panel",
            "view", "label", "book", "shelf", "track", "bright", "fontRow", "spacingRow", "themeRow", "modeRow")
            .associateWith { s<Any?>(null) }
        st.getValue("bg").value = background
        st.getValue("style").value = 4
        st.getValue("font").value = 18f
        st.getValue("spacing").value = 1.5f
        val root = ReaderMenuBuilder(
            false, st["drawer"], st["bg"], st["style"], st["font"], st["spacing"], listOf(Episode(1, "一"), Episode(2, "二")), 0,
            st["page"], st["total"], st["entry"], st["chapter"], st["top"], st["panel"], st["view"], st["label"],
            {}, null, { _: Any?, _: Any? -> }, st["book"], { _: Any? -> }, st["shelf"], st["track"], st["bright"],
            st["fontRow"], st["spacingRow"], st["themeRow"], activity, st["modeRow"]
        ).invoke(activity) as DrawerLayout
        return root to st
    }

    /**
     * The drawer panel is child 1 of the DrawerLayout, and its background is a plain
     * ColorDrawable.
     */
    private fun drawerColor(background: Int) = ((build(background).first.getChildAt(1).background) as ColorDrawable).color

    @Test
    fun drawerDarkensLightPages_andBrightensDarkOnesCapped() {
        // A light page is darkened: 200, 180, 160 becomes 164, 147, 131, each channel about 0.82
        // times.
        assertEquals(Color.rgb(164, 147, 131), drawerColor(Color.rgb(200, 180, 160)))
        // A dark grey of 60 is brightened by 1.25 times to 75.
        assertEquals(Color.rgb(75, 75, 75), drawerColor(Color.rgb(60, 60, 60)))
        // Red 230 is brightened too: 230 × 1.25 would be 287, so it is capped at 255.
        assertEquals(Color.rgb(255, 0, 0), drawerColor(Color.rgb(230, 0, 0)))
    }

    @Test
    fun fontSizeAndSpacingStopAtTheirBounds() {
        val (_, st) = build(-527896)
        val panel = st.getValue("panel").value as View
        fun click(text: String, times: Int) = repeat(times) {
            // findViewsWithText matches substrings without regard to case, so the exact-text
            // filter keeps "+" from hitting "A+".
            val views = ArrayList<View>().also { panel.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            views.first { (it as TextView).text.toString() == text }.performClick()
        }
        click("A+", 30)
        // Steps are 1 sp, so 30 clicks from 18 would reach 48; 36 is the upper bound, and 12 the
        // lower.
        assertEquals(36f, st.getValue("font").value)
        click("A-", 40)
        assertEquals(12f, st.getValue("font").value)
        click("+", 3)
        // Three + clicks from 1.5 give 1.8, so steps are 0.1; 2.5 and 1.0 are the bounds.
        assertEquals(1.8f, st.getValue("spacing").value)
        click("+", 20)
        assertEquals(2.5f, st.getValue("spacing").value)
        click("-", 30)
        assertEquals(1.0f, st.getValue("spacing").value)
    }

    @Test
    fun brightnessIsClampedAboveZero() {
        val brightness = s(0)
        // Progress 0 puts 1/255 on the window, never 0, while the stored state keeps 0; 255 gives
        // full brightness.
        val listener = BrightnessChangeListener(0, brightness)
        val bar = SeekBar(activity)
        listener.onProgressChanged(bar, 0, true)
        assertEquals(1 / 255f, activity.window.attributes.screenBrightness, 0f)
        assertEquals(0, brightness.value)
        listener.onProgressChanged(bar, 255, true)
        assertEquals(1f, activity.window.attributes.screenBrightness, 0f)
    }

    @Test
    fun middleTapTogglesMenus_edgeTapsTurnPagesOrHideMenus() {
        val (root, st) = build(-527896)
        // Lays the root out at 320 × 470 so the page has a width to split into tap regions.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 320, 470)
        val view = st.getValue("view").value as ReaderPageView
        // A long chapter, so that there are several pages.
        view.setChapter(0, "第一章", "很长的一段文字。".repeat(120), 0)
        val top = st.getValue("top").value as LinearLayout
        fun tap(x: Float) {
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 200f, 0))
        }
        // x 300 of 320 is in the right region: next page, also reported to the page state.
        tap(300f)
        assertEquals(1, view.currentPage)
        assertEquals(1, st.getValue("page").value)
        // x 20 is in the left region: back one page.
        tap(20f)
        assertEquals(0, view.currentPage)
        // x 160 is in the middle: the menus are shown.
        tap(160f)
        assertEquals(View.VISIBLE, top.visibility)
        assertEquals(View.VISIBLE, (st.getValue("panel").value as View).visibility)
        // While the menus are shown, an edge tap only hides them and the page stays at 0.
        tap(300f)
        assertEquals(View.GONE, top.visibility)
        assertEquals(0, view.currentPage)
        // Past the last page the next chapter is asked for, opening at its first page.
        repeat(view.pageCount) { tap(300f) }
        assertEquals(1, st.getValue("chapter").value)
        assertEquals(0, st.getValue("entry").value)
    }
}
