/*
 * Counts a shared CountDownLatch down once per MediaPlayer error, releasing a thread that waits on
 * it.
 */
package com.priratra.chengziqipao;

import android.media.MediaPlayer;

import java.util.concurrent.CountDownLatch;

public final class CountDownErrorListener implements MediaPlayer.OnErrorListener {
    public final CountDownLatch latch;

    public CountDownErrorListener(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.latch.countDown();
        // Returning true marks the error handled, so the player skips its completion listener.
        return true;
    }
}
