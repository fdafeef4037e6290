package com.priratra.chengziqipao

/**
 * The read-aloud state and settings: the index of the segment being read, whether speech is
 * playing, the segment on air (shown by the reader), the speed and the synthesis voice.
 */
data class TtsConfig(
    @JvmField val currentIndex: Int = 0,
    @JvmField val isSpeaking: Boolean = false,
    @JvmField val speakingSegment: TtsSegment? = null,
    @JvmField val speechRate: Float = 1.0f,
    @JvmField val voice: String = "cmn",
)
