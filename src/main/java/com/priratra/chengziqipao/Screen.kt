/*
 * Navigation targets as a sealed class. Fixed screens are singletons, and screens that need input
 * carry it as data-class fields, so two Reader values with the same bookId and chapter are equal.
 */
package com.priratra.chengziqipao

/** The destinations AppScaffoldContent renders; navigation assigns one to pageState. */
sealed class Screen {
    object Splash : Screen()
    object WelfareGate : Screen()
    object Main : Screen()
    object Search : Screen()
    object Player : Screen()
    object Library : Screen()
    object Profile : Screen()
    /**
     * A null chapter means resume where the book was left; otherwise chapter is an episode id, not
     * a list position.
     */
    data class Reader(val bookId: Int, val chapter: Int?) : Screen()
    data class VideoPlayer(val book: BookSummary) : Screen()
    data class BookInfo(val book: BookSummary) : Screen()
    data class Category(val id: String, val title: String) : Screen()
    data class BookDetail(val book: BookSummary?, val type: String, val bookId: Int) : Screen()
    data class WebPage(val title: String, val url: String) : Screen()
}

/** The bottom tabs, in the order of WelfareGateConfig.tabVisibility. */
enum class MainTab(val label: String) {
    /**
     * The declaration order is the tab order, so inserting a tab shifts every later index.
     */
    Home("首页"), Discover("发现"), Shelf("书架"), Ranking("排行"), Welfare("福利"), Profile("我的")
}
