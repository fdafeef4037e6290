/*
 * Runs MainActivity against the stub server data and checks jobs 5 to 7 from the start: opening
 * 龙渊纪, which the assertions show as id 3 with three episodes; listening; and the shelf. The
 * helpers poll for text, tap the first node with a text, press back on the UI thread, and swap in
 * test content. The tests that need stored shelf or history save it through BookSource and
 * recreate the activity so the new instance reads it.
 */
package com.priratra.chengziqipao

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Jobs 5, 6 and 7 from the app's start (a book's detail, listening, the shelf), and the detail screens' rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BookJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Any error while fetching nodes counts as not shown, so waits keep polling instead of
     * failing.
     */
    private fun shown(text: String) =
        runCatching { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)

    private fun await(text: String) = rule.waitUntil(20_000) { shown(text) }

    /**
     * Waits for the text first, then clicks the first matching node when the text appears more
     * than once.
     */
    private fun tap(text: String) {
        await(text)
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /** Shows this content instead of the app's, once the app has set its own (after the splash). */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        // Waiting for 首页 ensures that the app's own setContent has already run and won't replace
        // this content afterwards.
        await("首页")
        rule.runOnUiThread { rule.activity.setContent(content = content) }
    }

    /**
     * Ends on the player, which shows "下一集".
     */
    private fun listenToFirstEpisode() {
        tap("龙渊纪")
        tap("第一集 守渊人")
        await("下一集")
    }

    /** A book opened from home shows its header, episode count and episodes; the shelf toggle adds and removes it. */
    @Test
    fun openBookFromHome_seeEpisodes_toggleShelf() {
        tap("龙渊纪")
        await("共3集（外部源）")
        listOf("开始阅读", "第1集", "第一集 守渊人", "第3集", "第三集 出渊").forEach { assertTrue(it, shown(it)) }
        tap("第一集 守渊人")
        tap("加入书架")
        await("已在书架")
        // The shelf holds just this book, as id 3 with type "audio".
        assertEquals(listOf(3 to "audio"), BookSource(app).loadShelf().map { it.id to it.type })
        tap("已在书架")
        await("加入书架")
        assertTrue(BookSource(app).loadShelf().isEmpty())
    }

    /** Listening resumes the saved episode at the saved position, "下一集" plays on, progress goes to history. */
    @Test
    fun startListening_resumesSavedEpisode_progressToHistory() {
        // Saved before recreate() so the new activity instance reads it: episode 302 at 1500 ms.
        BookSource(app).saveHistory(listOf(BookSummary(3, "龙渊纪", type = "audio", lastEpisodeId = 302, lastPositionMs = 1500)))
        rule.activityRule.scenario.recreate()
        tap("龙渊纪")
        // The episode row tapped is 第三集, yet the assertions expect the saved episode 302 (3-2.wav)
        // to play.
        tap("第三集 出渊")
        await("下一集")
        val player = HttpClients.holder!!.player!!
        rule.runOnUiThread {
            assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/media/audio/3-2.wav"))
            // The window up to 3000 ms allows for playback moving on from 1500 ms.
            assertTrue(player.currentPosition in 1500L..3000L)
        }
        assertEquals(302, BookSource(app).loadHistory().single().lastEpisodeId)
        rule.waitUntil(20_000) { StubServer.received("/media/audio/3-2.wav").isNotEmpty() }

        tap("下一集")
        // "下一集" moves history's first entry to episode 303, starting below 1500 ms.
        rule.waitUntil(10_000) { BookSource(app).loadHistory().first().lastEpisodeId == 303 }
        rule.runOnUiThread { assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/media/audio/3-3.wav")) }
        assertTrue(BookSource(app).loadHistory().first().lastPositionMs < 1500)   // from its start
    }

    /** A book put on the shelf is listed, removed, the library plays its books, and a restart keeps the state. */
    @Test
    fun shelfAddSeeRemove_libraryOpens_restartKeepsState() {
        listenToFirstEpisode()
        tap("加入书架")
        await("已在书架")
        back()
        tap("书架")
        // Listening also added a history entry, so the title shows twice: in the shelf row and in
        // the history row.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("龙渊纪").fetchSemanticsNodes().size == 2 }   // shelf and history
        tap("移出")
        await("书架还是空的")
        tap("书库")
        tap("龙渊纪")
        await("下一集")

        // After recreate(), the shelf stays empty and history still lists the book.
        rule.activityRule.scenario.recreate()
        tap("书架")
        await("最近收听")
        assertTrue(shown("书架还是空的") && shown("龙渊纪"))
    }

    /**
     * Shelf and history rows open their Screen.BookDetail: audio with a source url -> the book as
     * carried; audio otherwise -> by id, with the shelf toggle; any other type -> BookDetailScreen.
     */
    @Test
    fun shelfAndHistoryRowsOpenTheirDetail_byType() {
        // The shelf holds 1 (reading) and 3 (audio). History holds 9, an audio book with a source
        // URL.
        BookSource(app).saveShelf(listOf(BookSummary(1, "星河剑主", type = "reading"), BookSummary(3, "龙渊纪", type = "audio")))
        BookSource(app).saveHistory(listOf(BookSummary(9, "晚风与咖啡", sourceUrl = "https://x.example/b", type = "audio")))
        rule.activityRule.scenario.recreate()
        tap("书架")
        tap("龙渊纪")
        await("移出书架")
        assertTrue(shown("共3集") && shown("开始听书"))
        tap("移出书架")
        await("加入书架")
        // Removing book 3 leaves only book 1 on the shelf.
        assertEquals(listOf(1), BookSource(app).loadShelf().map { it.id })

        back()
        tap("星河剑主")
        await("开始阅读")
        assertTrue(shown("移出书架"))
        back()
        tap("晚风与咖啡")
        await("共3集（外部源）")
        // The history entry with a source URL shows the external-source count and has no shelf
        // toggle.
        assertTrue(shown("开始听书") && !shown("加入书架"))
    }

    /** Episode labels are 1-based, an empty title falls back to the label; no episodes reads "共0集". */
    @Test
    fun episodeLabelsAndEmptyCount() {
        // The second episode has an empty title, so its label stands in for it.
        val episodes = listOf(Episode(1, "甲"), Episode(2, ""))
        show {
            val scope = rememberCoroutineScope()
            LazyColumn {
                // A BookDetail with no episodes gives the "共0集" header.
                item { BookDetailHeaderContent(BookDetail(1, "空书"), Color.Black, Color.Gray) { _, _ -> } }
                items(2) {
                    EpisodeListItem(episodes, it, BookSummary(1, "空书"), { _, l -> l }, scope, { _, _, _, _ -> }, Color.White, Color.Black, Color.Gray, Color.Gray)
                }
            }
        }
        await("共0集")
        fun count(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().size
        // With the unmerged tree, "第2集" appears twice: once as the label and once as the fallback
        // title.
        assertEquals(listOf(1, 1, 2), listOf(count("第1集"), count("甲"), count("第2集")))
    }
}
