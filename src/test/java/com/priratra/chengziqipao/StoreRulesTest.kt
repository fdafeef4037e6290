/*
 * Calls the app's store and search functions directly, passing mutableStateOf holders in place of
 * a screen's state. Afterwards each test reads those holders and the requests StubServer recorded.
 * offline points the app.server property at an unreachable address for one call, so the same call
 * can be checked online and failing. Tests run inside runBlocking, so a CoroutineScope is at hand
 * for the loaders that take one, and the suspend searches can be called directly. SearchLambda,
 * ChapterLoadTask and TieBreakComparator are used only through the behaviour asserted here.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The rules the store and search rest on: the loaders, paging, ranking and the searches. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {
    /**
     * The base URL returned by StubServer.start. offline and tearDown put it back into app.server.
     */
    private lateinit var server: String
    /**
     * lazy, so the repository is created on first use, after setUp has started the server.
     */
    private val repo by lazy { BookDetailRepository(ApplicationProvider.getApplicationContext()) }

    /**
     * A summary with only id, title and timestamp set; the other fields keep their defaults.
     */
    private fun book(id: Int, title: String, time: Long) = BookSummary(id, title, timestamp = time)

    /** Runs [block] with the store unreachable. */
    private fun <T> offline(block: () -> T): T {
        // The finally block restores the real server even when block throws. Without it, every
        // later call in the test would stay offline.
        System.setProperty("app.server", "http://127.0.0.1:9")
        try { return block() } finally { System.setProperty("app.server", server) }
    }

    @Before
    fun setUp() { server = StubServer.start() }

    /**
     * Resets app.server after every test, whatever the test did.
     */
    @After
    fun tearDown() { System.setProperty("app.server", server) }

    @Test
    fun recommend_isAChannel_cacheShownThenFetched_failureKeepsCache() = runBlocking {
        val error = mutableStateOf<String?>(null); val loading = mutableStateOf(false)
        val category = mutableStateOf<String?>(null); val books = mutableStateOf<List<BookSummary>>(emptyList())
        val hasMore = mutableStateOf(false)
        // No cache and no local books: more pages are flagged until the fetch turns paging off.
        loadRecommendOrCategory(this, repo, "recommend", error, loading, category, books, hasMore)
        val req = StubServer.received("/book/list").last()
        // Recommend is sent as a channel parameter, and no category parameter goes with it.
        assertEquals("recommend", req.query["channel"]); assertNull(req.query["category"])
        // Recommend has a single page, so paging is off once the fetch returns.
        assertTrue(books.value.any { it.title == "雾中密室" }); assertFalse(hasMore.value); assertNull(error.value)
        // Another category is sent as a category; offline, the cached page stays with a failure text.
        loadRecommendOrCategory(this, repo, "dushi", error, loading, category, books, hasMore)
        offline { runBlocking { loadRecommendOrCategory(this, repo, "dushi", error, loading, category, books, hasMore) } }
        assertEquals(listOf("城市之光", "晚风与咖啡", "逆袭人生", "老街故事"), books.value.map { it.title })
        assertEquals("书城内容暂时加载失败", error.value)
        assertEquals("dushi", category.value)
    }

    @Test
    fun byTag_hasMoreFromPage_failureKeepsListOrNamesError() = runBlocking {
        // page starts at 4 and loadingMore at true. A fresh tag load must reset them to page 1 and
        // loadingMore false.
        val query = mutableStateOf("悬疑"); val page = mutableStateOf<Int?>(4); val hasNext = mutableStateOf(false)
        val loadingMore = mutableStateOf(true); val books = mutableStateOf<List<BookSummary>>(emptyList())
        val error = mutableStateOf<String?>(null); val loading = mutableStateOf(false)
        loadBooksByQuery(this, repo, query, page, hasNext, loadingMore, books, error, loading)
        // The query 悬疑 becomes tagId 103 on the tag endpoint.
        assertEquals("103", StubServer.received("/book/tag").last().query["tagId"])
        assertEquals(3, books.value.size); assertEquals(1, page.value); assertFalse(hasNext.value); assertFalse(loadingMore.value)
        // When the tag load fails, the three books stay. The error is the fixed prefix followed by
        // the reason, and loading is cleared.
        offline { runBlocking { loadBooksByQuery(this, repo, query, page, hasNext, loadingMore, books, error, loading) } }
        assertEquals(3, books.value.size)                               // cached list kept
        assertTrue(error.value!!.startsWith("真实书库连接失败："))
        assertFalse(loading.value)
    }

    @Test
    fun byKeyword_failureClearsCachedList() = runBlocking {
        val books = mutableStateOf<List<BookSummary>>(emptyList())
        val loading = mutableStateOf(false); val error = mutableStateOf<String?>(null)
        loadBooksByKeyword(this, repo, null, "龙渊", null, null, books, loading, error)
        assertEquals(listOf("龙渊纪"), books.value.map { it.title })
        // Unlike the tag load, a failed keyword load empties the list, and its error text carries
        // no reason.
        offline { runBlocking { loadBooksByKeyword(this, repo, null, "龙渊", null, null, books, loading, error) } }
        assertTrue(books.value.isEmpty())
        assertEquals("真实书库连接失败", error.value)
    }

    @Test
    fun nextCategoryPage_onlyWhenNotRecommend_moreLeft_andIdle() = runBlocking {
        val query = mutableStateOf("玄幻"); val more = mutableStateOf(true); val loading = mutableStateOf(true)
        val page = mutableStateOf(1); val books = mutableStateOf<List<BookSummary>>(listOf(book(1, "星河剑主", 0)))
        // Each call of next checks four guards before paging: not loading, not the recommend tab,
        // more pages left, and a free slot.
        val next = SearchLambda(this, query, more, loading, page, repo, books)
        val before = StubServer.received("/book/list").size
        next()                                         // a load is running
        // categories.first() is the recommend tab, which never pages.
        loading.value = false; query.value = categories.first()
        next()                                         // the recommend tab has one page
        query.value = "玄幻"; more.value = false
        next()                                         // no more pages
        // None of the three guarded calls sent a request.
        assertEquals(before, StubServer.received("/book/list").size)
        more.value = true
        // loading is set before the request goes out. That is why the second call, made straight
        // after, is turned away.
        next(); assertTrue(loading.value)              // flagged before the load runs
        next()                                         // a second call meanwhile starts nothing
        // Polls until the load has finished and cleared loading.
        while (loading.value) delay(50)
        assertEquals(before + 1, StubServer.received("/book/list").size)
        // Page 2 is appended to the existing list, the page number moves from 1 to 2, and paging
        // stops because this is the last page.
        assertEquals(2, page.value); assertFalse(more.value)
        assertEquals(listOf("星河剑主", "荒原守夜人"), books.value.map { it.title })
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun listChange_prunesPendingIds_andUnsticksLoadingMoreWhenEmpty() = runBlocking {
        val pending = mutableStateOf<Set<Int>>(setOf(3, 1, 9)); val loadingMore = mutableStateOf(true)
        (ChapterLoadTask(listOf(book(1, "a", 0), book(3, "b", 0)), pending, loadingMore, null, 2) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)(this)
        assertEquals(listOf(3, 1), pending.value.toList()); assertTrue(loadingMore.value)
        (ChapterLoadTask(emptyList<BookSummary>(), pending, loadingMore, null, 2) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)(this)
        assertTrue(pending.value.isEmpty()); assertFalse(loadingMore.value)
    }

    @Test
    fun ranking_newestFirst_tiesByTitleHash() {
        // Sorted newest first, so 新书 (9) leads. BB and C tie at 5 and are ordered by ascending
        // title hash: "C" is 67 and "BB" is 66*31+66 = 2112, so C comes first.
        val sorted = listOf(book(1, "BB", 5), book(2, "新书", 9), book(3, "C", 5))
            .sortedWith(TieBreakComparator(BaseComparator(0), 1))
        assertEquals(listOf("新书", "C", "BB"), sorted.map { it.title })
        // Equal hashes stay tied: "Aa" and "BB" keep their order.
        assertEquals(listOf("BB", "Aa"), listOf(book(1, "BB", 5), book(2, "Aa", 5)).sortedWith(TieBreakComparator(BaseComparator(0), 1)).map { it.title })
    }

    @Test
    fun search_blankClearsWithoutRequest_minimumLengths() = runBlocking {
        val books = mutableStateOf(listOf(book(1, "x", 0))); val loading = mutableStateOf(true)
        val before = StubServer.received("/book/search").size
        // A query of spaces only clears the list and loading, and sends no request.
        searchBooks(mutableStateOf("   "), books, loading, repo)
        assertTrue(books.value.isEmpty()); assertFalse(loading.value)
        // Title and text searches need 2 characters; the text search leaves the loading flag alone.
        books.value = listOf(book(1, "x", 0))
        searchByTitle(mutableStateOf("龙"), books, loading, repo)
        assertTrue(books.value.isEmpty())
        loading.value = true
        // One character is too short for the text search, and loading stays true, as it was set on
        // the line above.
        searchByText(mutableStateOf(TextFieldValue("龙")), books, loading, repo)
        assertTrue(loading.value)
        // None of the three short or blank searches reached the server.
        assertEquals(before, StubServer.received("/book/search").size)
        // One character is enough for the keyword search; the text search reaches chapter text.
        searchBooks(mutableStateOf("龙"), books, loading, repo)
        assertEquals(listOf("龙渊纪"), books.value.map { it.title }); assertFalse(loading.value)
        // 悬崖 is not in the title 雾中密室, so this match comes from chapter text.
        searchByText(mutableStateOf(TextFieldValue("悬崖")), books, loading, repo)
        assertEquals(listOf("雾中密室"), books.value.map { it.title })
    }

    @Test
    fun search_cancelledDebounceMakesNoRequest_failureGivesEmptyList() = runBlocking {
        val books = mutableStateOf(listOf(book(1, "x", 0))); val loading = mutableStateOf(false)
        val before = StubServer.received("/book/search").size
        val job = launch { searchBooks(mutableStateOf("午夜"), books, loading, repo) }
        // The job is cancelled after 200 ms, before its debounce ends, so no request is recorded.
        delay(200); job.cancel(); job.join()
        assertEquals(before, StubServer.received("/book/search").size)
        // A failed title search empties the list and clears loading.
        offline { runBlocking { searchByTitle(mutableStateOf("午夜电台"), books, loading, repo) } }
        assertTrue(books.value.isEmpty()); assertFalse(loading.value)
    }
}
