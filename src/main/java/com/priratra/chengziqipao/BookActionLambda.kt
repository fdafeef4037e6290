/*
 * A single zero-argument callback whose behaviour is chosen by branch, with five untyped fields
 * cast to different types in each branch. Branch 0 toggles a book in the listening history and
 * saves the list. Branch 1 starts listening to a loaded book at its saved chapter. Any other
 * branch plays the episode list from index 0, either through onPlay directly or by launching
 * playImpl in a coroutine scope.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import books.toSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import reader.ChapterProgress

/**
 * The fields mean different things per branch; a wrong combination only fails as a
 * ClassCastException when invoke runs.
 */
class BookActionLambda(
    private val listState: Any?,
    private val bookSummary: Any?,
    private val callback: Any?,
    private val secondState: Any?,
    private val stateHolder: Any?,
    private val branch: Int
) : () -> Unit {
    /**
     * This constructor selects branch 1 and swaps the two states. progressState becomes secondState
     * and holds the progress, and bookState becomes stateHolder and holds the book. scope is stored but
     * never read by branch 1.
     */
    constructor(list: List<*>?, scope: BoxScope?, onListen: Function2<*, *, *>?, bookState: MutableState<*>?, progressState: MutableState<*>?)
        : this(list, scope, onListen, progressState, bookState, 1)

    override fun invoke() {
        when (branch) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val history = listState as SnapshotStateList<BookSummary>
                val summary = bookSummary as BookSummary
                @Suppress("UNCHECKED_CAST")
                val playerHolder = callback as PlayerHolder
                val bookSource = secondState as BookSource
                @Suppress("UNCHECKED_CAST")
                val lastEpState = stateHolder as MutableState<Episode?>
                // Already listed: remove it instead of adding it again.
                if (history.isNotEmpty() && history.any { it.id == summary.id }) {
                    history.removeAll { it.id == summary.id }
                    bookSource.saveHistory(history)
                    return
                }
                val lastEp = lastEpState.value
                val player = playerHolder.player
                // The playback position falls back to 0 when the holder has no player.
                val entry = buildHistoryEntry(history, summary, lastEp, player?.currentPosition ?: 0L, playerHolder.playbackState())
                // The entry's timestamp is replaced with the current time, and inserting at index
                // 0 keeps the newest entry first.
                history.add(0, entry.copy(timestamp = System.currentTimeMillis()))
                bookSource.saveHistory(history)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = listState as List<Episode>
                @Suppress("UNCHECKED_CAST")
                val onListen = callback as Function2<BookSummary, Episode?, Unit>
                @Suppress("UNCHECKED_CAST")
                val bookState = stateHolder as MutableState<BookDetail?>
                val progressState = secondState as MutableState<*>
                // With no book loaded, onListen is not called at all.
                val book = bookState.value ?: return
                // The chapter index is 1-based, so index 1 maps to list[0]; a null progress or a
                // failed cast falls back to 1.
                val index = try {
                    val progress = progressState.value as ChapterProgress?
                    progress?.curChapIndex ?: 1
                } catch (e: Throwable) {
                    1
                }
                // An out-of-range index, such as 0 or 5 on a four-episode list, yields null, and
                // onListen still runs with a null episode.
                val episode = list.getOrNull(index - 1)
                onListen.invoke(toSummary(book), episode)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onPlay = listState as Function3<BookSummary, List<Episode>, Int, Unit>?
                val summary = bookSummary as BookSummary
                @Suppress("UNCHECKED_CAST")
                val episodes = callback as List<Episode>
                val scope = secondState as CoroutineScope
                @Suppress("UNCHECKED_CAST")
                val playImpl = stateHolder as suspend (BookSummary, List<Episode>, Int) -> Unit
                // A non-null onPlay takes precedence, and playImpl is only launched when onPlay is
                // absent.
                if (onPlay != null) {
                    onPlay.invoke(summary, episodes, 0)
                } else {
                    scope.launch { playImpl(summary, episodes, 0) }
                }
            }
        }
    }
}
