/*
 * Keeps a book's listening progress in step across the history list, the shelf list and the
 * player's state. playEpisode and syncPlaybackProgress both build an entry with buildHistoryEntry
 * and pass it to recordProgress. recordProgress moves the entry to the front of history, copies
 * its progress onto a matching shelf entry and, when asked, saves both lists through BookSource.
 * startListening hands the shared states to HttpClients before it loads the book and switches to
 * the player.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Player
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The episodes of a detail, each id once, in the order the store lists them. */
fun List<Episode>.normalizedEpisodes(): List<Episode> = distinctBy { it.id }

/**
 * The history record of a book: the episode and position where listening stopped. Without an
 * episode the one already recorded is kept; an episode that played to its end is remembered from
 * its start.
 */
fun buildHistoryEntry(
    history: SnapshotStateList<BookSummary>,
    book: BookSummary,
    episode: Episode?,
    positionMs: Long,
    playbackState: Int,
): BookSummary {
    // An earlier record supplies the type when the book has none; with neither, the type becomes
    // "audio".
    val previous = history.firstOrNull { it.id == book.id }
    return book.copy(
        type = book.type ?: previous?.type ?: "audio",
        lastEpisodeId = episode?.id ?: previous?.lastEpisodeId,
        lastPositionMs = if (playbackState == Player.STATE_ENDED) 0L else positionMs,
    )
}

/**
 * Records where the current book is: its history entry moves to the front with the current
 * episode and position, a shelf entry of the same book takes the same progress, and the slider
 * position becomes position/duration when the duration is known. save writes both lists.
 */
fun syncPlaybackProgress(
    history: SnapshotStateList<BookSummary>,
    source: BookSource,
    shelf: SnapshotStateList<BookSummary>,
    currentBook: MutableState<BookSummary?>,
    currentEpisode: MutableState<Episode?>,
    position: MutableState<Float>,
    positionMs: Long,
    durationMs: Long,
    save: Boolean,
) {
    val book = currentBook.value ?: return
    // For example, 30000 ms of 120000 gives 0.25, and a position past the end is clamped to 1. A
    // zero or negative duration leaves the slider where it was.
    if (durationMs > 0) position.value = (positionMs.toFloat() / durationMs).coerceIn(0f, 1f)
    // Reaching or passing the duration counts as ended, so buildHistoryEntry stores position 0 and
    // the episode resumes from its start.
    val state = if (durationMs > 0 && positionMs >= durationMs) Player.STATE_ENDED else Player.STATE_READY
    recordProgress(history, source, shelf, buildHistoryEntry(history, book, currentEpisode.value, positionMs, state), save)
}

fun setLoading(loading: MutableState<Boolean>, value: Boolean) {
    loading.value = value
}

/** Plays an episode of a book from its start and records it in the history. */
fun playEpisode(
    history: SnapshotStateList<BookSummary>,
    book: BookSummary,
    episode: Episode,
    source: BookSource,
    shelf: SnapshotStateList<BookSummary>,
    currentBook: MutableState<BookSummary?>,
    currentEpisode: MutableState<Episode?>,
) {
    currentBook.value = book
    currentEpisode.value = episode
    // Audio starts only when HttpClients.holder is set; the episode and the history entry are
    // recorded either way.
    HttpClients.holder?.let { AudioPlayerManager.playAudio(it, episode.url, 0L) }
    recordProgress(history, source, shelf, buildHistoryEntry(history, book, episode, 0L, Player.STATE_IDLE), true)
}

private fun recordProgress(
    history: SnapshotStateList<BookSummary>,
    source: BookSource,
    shelf: SnapshotStateList<BookSummary>,
    entry: BookSummary,
    save: Boolean,
) {
    // Removing every entry with this id before inserting at 0 keeps one history entry per book,
    // newest first. The insert time becomes the entry's timestamp.
    history.removeAll { it.id == entry.id }
    history.add(0, entry.copy(timestamp = System.currentTimeMillis()))
    val shelfIndex = shelf.indexOfFirst { it.id == entry.id }
    if (shelfIndex >= 0) {
        // Only the progress fields are copied, so the shelf entry keeps its own title, type and
        // timestamp.
        shelf[shelfIndex] = shelf[shelfIndex].copy(lastEpisodeId = entry.lastEpisodeId, lastPositionMs = entry.lastPositionMs)
    }
    if (save) {
        source.saveHistory(history)
        // The shelf is written only when one of its entries was updated.
        if (shelfIndex >= 0) source.saveShelf(shelf)
    }
}

/**
 * The detail screens' listen callbacks: loads the book's episodes, resumes its saved episode and
 * position (LoadBookDetailAction) on the app's player, then shows the player.
 */
fun AppScaffoldContent.startListening(book: BookSummary, episode: Episode?) {
    HttpClients.attach(
        playerController, recentBooks, bookSource, favoriteBooks,
        currentBook, currentEpisode, episodesState, messageState, positionState
    )
    // Buffering is shown at once, before the detail load starts.
    bufferingState.value = true
    // On the main thread: the player is used from there only.
    scope.launch(Dispatchers.Main) {
        // The last four states are created here and not kept, so whatever LoadBookDetailAction
        // writes into them is dropped.
        LoadBookDetailAction(
            book, episode, playerController, repository, currentEpisode, bufferingState,
            mutableStateOf(false), mutableStateOf(null), mutableStateOf(null), mutableStateOf(ReaderIdleState)
        )()
        // The page switches only after the load action has returned.
        pageState.value = Screen.Player
    }
}
