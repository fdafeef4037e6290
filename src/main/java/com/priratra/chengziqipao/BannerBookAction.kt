/*
 * Turns a home banner into a BookSummary callback, through two factories that differ in how much
 * they check. selected accepts a null banner or a non-book type and does nothing in those cases.
 * predicateMatched assumes the caller has already vetted the banner and asserts that bookId is
 * present.
 */
package com.priratra.chengziqipao

/**
 * 横幅点击动作：kind=0 仅在横幅类型为 "book" 且带书籍 ID 时回调，kind=1 直接用横幅的书籍 ID 回调
 */
class BannerBookAction private constructor(
    private val kind: Int,
    private val onSelected: ((BookSummary) -> Unit)? = null,  // kind=0 使用
    private val selectedBanner: HomeConfigBanner? = null,     // kind=0 使用
    private val onMatched: ((BookSummary) -> Unit)? = null,   // kind=1 使用
    private val matchedBanner: HomeConfigBanner? = null,      // kind=1 使用
) {
    companion object {
        fun selected(
            banner: HomeConfigBanner?,
            onResult: ((BookSummary) -> Unit),
        ): BannerBookAction = BannerBookAction(
            kind = 0, onSelected = onResult, selectedBanner = banner,
        )

        fun predicateMatched(
            banner: HomeConfigBanner,
            onResult: ((BookSummary) -> Unit),
        ): BannerBookAction = BannerBookAction(
            kind = 1, onMatched = onResult, matchedBanner = banner,
        )
    }

    operator fun invoke() = when (kind) {
        0 -> reportSelectedBook()
        else -> reportMatchedBook()
    }

    private fun reportSelectedBook() {
        val banner = selectedBanner
        // Both checks must pass; for example, a "book" banner with a null bookId produces no
        // callback.
        if (banner != null && banner.type == "book") {
            val bookId = banner.bookId
            if (bookId != null) {
                onSelected!!.invoke(BookSummary(id = bookId, title = banner.title))
            }
        }
    }

    private fun reportMatchedBook() {
        val banner = matchedBanner!!
        // Throws NullPointerException when bookId is null, so callers must pass only banners that
        // have already been matched.
        onMatched!!.invoke(BookSummary(id = banner.bookId!!, title = banner.title))
    }
}
