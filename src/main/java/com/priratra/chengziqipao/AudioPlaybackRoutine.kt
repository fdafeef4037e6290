/*
 * Plays cached speech audio files from a channel one after another, for as long as requestId
 * remains TtsCacheHelper's active request. run drains the channel and deletes files of a
 * superseded request without playing them. When the channel closes, it reports playback finished
 * only if the request is still active. play gives each file its own MediaPlayer, publishes that
 * player and its segment, waits until playback ends or the request is superseded, then releases
 * the player and deletes the file in a finally block.
 */
package com.priratra.chengziqipao

import android.media.MediaPlayer
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

class AudioPlaybackRoutine(
    private val audioSource: Channel<CachedAudioFile>,
    private val requestId: Long,
) {

    suspend fun run(scope: CoroutineScope) {
        try {
            val loader = audioSource.iterator()

            while (true) {
                // hasNext suspends until an item arrives or the channel is closed, and false means
                // closed.
                if (!loader.hasNext()) {
                    if (TtsCacheHelper.activeRequestId == requestId) {
                        TtsCacheHelper.onPlaybackFinished()
                    }
                    return
                }

                val cachedAudio = loader.next()

                if (TtsCacheHelper.activeRequestId != requestId) {
                    cachedAudio.file.delete()
                    continue
                }

                play(cachedAudio)
            }
        } catch (e: Exception) {
            // Any exception from receiving or playing clears isSpeaking, but only while this
            // request is active, so a newer request's state is not overwritten.
            if (TtsCacheHelper.activeRequestId == requestId) {
                ConfigRepository.update { it.copy(isSpeaking = false) }
                TtsCacheHelper.notifyStateChanged()
            }
        }
    }

    private suspend fun play(
        cachedAudio: CachedAudioFile,
    ) {
        val player = MediaPlayer()
        try {
            player.setDataSource(cachedAudio.file.absolutePath)
            player.prepare()
            val params = player.playbackParams
            // Speed is read from ConfigRepository once per file, so a rate change takes effect
            // from the next file.
            player.playbackParams = params.setSpeed(ConfigRepository.current().speechRate)
            TtsCacheHelper.currentPlayer = player
            TtsCacheHelper.currentSegment = cachedAudio.segment
            ConfigRepository.update { it.copy(speakingSegment = cachedAudio.segment) }
            TtsCacheHelper.notifyStateChanged()
            player.start()

            // The completion listener counts this latch down, which ends the wait loop below.
            val completeSignal = CountDownLatch(1)
            player.setOnCompletionListener { completeSignal.countDown() }
            player.setOnErrorListener(CountDownErrorListener(completeSignal))
            // Wait on the IO dispatcher until playback ends or a newer request takes over.
            withContext(Dispatchers.IO) {
                // Polling every 100 ms means a newer request stops this playback within about 100
                // ms, and the finally block then stops the player.
                while (completeSignal.count > 0 && TtsCacheHelper.activeRequestId == requestId) {
                    Thread.sleep(100)
                }
            }
        } finally {
            try {
                if (player.isPlaying) player.stop()
            } catch (ignored: Throwable) {
            }
            try {
                player.release()
            } catch (ignored: Throwable) {
            }
            // Cleared only if it still points at this player, so a player already published by a
            // newer routine is kept.
            if (TtsCacheHelper.currentPlayer === player) {
                TtsCacheHelper.currentPlayer = null
            }
            cachedAudio.file.delete()
        }
    }
}
