/*
 * Checks WelfareGateConfig.isUnlocked, and how JsBridge.openBook turns the chapter JSON a page
 * hands it into ChapterItems. When nothing can be parsed, it checks the fallbacks: first the list
 * ChapterStore has kept, then the links on the book's page at StubServer. chapters builds a bridge
 * on a WebView, records the list passed to its three-argument callback, and idles the main looper
 * so that posted work has run before the list is read.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.ChapterStore
import stubserver.StubServer

/** The welfare rules: the gate's unlock rule, the chapter JSON the page hands FangTangBridge, the cache fallbacks. */
@RunWith(RobolectricTestRunner::class)
class WelfareRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: String

    @Before
    fun setUp() {
        server = StubServer.start()
    }

    /**
     * Only required, watched and permanent vary; the other arguments are fixed.
     */
    private fun gate(required: Int, watched: Int, permanent: Boolean = false) =
        WelfareGateConfig(required, watched, "t", "d", "b", false, permanent, emptyList())

    @Test
    fun isUnlocked_byPermanentOpen_noAdsRequired_orEnoughWatched() {
        // Two of three watched is still locked. Zero or negative required ads unlock at once, and
        // permanent unlocks whatever the count.
        assertFalse(gate(3, 2).isUnlocked)
        assertTrue(gate(3, 3).isUnlocked)
        assertTrue(gate(0, 0).isUnlocked)
        assertTrue(gate(-1, 0).isUnlocked)
        assertTrue(gate(3, 0, permanent = true).isUnlocked)
    }

    /** What the page's openBook call hands the app as the book's chapters. */
    @Suppress("UNCHECKED_CAST")
    private fun chapters(json: String?, bookUrl: String = "https://book.example/b/1/"): List<ChapterItem> {
        var got: List<ChapterItem>? = null
        // The three-argument callback gets the chapter list as its second argument. Everything
        // else is ignored.
        val bridge = JsBridge(WebView(context), { _: Any? -> }, { _: Any?, list: Any?, _: Any? -> got = list as List<ChapterItem> })
        bridge.openBook("""{"name":"书","url":"$bookUrl"}""", json, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // If the callback never ran, got!! throws and fails the test.
        return got!!
    }

    @Test
    fun chapterJson_shapesAndKeyOrder() {
        // A bare array; relative URLs resolve against the book URL; a blank title falls back to 第N章.
        assertEquals(
            listOf(ChapterItem("序", "https://book.example/b/1/c1"), ChapterItem("第2章", "https://book.example/x/c2")),
            chapters("""[{"title":"序","url":"c1"},{"title":" ","href":"/x/c2"}]""")
        )
        // An object: "chapters" before "list", "items", "data"; "title" before "name"; "url" before "href".
        assertEquals(
            listOf(ChapterItem("A", "https://book.example/b/1/a")),
            chapters("""{"data":[{"title":"D","url":"d"}],"list":[{"title":"L","url":"l"}],"chapters":[{"name":"N","title":"A","href":"h","url":"a"}]}""")
        )
        // items is chosen over data even though data is given. chapterName and readUrl are read as
        // title and URL.
        assertEquals(listOf(ChapterItem("I", "https://book.example/b/1/i")), chapters("""{"data":[],"items":[{"chapterName":"I","readUrl":"i"}]}"""))
        // Plain strings are chapter URLs; script, anchors and other schemes are dropped.
        assertEquals(
            listOf(ChapterItem("第1章", "https://book.example/b/1/p1"), ChapterItem("第4章", "http://other.example/p4")),
            chapters("""["p1","javascript:void(0)","#top","http://other.example/p4","mailto:a@b.c"]""")
        )
    }

    @Test
    fun duplicateUrls_keepFirstPositionAndLastTitle() {
        // "1#p3" resolves to the same chapter as "1" once the fragment is dropped. The first
        // position is kept, and the last title wins.
        assertEquals(
            listOf(ChapterItem("一(修订)", "https://book.example/b/1/1"), ChapterItem("二", "https://book.example/b/1/2")),
            chapters("""[{"title":"一","url":"1"},{"title":"二","url":"2"},{"title":"一(修订)","url":"1#p3"}]""")
        )
    }

    @Test
    fun cacheFallbacks_parsedListIsStored_elseStoredList_elseBookPageLinks() {
        // A parsed list is stored under the book URL.
        val parsed = chapters("""[{"title":"一","url":"1"}]""", "https://book.example/b/7/")
        assertEquals(parsed, ChapterStore.loadChapters(context, "https://book.example/b/7/"))
        // Nothing parsed (null, blank, broken JSON): the stored list.
        assertEquals(parsed, chapters("null", "https://book.example/b/7/"))
        assertEquals(parsed, chapters("[{", "https://book.example/b/7/"))
        // Nothing stored either: the book page's links, which are then stored.
        val book = "$server/welfare/book/2/"
        // book/2 has nothing stored, so the chapters come from the links on its page on
        // StubServer, and that list is stored.
        val linked = chapters(null, book)
        assertEquals(listOf("第一章 第一封信", "第二章 灯塔"), linked.map { it.title })
        assertEquals("$server/welfare/book/2/chapter/2.html", linked[1].url)
        assertEquals(linked, ChapterStore.loadChapters(context, book))
        // No page either: an empty list, nothing stored.
        assertTrue(chapters("", "$server/welfare/book/99/").isEmpty())
        assertTrue(ChapterStore.loadChapters(context, "$server/welfare/book/99/").isEmpty())
    }
}
