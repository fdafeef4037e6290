/*
 * Identifies what to read by a book id and an optional episode id, as a ReaderState.
 */
package com.priratra.chengziqipao

data class Reader(
    val bookId: Int,
    val episodeId: Int?
) : ReaderState
