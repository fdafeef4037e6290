/*
 * Tests the book actions directly, without screens. Each action is built from plain mutable states
 * made by s() and from the class's shared shelf and history lists, then invoked, and its effects
 * are read from the states, the player and what BookSource saved. Probe records what another value
 * held at the moment a state is written, which shows the order of an action's steps.
 */
package com.priratra.chengziqipao

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under jobs 6 and 7: resume fallbacks, history entry, sync order, shelf and history updates. */
@RunWith(RobolectricTestRunner::class)
class BookRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val source get() = BookSource(app)
    private val shelf = mutableStateListOf<BookSummary>()
    private val history = mutableStateListOf<BookSummary>()
    private val book = BookSummary(3, "龙渊纪", type = "audio")

    /** A state that records, at each write, what the given probe sees. */
    private class Probe<T>(initial: T, val probe: () -> Any?) : MutableState<T> {
        val seen = ArrayList<Any?>()
        override var value: T = initial
            set(v) { seen += probe(); field = v }
        override fun component1() = value
        override fun component2(): (T) -> Unit = { value = it }
    }

    private fun <T> s(v: T) = mutableStateOf(v)

    /** Resume: a saved episode no longer listed falls back to the given episode at 0; without either, the first at 0. */
    @Test
    fun resumeFallbacks() = runBlocking {
        val holder = PlayerHolder(app)
        val current = s<Episode?>(null)
        // The holder and states are attached through HttpClients before the action runs.
        HttpClients.attach(holder, history, source, shelf, s(null), current, s(emptyList()), s(""), s(0f))
        val repo = BookDetailRepository(app)
        // The saved episode 999 isn't listed, so the given episode 303 plays from 0 instead of
        // 5000 ms.
        history += book.copy(lastEpisodeId = 999, lastPositionMs = 5000)
        LoadBookDetailAction(book, Episode(303, "x"), holder, repo, current, s(true), s(true), s(null), s(null), s(ReaderIdleState))()
        assertEquals(303, current.value?.id)
        assertEquals(0L, holder.player!!.currentPosition)

        history.clear()
        // With no history and no episode given, the first episode, 301, plays from 3-1.wav.
        LoadBookDetailAction(book, null, holder, repo, current, s(true), s(true), s(null), s(null), s(ReaderIdleState))()
        assertEquals(301, current.value?.id)
        assertTrue(holder.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/3-1.wav"))
        holder.release()
    }

    /** BookActionLambda branch 0 adds a history entry at the front, or removes the listed one; both save. */
    @Test
    fun historyEntryToggle() {
        history += BookSummary(9, "晚风与咖啡")
        val toggle = BookActionLambda(history, book, PlayerHolder(app), source, s(Episode(302, "")), 0)
        // Book 3 isn't in history yet, so it goes in front of book 9 with episode 302 and a
        // nonzero timestamp.
        toggle()
        assertEquals(listOf(3, 9), source.loadHistory().map { it.id })
        assertEquals(302, history[0].lastEpisodeId)
        assertTrue(history[0].timestamp > 0)
        // The second call finds book 3 listed and removes it.
        toggle()
        assertEquals(listOf(9), source.loadHistory().map { it.id })
    }

    /** Mode 0 marks the tick only after the sync; mode 1 clears loading before the episode plays. */
    @Test
    fun playbackSyncOrder() {
        val holder = PlayerHolder(app)
        val currentBook = s<BookSummary?>(book)
        val currentEpisode = s<Episode?>(Episode(301, "a"))
        HttpClients.attach(holder, history, source, shelf, currentBook, currentEpisode, s(emptyList()), s(""), s(0f))
        // seen == [301] means history already held episode 301 when the tick was written, and the
        // tick's final value is UnitValue.
        val tick = Probe<Any?>(null) { history.firstOrNull()?.lastEpisodeId }
        PlaybackSyncAction(holder, history, source, shelf, currentBook, currentEpisode, s(0f), tick).invoke()
        assertEquals(listOf<Any?>(301), tick.seen)
        assertEquals(UnitValue, tick.value)

        // seen == [301] means loading was written while the current episode was still 301, before
        // 302 replaced it.
        val loading = Probe(true) { currentEpisode.value?.id }
        PlaybackSyncAction(loading, history, book, Episode(302, "b", "https://m.example/media/audio/3-2.wav"), source, shelf, currentBook, currentEpisode).invoke()
        assertEquals(listOf<Any?>(301), loading.seen)
        assertEquals(302, source.loadHistory().single().lastEpisodeId)
        holder.release()
    }

    /** BookListUpdater: cases 1-3 toggle by id (default types audio/reading, a given type kept), 0 and others remove; all save. */
    @Test
    fun bookListUpdaterCases() {
        // Case 1 with a null type stores "audio", case 2 stores "reading", and case 3 keeps the
        // given "audio". The saved order 9, 1, 3 shows that new entries go in front.
        BookListUpdater(shelf, source, 1)(book.copy(type = null))
        BookListUpdater(shelf, source, 2)(BookSummary(1, "星河剑主"))
        BookListUpdater(shelf, source, 3)(BookSummary(9, "晚风与咖啡", type = "audio"))
        assertEquals(listOf(9 to "audio", 1 to "reading", 3 to "audio"), source.loadShelf().map { it.id to it.type })
        // Matching is by id, so "other" with id 1 removes 星河剑主. Case 4 removes 9, which leaves
        // [3].
        BookListUpdater(shelf, source, 1)(BookSummary(1, "other"))
        BookListUpdater(shelf, source, 4)(BookSummary(9, ""))
        assertEquals(listOf(3), source.loadShelf().map { it.id })

        history += book
        // Case 0 with id 5, which isn't listed, removes nothing but still saves [3].
        BookListUpdater(history, source, 0)(BookSummary(5, ""))
        assertEquals(listOf(3), source.loadHistory().map { it.id })
        BookListUpdater(history, source, 0)(book)
        assertTrue(source.loadHistory().isEmpty())
    }
}
