/*
 * Immutable data classes for the catalogue: summaries for lists, shelf and history, a detail with
 * its episodes, a page of results and a home banner. All fields are val, so changes are made
 * through copy().
 */
package com.priratra.chengziqipao

/**
 * A book or audiobook as lists show it; shelf and history keep these, with timestamp as the last
 * time it was touched and lastEpisodeId/lastPositionMs as where listening stopped.
 */
data class BookSummary(
    val id: Int,
    val title: String,
    val coverUrl: String? = null,
    val author: String? = null,
    val category: String? = null,
    val description: String? = null,
    val sourceUrl: String? = null,
    val type: String? = null,
    val timestamp: Long = 0L,
    val lastEpisodeId: Int? = null,
    val lastPositionMs: Long = 0L,
)

/**
 * One chapter of a book. url is empty unless given, and the player falls back to a title from the
 * episode's position when title is empty.
 */
data class Episode(
    val id: Int,
    val title: String,
    val url: String = "",
)

data class BookDetail(
    val id: Int,
    val title: String,
    val coverUrl: String? = null,
    val author: String? = null,
    val category: String? = null,
    val description: String? = null,
    val sourceUrl: String? = null,
    val type: String? = null,
    val episodes: List<Episode> = emptyList(),
)

/** One page of books from the store; hasMore tells whether a next page exists. */
data class BooksPage(
    val items: List<BookSummary>,
    val hasMore: Boolean,
)

data class HomeConfigBanner(
    val type: String,
    val bookId: Int?,
    val title: String,
    val imageUrl: String? = null,
)
