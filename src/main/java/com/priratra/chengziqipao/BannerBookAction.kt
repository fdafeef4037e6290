package com.priratra.chengziqipao

/**
 * 横幅点击动作：kind=0 仅在横幅类型为 "book" 且带书籍 ID 时回调，kind=1 直接用横幅的书籍 ID 回调
 */
class BannerBookAction private constructor(
    private val kind: Int,
    private val onResult: ((BookSummary) -> Unit)? = null,    // kind=0 使用
    private val banner: HomeConfigBanner? = null,             // kind=0 使用
    private val onResult1: ((BookSummary) -> Unit)? = null,   // kind=1 使用
    private val banner1: HomeConfigBanner? = null,            // kind=1 使用
) {
    companion object {
        /**
         * selected accepts a null banner and calls back only for type "book" with a bookId;
         * predicateMatched requires a non-null banner.
         */
        fun selected(
            banner: HomeConfigBanner?,
            onResult1: ((BookSummary) -> Unit),
        ): BannerBookAction = BannerBookAction(
            kind = 0, onResult = onResult1, banner = banner,
        )

        fun predicateMatched(
            banner: HomeConfigBanner,
            onResult: ((BookSummary) -> Unit),
        ): BannerBookAction = BannerBookAction(
            kind = 1, onResult1 = onResult, banner1 = banner,
        )
    }

    operator fun invoke() = when (kind) {
        0 -> getSelectedBookSafely()
        else -> getSelectedBookSafely1()
    }

    private fun getSelectedBookSafely() {
        val b = banner
        if (b != null && b.type == "book") {
            val bid = b.bookId
            if (bid != null) {
                onResult!!.invoke(BookSummary(id = bid, title = b.title))
            }
        }
    }

    /**
     * Checks neither type nor bookId, so a banner without bookId throws here instead of being
     * skipped.
     */
    private fun getSelectedBookSafely1() {
        val b = banner1!!
        onResult1!!.invoke(BookSummary(id = b.bookId!!, title = b.title))
    }
}
