/*
 * A reader state that carries a title and text content.
 */
package com.priratra.chengziqipao

data class TextDetail(
    val title: String,
    val content: String,
) : ReaderState
