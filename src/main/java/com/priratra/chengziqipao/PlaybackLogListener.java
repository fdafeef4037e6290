/*
 * A Media3 player listener that only writes to the log, under the AudioPlayerManager tag;
 * AudioPlayerManager adds one to each ExoPlayer it builds.
 */
package com.priratra.chengziqipao;

import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlaybackLogListener implements Player.Listener {
    public PlaybackLogListener() {
    }

    /**
     * These callbacks only log. Playback state and errors are not acted on, and the log lines
     * carry no URL.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int state) {
        // state is the raw Player.STATE_* value, e.g. 3 for ready and 4 for ended.
        Log.d("AudioPlayerManager", "播放状态变化 state=" + state + " url=null");
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException error) {
        // Passing error as the throwable puts its stack trace into the log entry.
        Log.e("AudioPlayerManager", "播放失败 url=null code=" + error.errorCode + " message=" + error.getMessage(), error);
    }
}
