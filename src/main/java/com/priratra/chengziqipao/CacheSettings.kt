/*
 * Keeps the application context and the current read-aloud session id, and sends text to the
 * synthesis service as a JSON POST that returns the audio bytes. init must run before appContext,
 * or the lateinit field throws.
 */
package com.priratra.chengziqipao

import android.content.Context
import com.priratra.chengziqipao.api.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The read-aloud session and the speech synthesis service. */
object CacheSettings {
    private const val SYNTHESIZE_URL = "https://tts.app-backend.example/tts/synthesize"

    /** The session whose segments are synthesized; also the playback's request id (TtsCacheHelper). */
    @Volatile
    var currentSessionId: Long = 0L

    private lateinit var context: Context

    fun init(context: Context) {
        // Keeping the application context rather than the caller's keeps an activity from being
        // held by this singleton.
        this.context = context.applicationContext
    }

    fun appContext(): Context = context

    /** The speech for text in voice; empty when the text has nothing to speak. */
    suspend fun synthesize(sessionId: Long, text: String, voice: String): ByteArray = withContext(Dispatchers.IO) {
        // The body carries the session id, for example {"session":5,"text":"…","voice":"…"}, so
        // each result can be tied to the session that asked for it.
        val body = JSONObject().put("session", sessionId).put("text", text).put("voice", voice)
        HttpUtil.postJsonBytes(SYNTHESIZE_URL, body.toString(), null)
    }
}
