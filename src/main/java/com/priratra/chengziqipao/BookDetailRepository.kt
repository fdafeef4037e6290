/*
 * Fetches the store's lists, searches, details, home banners and chapter text over HTTP, and keeps
 * some responses as raw JSON in preferences so screens can show them without a request. Every
 * fetch goes through get, which drops null parameters, URL-encodes the rest and runs HttpUtil on
 * the IO dispatcher. parsePage and parseDetail turn the response bodies into BooksPage and
 * BookDetail. loadCategoryPage builds paged category tabs on top of fetchBooks, and the category
 * maps turn a tab label into the endpoint's code or tag.
 */
package com.priratra.chengziqipao

import android.content.Context
import androidx.compose.runtime.MutableState
import com.priratra.chengziqipao.api.ApiConfig
import com.priratra.chengziqipao.api.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import books.toSummary
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

/** The repository AppScaffoldContent hands to the screens is this one. */
typealias AppRepository = BookDetailRepository

/** The store's category tabs; the first one is the single-page recommend list. */
val categories: List<String> = listOf("推荐", "玄幻", "都市", "悬疑")

/** Category label to the code the store's list endpoint takes. */
val categoryCodes: Map<String, String> = mapOf(
    "推荐" to "recommend",
    "玄幻" to "xuanhuan",
    "都市" to "dushi",
    "悬疑" to "xuanyi",
)

/** Category label to the store's tag id; the recommend tab has no tag. */
val categoryTagIds: Map<String, String?> = mapOf(
    "推荐" to null,
    "玄幻" to "101",
    "都市" to "102",
    "悬疑" to "103",
)

/** Page size of the category pages that loadCategoryPage loads. */
const val CATEGORY_PAGE_SIZE = 6

/**
 * Loads page [page] of a category and appends it to the list in [books] (page 1 replaces it),
 * then records the page and whether more follow. A page that arrives after the selection in
 * [query] changed is dropped. [isLoading] is cleared in every case.
 */
@Suppress("UNCHECKED_CAST")
suspend fun loadCategoryPage(
    code: String?,
    repository: BookDetailRepository,
    page: Int,
    query: MutableState<*>,
    books: MutableState<*>,
    currentPage: MutableState<*>,
    canLoadMore: MutableState<*>,
    isLoading: MutableState<*>,
) {
    // This value is taken before the request suspends and is compared by equals after it returns.
    // For example, switching tabs while page 2 loads leaves the new tab's list untouched.
    val selection = query.value
    // A failed request is swallowed here: books, page and canLoadMore keep their old values, so
    // the same page can be asked for again.
    runCatching {
        repository.fetchBooks(page = page, pageSize = CATEGORY_PAGE_SIZE, category = code, channel = null)
    }.onSuccess { result ->
        if (query.value == selection) {
            val old = books.value as List<BookSummary>
            (books as MutableState<Any?>).value = if (page <= 1) result.items else old + result.items
            (currentPage as MutableState<Any?>).value = page
            (canLoadMore as MutableState<Any?>).value = result.hasMore
        }
    }
    (isLoading as MutableState<Any?>).value = false
}

/**
 * The book store behind the store, search, detail and player screens. Everything goes through
 * HttpUtil to ApiConfig.BASE_URL + "/book/...". Lists, searches and details that were fetched are
 * kept in the "book_store_cache" preferences; the cached* reads return them (or null) without a
 * request, and the books whose details were kept are the local books.
 */
class BookDetailRepository(context: Context) {
    /**
     * The application context is used, so the repository never holds a screen's context.
     */
    private val prefs = context.applicationContext.getSharedPreferences("book_store_cache", Context.MODE_PRIVATE)

    // ---- cached reads (no request) ----

    fun cachedBooks(pageSize: Int, category: String?, channel: String?): BooksPage? =
        readPage(listKey(1, pageSize, category, channel))

