/*
 * Routes media session transport controls (play, pause, stop, next and previous) to the shared
 * TtsCacheHelper, using the current index from the repository config to work out skip targets.
 */
package com.priratra.chengziqipao;

import android.support.v4.media.session.MediaSessionCompat;

public final class TtsMediaSessionCallback extends MediaSessionCompat.Callback {
    public TtsMediaSessionCallback() {
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onPause() {
        TtsCacheHelper.INSTANCE.pause();
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onPlay() {
        TtsCacheHelper.INSTANCE.play();
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onSkipToNext() {
        // The next target is currentIndex + 1 with no upper clamp in this method; for example, 4
        // becomes 5.
        TtsCacheHelper.INSTANCE.skipTo(ConfigRepository.getConfig().currentIndex + 1);
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onSkipToPrevious() {
        // The previous target is clamped at 0, so from index 0, max(0, -1) keeps playback on the
        // first item.
        TtsCacheHelper.INSTANCE.skipTo(Math.max(0, ConfigRepository.getConfig().currentIndex - 1));
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.Callback
    public final void onStop() {
        TtsCacheHelper.INSTANCE.stop(true);
    }
}
