/*
 * A singleton that connects audiobook playback to state the UI owns. attach must run first; until
 * then loadProgress returns null and startPlayback does nothing. startPlayback fills the episode
 * list, message, reset position, book and episode states, starts the player at the given position,
 * then records the start in history.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Listening progress and playback start for audiobooks. The saved progress of a book is its
 * history entry (lastEpisodeId, lastPositionMs); startPlayback fills the player states the app
 * attached and plays the chosen episode.
 */
object HttpClients {
    /** Where listening of a book stopped. */
    class Progress(val episodeId: Int?, private val positionMs: Long) {
        /**
         * Narrowing to Int is exact for positions up to Int.MAX_VALUE milliseconds; 90000 stays
         * 90000.
         */
        fun playbackPosition(): Int = positionMs.toInt()
    }

    private class Session(
        val holder: PlayerHolder,
        val history: SnapshotStateList<BookSummary>,
        val source: BookSource,
        val shelf: SnapshotStateList<BookSummary>,
        val currentBook: MutableState<BookSummary?>,
        val currentEpisode: MutableState<Episode?>,
        val episodes: MutableState<List<Episode>>,
        val message: MutableState<String>,
        val position: MutableState<Float>,
    )

    /**
     * Each attach replaces the whole session, so the states given last are the ones written.
     */
    private var session: Session? = null

    val holder: PlayerHolder? get() = session?.holder

    fun attach(
        holder: PlayerHolder,
        history: SnapshotStateList<BookSummary>,
        source: BookSource,
        shelf: SnapshotStateList<BookSummary>,
        currentBook: MutableState<BookSummary?>,
        currentEpisode: MutableState<Episode?>,
        episodes: MutableState<List<Episode>>,
        message: MutableState<String>,
        position: MutableState<Float>,
    ) {
        session = Session(holder, history, source, shelf, currentBook, currentEpisode, episodes, message, position)
    }

    fun loadProgress(bookId: Int): Progress? {
        // The first history entry whose id matches is used.
        val entry = session?.history?.firstOrNull { it.id == bookId } ?: return null
        return Progress(entry.lastEpisodeId, entry.lastPositionMs)
    }

    fun startPlayback(book: BookSummary, episodes: List<Episode>, startIndex: Int, message: String, startPositionMs: Int) {
        val s = session ?: return
        // A startIndex out of range gives no episode. The states are still set and history is
        // still updated, but no audio starts.
        val episode = episodes.getOrNull(startIndex)
        s.episodes.value = episodes
        s.message.value = message
        // Reset before play so the UI doesn't show the previous episode's progress.
        s.position.value = 0f
        s.currentBook.value = book
        s.currentEpisode.value = episode
        if (episode != null) {
            AudioPlayerManager.playAudio(s.holder, episode.url, startPositionMs.toLong())
        }
        // The book goes to the front of the history with the episode and position it starts at.
        syncPlaybackProgress(s.history, s.source, s.shelf, s.currentBook, s.currentEpisode, s.position, startPositionMs.toLong(), 0L, true)
    }
}
