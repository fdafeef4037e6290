package com.priratra.chengziqipao

import java.io.File

/** A synthesized segment on disk, waiting to be played. */
data class CachedAudioFile(
    val segment: TtsSegment,
    val file: File,
)
