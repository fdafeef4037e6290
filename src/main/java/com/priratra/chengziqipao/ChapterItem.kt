package com.priratra.chengziqipao

/** One chapter of a web book: its title and the page that holds its text. Stored with Gson. */
data class ChapterItem(val title: String, val url: String)
