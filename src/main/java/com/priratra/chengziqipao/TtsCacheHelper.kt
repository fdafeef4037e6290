package com.priratra.chengziqipao

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/**
 * Read-aloud controller: splits a chapter into segments, synthesizes them ahead (TtsAudioExporter)
 * into a channel that AudioPlaybackRoutine plays in order. Each start, skip or stop opens a new
 * request id, so the running export and playback of the old one end.
 */
object TtsCacheHelper {
    private const val TAG = "TtsCacheHelper"

    /** A segment ends after sentence-final punctuation or a line break. */
    private val SENTENCE_END = Regex("(?<=[。！？!?；;…\\n])")

    private val requestIds = AtomicLong()
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> Log.e(TAG, "read-aloud failed", e) }
    )

    @Volatile
    private var segments: List<TtsSegment> = emptyList()

    /** The request being played: the exporter's session id. */
    val activeRequestId: Long
        get() = CacheSettings.currentSessionId

    @Volatile
    var currentPlayer: MediaPlayer? = null

    @Volatile
    var currentSegment: TtsSegment? = null

    /** Reads text aloud from its first sentence (the reader's listen buttons). */
    fun speak(context: Context, text: String) {
        CacheSettings.init(context)
        segments = text.split(SENTENCE_END).map { it.trim() }.filter { it.isNotEmpty() }
            .mapIndexed { index, sentence -> TtsSegment(index, sentence) }
        start(0)
    }

    /** The app reader's "听书": reads the chapter of episode (the one on screen) aloud, title first. */
    fun speakChapter(context: Context, repository: BookDetailRepository, book: BookSummary, episode: Episode?) {
        scope.launch {
            val index = repository.load(book.id)?.episodes?.indexOf(episode) ?: -1
            if (index < 0) return@launch
            val (title, text) = repository.loadChapterText(book.id, index)
            speak(context, title + "\n" + text)
        }
    }

    private fun start(index: Int) {
        val requestId = requestIds.incrementAndGet()
        CacheSettings.currentSessionId = requestId
        currentSegment = null
        ConfigRepository.update { it.copy(currentIndex = index, isSpeaking = true, speakingSegment = null) }
        val channel = Channel<CachedAudioFile>(2)
        scope.launch { TtsAudioExporter(ArrayList(segments.drop(index)), requestId, channel).export() }
        scope.launch { AudioPlaybackRoutine(channel, requestId).run(this) }
        MicrosoftReaderTts.ensureMediaSession(CacheSettings.appContext())
        notifyStateChanged()
    }

    fun pause() {
        currentPlayer?.pause()
        ConfigRepository.update { it.copy(isSpeaking = false) }
        notifyStateChanged()
    }

    /** Resumes the paused segment, or reads again from the current index once reading stopped. */
    fun play() {
        val player = currentPlayer
        if (player != null) {
            player.start()
            ConfigRepository.update { it.copy(isSpeaking = true) }
            notifyStateChanged()
        } else if (segments.isNotEmpty()) {
            start(ConfigRepository.current().currentIndex)
        }
    }

    /** Reads from segment index on; past the last segment, reading finishes. */
    fun skipTo(index: Int) {
        if (segments.isEmpty()) return
        start(index)
    }

    /** Stops reading; releaseSession also forgets the chapter and releases the media session. */
    fun stop(releaseSession: Boolean) {
        CacheSettings.currentSessionId = requestIds.incrementAndGet()
        currentSegment = null
        ConfigRepository.update { it.copy(isSpeaking = false, speakingSegment = null) }
        if (releaseSession) {
            segments = emptyList()
            MicrosoftReaderTts.release()
        }
        notifyStateChanged()
    }

    fun onPlaybackFinished() {
        currentSegment = null
        ConfigRepository.update { it.copy(isSpeaking = false, speakingSegment = null) }
        notifyStateChanged()
    }

    /** Keeps the current index on the segment on air and the media session's state in step. */
    fun notifyStateChanged() {
        val segment = currentSegment
        if (segment != null) {
            ConfigRepository.update { it.copy(currentIndex = segment.id) }
        }
        MicrosoftReaderTts.updatePlaybackState(ConfigRepository.current())
    }
}
