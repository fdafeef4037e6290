/*
 * Tests text-to-speech reading against the stub server, which records every synthesis request, so
 * order and retries are checked from the text fields of the request bodies. The end-to-end test
 * builds the reader layout, loads one chapter into its ReaderPageView and taps the listen button.
 * It then follows ConfigRepository's speakingSegment as playback advances on the main looper's
 * clock, and drives pause, play, skip and stop through the media session's callback. The other
 * tests run the exporter and the playback routine alone, joined by a Channel of CachedAudioFile.
 * Both are checked against CacheSettings.currentSessionId: work started under an id that is no
 * longer current is dropped.
 */
package com.priratra.chengziqipao

import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.IOException
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import pager.ReaderPageView
import stubserver.StubServer

/** A chapter read aloud, segment by segment, controlled from the media session. */
@RunWith(RobolectricTestRunner::class)
class ReadAloudTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() {
        StubServer.start()
        CacheSettings.init(context)
        // Resets the shared TTS config to defaults, since ConfigRepository keeps its state across
        // tests.
        ConfigRepository.update { TtsConfig() }
    }

    @After
    fun tearDown() {
        // Stops whatever TtsCacheHelper still plays before the next test.
        TtsCacheHelper.stop(true)
    }

    /**
     * Texts of all synthesis requests the stub has received, in arrival order; tests note the size
     * before acting and drop that many afterwards.
     */
    private fun synthesized(): List<String> =
        StubServer.received("/tts/synthesize").map { com.google.gson.JsonParser.parseString(it.body).asJsonObject["text"].asString }

    /** Lets the Android clock run (speech plays on it) until the given segment is on air. */
    private fun awaitSpeaking(text: String) {
        // At most 300 rounds of 100 ms of looper time plus 20 ms of real time, about 30 s of
        // clock, before failing.
        repeat(300) {
            val now = ConfigRepository.current()
            // A segment counts as on air only once currentIndex has also caught up with its id.
            if (now.speakingSegment?.text == text && now.currentIndex == now.speakingSegment.id) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        throw AssertionError("never spoke \"$text\"; now ${ConfigRepository.current()}")
    }

    /**
     * Depth-first search for the first TextView whose text is exactly text; null when there is
     * none.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun listenInReader_playsSegmentsInOrder_andMediaSessionControlsIt() {
        val before = synthesized().size
        fun state(value: Any?): MutableState<Any?> = mutableStateOf(value)
        val pagerView = state(null)
        // Most states start null or at defaults; the builder fills pagerView with the
        // ReaderPageView that the test then feeds a chapter.
        val root = ReaderLayoutBuilder(
            state(null), state(0xFFF7F1E8.toInt()), state(4), state(18f), state(1.5f), listOf(ChapterItem("第一章", "https://web.example/1")),
            "https://web.example/book", "书", "", "作者", state(0), state(0), state(0), state(0),
            state(null), state(null), pagerView, state(null), {}, state(false), state(null), context,
            CoroutineScope(Dispatchers.Main), mutableMapOf<Int, String>(), state(null), state(127), state(null), state(null), state(null), state(null)
        ).invoke(context) as View
        (pagerView.value as ReaderPageView).setChapter(0, "第一章", "第一句。第二句！\n第三句？", 0)
        findText(root, "听")!!.performClick()

        awaitSpeaking("第一章")
        awaitSpeaking("第一句。")
        assertTrue(ConfigRepository.current().isSpeaking)
        awaitSpeaking("第二句！")
        // The title is segment 0, so the second sentence is index 2.
        assertEquals(2, ConfigRepository.getConfig().currentIndex)

        // Robolectric's media session does not route controller commands: take the callback the session holds.
        val session = MicrosoftReaderTts.ensureMediaSession(context)
        val controls = ReflectionHelpers.callInstanceMethod<MediaSessionCompat.Callback>(
            ReflectionHelpers.getField<Any>(session, "mImpl"), "getCallback")
        controls.onPause()
        assertFalse(ConfigRepository.current().isSpeaking)
        // Pause must clear the flag and also stop the player itself; play resumes the same player.
        assertFalse(TtsCacheHelper.currentPlayer!!.isPlaying)
        controls.onPlay()
        assertTrue(ConfigRepository.current().isSpeaking)
        assertTrue(TtsCacheHelper.currentPlayer!!.isPlaying)

        // Skipping moves one segment each way from the one on air.
        controls.onSkipToNext()
        awaitSpeaking("第三句？")
        controls.onSkipToPrevious()
        awaitSpeaking("第二句！")

        controls.onStop()
        assertFalse(ConfigRepository.current().isSpeaking)
        assertNull(ConfigRepository.current().speakingSegment)
        // Gives the playback routine time to release its player after the stop.
        Thread.sleep(300)
        assertNull(TtsCacheHelper.currentPlayer)
        // distinct folds repeated requests for the same text, so only the order of the first four
        // distinct texts is checked.
        assertEquals(listOf("第一章", "第一句。", "第二句！", "第三句？"), synthesized().drop(before).distinct().take(4))
    }

    @Test
    fun exporter_retriesEmptySynthesisOnce_thenSkipsIt_andStopsWhenTheSessionChanges() = runBlocking {
        // Session 41 is current, so the exporter started with 41 runs until the id changes.
        CacheSettings.currentSessionId = 41
        val before = synthesized().size
        // A channel with no buffer: export waits on each send until the test receives.
        val sink = Channel<CachedAudioFile>()
        val segments = arrayListOf(TtsSegment(0, "……"), TtsSegment(1, "你好。"), TtsSegment(2, "再见。"), TtsSegment(3, "晚安。"))
        launch { TtsAudioExporter(segments, 41, sink).export() }
        val first = sink.receive()
        CacheSettings.currentSessionId = 42
        assertEquals(1, first.segment.id)
        assertTrue(first.file.length() > 0)
        // No second file arrives; the sink is closed once the export stops.
        assertTrue(sink.receiveCatching().isClosed)
        // 再见 was being synthesized when the session changed: dropped unsent; 晚安 never asked for.
        assertEquals(listOf("……", "……", "你好。", "再见。"), synthesized().drop(before))
    }

    @Test
    fun playback_deletesFilesOfASupersededRequestUnplayed() = runBlocking {
        // Session 8 is current while the routine below runs for 7, so its one file belongs to a
        // superseded request.
        CacheSettings.currentSessionId = 8
        ConfigRepository.update { it.copy(isSpeaking = true) }
        val file = File.createTempFile("stale", ".mp3").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val channel = Channel<CachedAudioFile>(1)
        channel.send(CachedAudioFile(TtsSegment(0, "旧的。"), file))
        channel.close()
        // run returns once the closed channel is drained.
        AudioPlaybackRoutine(channel, 7).run(this)
        assertFalse(file.exists())
        assertNull(ConfigRepository.current().speakingSegment)
        // The superseded file is deleted unplayed, and the speaking flag is left alone for the
        // newer request.
        assertTrue(ConfigRepository.current().isSpeaking)
    }

    @Test
    fun playback_clearsSpeakingFlagOnError() = runBlocking {
        CacheSettings.currentSessionId = 9
        ConfigRepository.update { it.copy(isSpeaking = true) }
        val file = File.createTempFile("broken", ".mp3")
        // Makes the shadow player throw IOException for this file's data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.absolutePath), IOException("unplayable"))
        val channel = Channel<CachedAudioFile>(1)
        channel.send(CachedAudioFile(TtsSegment(0, "坏的。"), file))
        // The channel is not closed here, so run returns because of the playback error alone.
        AudioPlaybackRoutine(channel, 9).run(this)
        assertFalse(ConfigRepository.current().isSpeaking)
        // The file that failed to play is deleted as well.
        assertFalse(file.exists())
    }
}
