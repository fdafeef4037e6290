package com.priratra.chengziqipao

/** One sentence of chapter text to speak; id is its position in the chapter (0-based). */
data class TtsSegment(
    val id: Int,
    val text: String,
)