    /**
     * Returns only what fetchBooksByTag stored for the same page size and tag.
     */
    fun cachedBooksByTag(pageSize: Int, keyword: String?): BooksPage? = readPage(tagKey(pageSize, keyword))

    /**
     * Present only after a searchBooks call with cacheResult set for exactly this keyword.
     */
    fun cachedSearchResults(keyword: String): BooksPage? = readPage("search|$keyword")

    /** The books whose details were loaded before and are kept on this device, by id. */
    fun localBooks(): List<BookSummary> =
        prefs.all.entries.filter { it.key.startsWith("detail|") }
            .map { toSummary(parseDetail(JSONObject(it.value as String))) }
            .sortedBy { it.id }

    // ---- fetches ----

    /** A page of a category (category) or of a channel such as "recommend" (channel); page is 1-based. */
    suspend fun fetchBooks(page: Int = 1, pageSize: Int, category: String?, channel: String?): BooksPage {
        // A null category or channel is left out of the query rather than sent empty.
        val body = get("/book/list", "page" to page, "size" to pageSize, "category" to category, "channel" to channel)
        // Only page 1 is cached, matching cachedBooks, which always reads page 1. The key includes
        // the page size, so a different size misses the cache.
        if (page == 1) prefs.edit().putString(listKey(page, pageSize, category, channel), body).apply()
        return parsePage(body)
    }

    /** Keyword search over titles, authors and categories; page is 1-based. */
    suspend fun fetchBooks(query: String, page: Int, pageSize: Int): BooksPage =
        parsePage(get("/book/search", "keyword" to query, "page" to page, "size" to pageSize))

    /** The books of a tag id; a null tag lists every book. */
    suspend fun fetchBooksByTag(pageSize: Int, keyword: String?): BooksPage {
        // The page is fixed at 1, and a null tag is left out of the query.
        val body = get("/book/tag", "tagId" to keyword, "page" to 1, "size" to pageSize)
        // Every fetch overwrites the cached body for this tag and size, even when the list is
        // empty.
        prefs.edit().putString(tagKey(pageSize, keyword), body).apply()
        return parsePage(body)
    }

    /** Keyword search whose first page is kept for cachedSearchResults when [cacheResult] is set. */
    suspend fun searchBooks(keyword: String, cacheResult: Boolean): BooksPage {
        // Always page 1 with 50 results. hasMore is parsed, but this method never asks for a next
        // page.
        val body = get("/book/search", "keyword" to keyword, "page" to 1, "size" to 50)
        if (cacheResult) prefs.edit().putString("search|$keyword", body).apply()
        return parsePage(body)
    }

    /**
     * Search by [title], or in the books' [text] (title, author, description and chapter text);
     * [page] is 0-based.
     */
    suspend fun search(page: Int, size: Int, title: String? = null, text: String? = null): BooksPage =
        parsePage(get("/book/search", "title" to title, "text" to text, "page" to page + 1, "size" to size))

