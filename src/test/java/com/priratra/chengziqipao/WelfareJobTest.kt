/*
 * Builds MainActivity with Robolectric and checks it through the real view tree: Android views
 * found by type, and Compose texts read and clicked through helpers. The first test shows that a
 * locked welfare card on the profile leads only to the ad gate. The second watches the three ads,
 * opens the welfare page in a WebView loaded from StubServer, and makes the calls the page's
 * script would make on FangTangBridge to open a book in the reader. It then checks back and close
 * navigation.
 */
package com.priratra.chengziqipao

import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import com.priratra.chengziqipao.api.util.HttpUtil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pager.ReaderPageView
import stubserver.StubServer

/** The Welfare tab's ad gate, the welfare page and a web book from it read in the reader. */
@RunWith(RobolectricTestRunner::class)
class WelfareJobTest {
    /**
     * Depth-first, parent before children, and returns the first view of the type that is shown. A
     * matching view that is not shown is passed over, but its children are still searched.
     */
    private fun <T : View> shown(root: View, type: Class<T>): T? = when {
        type.isInstance(root) && root.isShown -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), type) }
        else -> null
    }

    /** The profile's welfare card keeps the welfare gate: locked, it leads to the gate and no page opens. */
    @Config(qualifiers = "w360dp-h720dp") // room for the cards below the settings
    @Test
    fun lockedProfileCard_leadsToTheGate() {
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        waitUntil { composeTexts(root).contains("我的") }
        clickComposeText(root, "我的")
        // The card's 去看看 is an Android Button, not Compose text, so it is found by type.
        waitUntil { shown(root, Button::class.java)?.text.toString() == "去看看" }
        shown(root, Button::class.java)!!.performClick()
        waitUntil { composeTexts(root).contains("去看看 0/3") }
        // While the gate is locked, no WebView is created.
        assertNull(shown(root, WebView::class.java))
    }

    @Test
    fun lockedWelfareTab_watchAds_pageOpens_bookFromBridgeOpensInReader() {
        val server = StubServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { composeTexts(root).contains("福利") }
        clickComposeText(root, "福利")
        // The stub's config asks for 3 ads; each reward from the ad stand-in counts one.
        waitUntil { composeTexts(root).contains("去看看 0/3") }
        for (n in 1..3) {
            // The label shows the count before the click. After each reward it reads n/3, and the
            // third reward drops the counter from the label.
            clickComposeText(root, "去看看 ${n - 1}/3")
            waitUntil { composeTexts(root).contains(if (n < 3) "去看看 $n/3" else "去看看") }
        }
        // The count is kept in the welfare_webview_config preferences under watch_count.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("welfare_webview_config", 0).getInt("watch_count", 0))
        clickComposeText(root, "去看看")
        waitUntil { shown(root, WebView::class.java) != null }
        val webView = shown(root, WebView::class.java)!!
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // Robolectric's shadow records the last URL the WebView was asked to load.
        val page = shadowOf(webView).lastLoadedUrl
        assertEquals("$server/welfare/index.html", page)

        // What the page's script does: report its URL, then open a book with the chapter JSON it fetched.
        val bridge = shadowOf(webView).getJavascriptInterface("FangTangBridge") as JsBridge
        bridge.reportUrl(page)
        val book = JSONArray(HttpUtil.get("$server/welfare/books.json")).getJSONObject(0)
        // The chapters JSON sits at the book's url followed by chapters.json. Index 1 opens the
        // second chapter, hence the title 第二章 雨季.
        bridge.openBook(book.toString(), HttpUtil.get("$server/welfare/${book.getString("url")}chapters.json"), 1)
        waitUntil { shown(root, ReaderPageView::class.java)?.chapterText?.startsWith("六月的雨") == true }
        assertEquals("第二章 雨季", shown(root, ReaderPageView::class.java)!!.chapterTitle)

        // Back leaves the reader for the same page; its close button leaves to Main.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { shown(root, WebView::class.java) != null }
        // assertSame shows that back returns to the same WebView instance rather than a new one.
        assertSame(webView, shown(root, WebView::class.java))
        ((webView.parent as ViewGroup).getChildAt(2)).performClick()
        waitUntil { shown(root, WebView::class.java) == null && composeTexts(root).contains("首页") }
        // After close, no gate label remains on the home screen.
        assertFalse(composeTexts(root).any { it.startsWith("去看看") })
    }
}
