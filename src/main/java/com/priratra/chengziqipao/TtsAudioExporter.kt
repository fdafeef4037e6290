/*
 * Synthesizes audio for each TTS segment in order and streams the cached files to a channel
 * consumer. Each step rechecks CacheSettings.currentSessionId, so a session change stops or skips
 * work partway through the list.
 */
package com.priratra.chengziqipao

import kotlinx.coroutines.channels.SendChannel
import java.io.File

/**
 * 逐段合成朗读音频、写入缓存文件后发送给 sink；朗读会话变更时停止，结束或出错时关闭 sink。
 */
class TtsAudioExporter(
    private val items: ArrayList<TtsSegment>,
    private val sessionId: Long,
    private val sink: SendChannel<CachedAudioFile>,
) {
    suspend fun export() {
        try {
            for (segment in items) {
                if (CacheSettings.currentSessionId != sessionId) break
                var bytes = CacheSettings.synthesize(sessionId, segment.text, ConfigRepository.current().voice)
                // 合成结果为空且会话未变时重试一次
                if (bytes.isEmpty() && CacheSettings.currentSessionId == sessionId) {
                    bytes = CacheSettings.synthesize(sessionId, segment.text, ConfigRepository.current().voice)
                }
                // Empty audio after the retry, or a session change during synthesis, skips the
                // segment unsent; on the next iteration, the loop's check ends the export.
                if (bytes.isEmpty() || CacheSettings.currentSessionId != sessionId) continue
                // Name depends on sessionId and segment.id, so rerunning a segment overwrites its
                // file.
                val file = File(CacheSettings.appContext().cacheDir, "reader_tts_${sessionId}_${segment.id}.mp3")
                file.outputStream().use { it.write(bytes) }
                sink.send(CachedAudioFile(segment = segment, file = file))
            }
        } finally {
            // Closing in finally lets the receiver's iteration end even if synthesis or writing
            // throws or the coroutine is cancelled.
            sink.close(null)
        }
    }
}