    /** The banners of the home page. */
    suspend fun homeBanners(): List<HomeConfigBanner> {
        // A missing "banners" array gives an empty list rather than an error.
        val arr = JSONObject(get("/book/home")).optJSONArray("banners") ?: JSONArray()
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // bookId is null when it is absent or JSON null. A missing type or title becomes an
            // empty string.
            HomeConfigBanner(
                type = o.optString("type"),
                bookId = if (o.has("bookId") && !o.isNull("bookId")) o.getInt("bookId") else null,
                title = o.optString("title"),
                imageUrl = o.optStr("imageUrl"),
            )
        }
    }

    /** A book's detail with its episodes; null when the store has no such book. Kept for localBooks. */
    suspend fun loadBookDetail(id: Int): BookDetail? {
        // Only an IOException whose message starts with "HTTP 404" means no such book. Any other
        // failure, including other status codes, goes to the caller.
        val body = try {
            get("/book/detail", "id" to id)
        } catch (e: IOException) {
            if (e.message?.startsWith("HTTP 404") == true) return null
            throw e
        }
        // The raw body is stored under "detail|id", which load and localBooks both read back.
        prefs.edit().putString("detail|$id", body).apply()
        return parseDetail(JSONObject(body))
    }

    /** The detail kept on this device if any, otherwise loaded from the store. */
    suspend fun load(id: Int): BookDetail? =
        prefs.getString("detail|$id", null)?.let { parseDetail(JSONObject(it)) } ?: loadBookDetail(id)

    // ---- helpers ----

    private fun listKey(page: Int, pageSize: Int, category: String?, channel: String?) =
        "list|$category|$channel|$page|$pageSize"

    /**
     * A null value appears as the text "null" in the key; for example, tag null with size 20 gives
     * "tag|null|20".
     */
    private fun tagKey(pageSize: Int, tag: String?) = "tag|$tag|$pageSize"

    /**
     * A missing key gives null. A stored body that is not valid JSON makes parsePage throw.
     */
    private fun readPage(key: String): BooksPage? = prefs.getString(key, null)?.let { parsePage(it) }

    private suspend fun get(path: String, vararg params: Pair<String, Any?>): String {
        // For example, page 1, size 6, category "xuanhuan" and channel null give
        // "?page=1&size=6&category=xuanhuan".
        val query = params.filter { it.second != null }
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val url = ApiConfig.BASE_URL + path + if (query.isEmpty()) "" else "?$query"
        // The request runs on the IO dispatcher, so the caller's thread is not used for it.
        return withContext(Dispatchers.IO) { HttpUtil.get(url) }
    }

    private fun parsePage(body: String): BooksPage {
        val o = JSONObject(body)
        // Missing items give an empty page, and a missing hasMore reads as false, so paging stops.
        val arr = o.optJSONArray("items") ?: JSONArray()
        return BooksPage((0 until arr.length()).map { parseSummary(arr.getJSONObject(it)) }, o.optBoolean("hasMore"))
    }

    /**
     * id is required, and getInt throws without it. Other strings fall back to empty or null;
     * updatedAt becomes the timestamp, or 0 when it is absent.
     */
    private fun parseSummary(o: JSONObject) = BookSummary(
        id = o.getInt("id"),
        title = o.optString("title"),
        coverUrl = o.optStr("coverUrl"),
        author = o.optStr("author"),
        category = o.optStr("category"),
        description = o.optStr("description"),
        sourceUrl = o.optStr("sourceUrl"),
        type = o.optStr("type"),
        timestamp = o.optLong("updatedAt"),
    )

    private fun parseDetail(o: JSONObject): BookDetail {
        // Episodes keep the store's order and may repeat ids; normalizedEpisodes removes repeats
        // where the screens need that.
        val arr = o.optJSONArray("episodes") ?: JSONArray()
        return BookDetail(
            id = o.getInt("id"),
            title = o.optString("title"),
            coverUrl = o.optStr("coverUrl"),
            author = o.optStr("author"),
            category = o.optStr("category"),
            description = o.optStr("description"),
            sourceUrl = o.optStr("sourceUrl"),
            type = o.optStr("type"),
            episodes = (0 until arr.length()).map {
                val e = arr.getJSONObject(it)
                Episode(e.getInt("id"), e.optString("title"), e.optString("url"))
            },
        )
    }

    /**
     * Checking has and isNull keeps a JSON null from turning into the text "null", which optString
     * would return.
     */
    private fun JSONObject.optStr(name: String): String? = if (has(name) && !isNull(name)) getString(name) else null

    // ---- reader ----

    /** Chapter [index] (0-based) of a reading book: its title and text. */
    suspend fun loadChapterText(bookId: Int, index: Int): Pair<String, String> {
        // The index is sent as given. A missing title or text becomes an empty string.
        val o = JSONObject(get("/book/chapter", "id" to bookId, "index" to index))
        return o.optString("title") to o.optString("text")
    }
}
