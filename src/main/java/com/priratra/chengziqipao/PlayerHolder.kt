/*
 * Keeps one lazily built ExoPlayer per holder. AudioPlayerManager.playAudio builds it on the first
 * call and reuses it after that, the holder reads duration and state through player, and release()
 * frees it so the next playAudio builds a fresh one.
 */
package com.priratra.chengziqipao

import android.content.Context
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.priratra.chengziqipao.api.util.HttpUtil

/**
 * Holds the Media3 player of the app (audiobooks) or of a video screen, and the video surface.
 * player and surface are dropped by the owner's dispose before release(), so the holder keeps the
 * player it created to release it.
 */
class PlayerHolder(val context: Context) {
    @JvmField
    var player: Player? = null

    @JvmField
    var surface: Surface? = null

    internal var created: ExoPlayer? = null

    fun stop() {
        player?.stop()
    }

    fun release() {
        created?.release()
        created = null
    }

    /**
     * C.TIME_UNSET (duration not yet known) becomes 0, so a seek computed as fraction × duration
     * goes to 0.
     */
    fun duration(): Long = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    fun playbackState(): Int = player?.playbackState ?: Player.STATE_IDLE
}

/** Creates the holder's ExoPlayer on first use (with the logging listener) and plays a URL on it. */
object AudioPlayerManager {
    fun playAudio(holder: PlayerHolder, url: String, startPositionMs: Long) {
        // The application context keeps the long-lived player from holding on to a screen's
        // context.
        val player = holder.created ?: ExoPlayer.Builder(holder.context.applicationContext).build().also {
            it.addListener(PlaybackLogListener())
            holder.created = it
        }
        holder.player = player
        // A surface stored before this call is attached here; one created later is attached by the
        // surface callback.
        holder.surface?.let { player.setVideoSurface(it) }
        // The start position travels with the media item, so no separate seek is needed;
        // playWhenReady starts playback once prepare has buffered enough.
        player.setMediaItem(MediaItem.fromUri(HttpUtil.resolve(url)), startPositionMs)
        player.prepare()
        player.playWhenReady = true
    }
}
