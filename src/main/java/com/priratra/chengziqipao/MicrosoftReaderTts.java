/*
 * A single, lazily created media session for read-aloud, shared through static methods.
 * ensureMediaSession creates and activates it once; updatePlaybackState publishes each TtsConfig
 * change; release tears it down so the next ensure starts a new one. All three methods synchronize
 * on the class, so calls from different threads don't race on the field.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * The read-aloud media session: transport controls (play, pause, next, previous, stop) go to
 * TtsCacheHelper through TtsMediaSessionCallback.
 */
public final class MicrosoftReaderTts {
    /**
     * These are the commands that media controllers and notifications offer; an action left out
     * here isn't offered.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP;

    private static MediaSessionCompat session;

    private MicrosoftReaderTts() {
    }

    public static synchronized MediaSessionCompat ensureMediaSession(Context context) {
        if (session == null) {
            // Built from the application context, so the long-lived session doesn't hold an
            // activity.
            MediaSessionCompat created = new MediaSessionCompat(context.getApplicationContext(), "MicrosoftReaderTts");
            // Transport commands arrive on the main thread, whichever thread started reading.
            created.setCallback(new TtsMediaSessionCallback(), new Handler(Looper.getMainLooper()));
            created.setActive(true);
            session = created;
        }
        return session;
    }

    /** Publishes playing/paused and the segment index (as the active item) as the session's state. */
    public static synchronized void updatePlaybackState(TtsConfig config) {
        if (session == null) {
            // Before ensureMediaSession, or after release, there is no session, and state updates
            // are dropped.
            return;
        }
        int state = config.isSpeaking ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, config.speechRate)
                .setActiveQueueItemId(config.currentIndex)
                .build());
    }

    public static synchronized void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            // Cleared so that a later ensureMediaSession builds a fresh session rather than
            // returning a released one.
            session = null;
        }
    }
}
