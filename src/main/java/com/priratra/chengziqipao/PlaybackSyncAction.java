/*
 * Zero-argument callback with two modes, fixed by which constructor built it, that drives
 * BookComposeKt helpers from shared Compose state. Mode 0 reads the player's current position and
 * duration, passes them to syncPlaybackProgress and then sets the state held in target to
 * UnitValue. Mode 1 clears the loading flag and starts playEpisode for the stored book and
 * episode. The same fields hold different arguments per mode, following each constructor's
 * assignments.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.media3.common.Player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackSyncAction implements Function0 {
    public final int mode;
    public final Object source;
    public final Object target;
    public final BookSource controller;
    public final SnapshotStateList history;
    public final MutableState loadingState;
    public final SnapshotStateList pageList;
    public final MutableState errorState;
    public final MutableState progressState;

    /**
     * Mode 0: the PlayerHolder goes to source and the last state to target; the three middle
     * states fill loadingState, errorState and progressState in order.
     */
    public PlaybackSyncAction(PlayerHolder playerHolder, SnapshotStateList pageListState, BookSource controller, SnapshotStateList history, MutableState episodes, MutableState retryCount, MutableState showAds, MutableState currentAdIndex) {
        this.mode = 0;
        this.source = playerHolder;
        this.pageList = pageListState;
        this.controller = controller;
        this.history = history;
        this.loadingState = episodes;
        this.errorState = retryCount;
        this.progressState = showAds;
        this.target = currentAdIndex;
    }

    /**
     * Mode 1: the first state becomes loadingState, the first list becomes pageList, and the book
     * and episode go to source and target.
     */
    public PlaybackSyncAction(MutableState currentBookSummary, SnapshotStateList history, BookSummary currentBookSummary2, Episode currentEpisode, BookSource controller, SnapshotStateList it, MutableState currentBookSummary3, MutableState episodes) {
        this.mode = 1;
        this.loadingState = currentBookSummary;
        this.pageList = history;
        this.source = currentBookSummary2;
        this.target = currentEpisode;
        this.controller = controller;
        this.history = it;
        this.errorState = currentBookSummary3;
        this.progressState = episodes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                PlayerHolder playerHolder = (PlayerHolder) this.source;
                MutableState currentAdIndex = (MutableState) this.target;
                Player player = playerHolder.player;
                // With no player the position falls back to 0; Media3 reports it in milliseconds.
                BookComposeKt.syncPlaybackProgress(this.pageList, this.controller, this.history, this.loadingState, this.errorState, this.progressState, player != null ? player.getCurrentPosition() : 0L, playerHolder.duration(), true);
                // Written only after the sync call returns.
                currentAdIndex.setValue(UnitValue.INSTANCE);
                return Unit.INSTANCE;
            default:
                BookSummary currentBookSummary = (BookSummary) this.source;
                Episode currentEpisode = (Episode) this.target;
                MutableState mutableState = this.loadingState;
                BookComposeKt.setLoading(mutableState, false);
                BookComposeKt.playEpisode(this.pageList, currentBookSummary, currentEpisode, this.controller, this.history, this.errorState, this.progressState);
                return Unit.INSTANCE;
        }
    }
}
