/*
 * Loads a book's detail and saved progress, chooses the starting episode and position, then resets
 * the player state and starts playback. Saved progress wins when its episode id is still in the
 * normalized list. Otherwise playback starts at the given episode, or the first one, from position
 * zero.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

class LoadBookDetailAction(
    private val summary: BookSummary,
    private val initialEpisode: Episode?,
    private val playerController: PlayerHolder,
    private val repository: BookDetailRepository,
    private val currentEpisode: MutableState<Episode?>,
    private val isLoading: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>,
    private val readerStateSource: MutableState<ReaderState?>,
    private val episodeListState: MutableState<ReaderState?>,
    private val loadingState: MutableState<ReaderIdleState>,
) {

    suspend operator fun invoke() {
        // Any failure while loading becomes null, and so an empty episode list.
        val detail = runCatching { repository.loadBookDetail(summary.id) }.getOrNull()
        val episodes = (detail?.episodes ?: emptyList()).normalizedEpisodes()
        val progress = HttpClients.loadProgress(summary.id)
        val startIndex = progress?.episodeId?.let { chapterId ->
            episodes.indexOfFirst { it.id == chapterId }.takeIf { it >= 0 }
        }
        // Resume the saved episode if it is still listed, otherwise start from the given or first episode.
        val startEpisode: Episode?
        val startPosition: Int
        if (progress != null && startIndex != null) {
            startEpisode = episodes[startIndex]
            startPosition = progress.playbackPosition()
        } else {
            startEpisode = initialEpisode ?: episodes.firstOrNull()
            startPosition = 0
        }
        // When no saved episode matched, the start episode is looked up instead. A miss gives -1,
        // which coerceAtLeast turns into 0, and an empty list also gives 0.
        val selectedIndex = startIndex
            ?: episodes.indexOfFirst { startEpisode != null && it.id == startEpisode.id }.coerceAtLeast(0)
        // The old player is stopped and the loading flags are cleared before the new playback
        // starts.
        playerController.stop()
        currentEpisode.value = null
        isLoading.value = false
        isRefreshing.value = false
        HttpClients.startPlayback(
            summary,
            episodes,
            selectedIndex,
            "",
            startPosition
        )
        episodeListState.value = readerStateSource.value
        loadingState.value = ReaderIdleState
    }
}
