/*
 * Replaces Robolectric's MediaPlayer shadow so that each file's duration is read from its WAV
 * header before the base shadow opens it. Playback timing then follows the audio length on the
 * Android clock. The playback params the app sets are stored and returned unchanged.
 */
package com.priratra.chengziqipao;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Host side of MediaPlayer under Robolectric (registered in robolectric.properties): a WAV file
 * plays for its real length (Android clock), and the playback speed is kept, as on a device.
 */
@Implements(MediaPlayer.class)
public class ShadowSpeechMediaPlayer extends ShadowMediaPlayer {
    /**
     * Default params until the app sets its own.
     */
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        // A duration is added only once per source; one already registered for it is kept.
        if (getMediaInfo(source) == null) {
            addMediaInfo(source, new MediaInfo(durationMs(path), 0));
        }
        super.setDataSource(path);
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    /** The length of a PCM WAV file (data bytes / byte rate); 1 s for anything else. */
    private static int durationMs(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // 44 bytes is the standard PCM WAV header, so a file no longer than that holds no
            // audio and gets 1 s.
            if (file.length() <= 44) {
                return 1000;
            }
            // Offset 28 holds the byte rate; WAV is little-endian and readInt reads big-endian,
            // hence reverseBytes.
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            // Example: 88,200 data bytes at 44,100 bytes/s give 2000 ms; a rate of zero or less
            // falls back to 1 s.
            return byteRate <= 0 ? 1000 : (int) ((file.length() - 44) * 1000 / byteRate);
        } catch (IOException e) {
            // A file that cannot be read also gets 1 s.
            return 1000;
        }
    }
}
