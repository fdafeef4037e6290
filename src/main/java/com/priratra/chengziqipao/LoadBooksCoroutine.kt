/*
 * Fills Compose state for book lists: each loader shows a cached repository result at once, then
 * fetches from the network and replaces the list on success or sets an error text on failure. The
 * MutableState holders belong to the caller, and every assignment here updates whatever UI reads
 * them. The three loaders differ in how they choose the query and in what they do with the list
 * when the fetch fails.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun loadRecommendOrCategory(
    scope: CoroutineScope,
    bookDetailRepository: BookDetailRepository,
    normalizedCategory: String,
    errorMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    bookListCategory: MutableState<String?>,
    booksState: MutableState<List<BookSummary>>,
    bookListHasMore: MutableState<Boolean>
) {
    errorMessage.value = null
    // "recommend" is sent as the channel with no category, and any other value is sent as the
    // category with no channel.
    val isRecommend = normalizedCategory == "recommend"
    // If this category is already loading and has books on screen, the flags are cleared and
    // nothing is fetched again.
    if (isLoading.value && bookListCategory.value == normalizedCategory && booksState.value.isNotEmpty()) {
        isLoading.value = false; bookListHasMore.value = false
        return
    }
    // The loading flag is cleared before the cache lookup, so this path never shows a spinner.
    isLoading.value = false
    val realBooks = bookDetailRepository.cachedBooks(
        pageSize = 30,
        category = if (!isRecommend) normalizedCategory else null,
        channel = if (isRecommend) normalizedCategory else null
    )
    if (realBooks != null) {
        booksState.value = realBooks.items
        bookListCategory.value = normalizedCategory
        bookListHasMore.value = false
    } else {
        // When there is no cached page, local books are shown, and more is signalled only when
        // there are none.
        val localMatches = bookDetailRepository.localBooks()
        booksState.value = localMatches
        bookListCategory.value = normalizedCategory
        bookListHasMore.value = localMatches.isEmpty()
    }
    runCatching {
        bookDetailRepository.fetchBooks(
            pageSize = 30,
            category = if (!isRecommend) normalizedCategory else null,
            channel = if (isRecommend) normalizedCategory else null
        )
    }.onSuccess { books -> booksState.value = books.items; bookListCategory.value = normalizedCategory }
        .onFailure { errorMessage.value = "书城内容暂时加载失败" }
    // Whatever the outcome, no further pages are offered for this list.
    bookListHasMore.value = false
}

suspend fun loadBooksByQuery(
    scope: CoroutineScope,
    bookDetailRepository: BookDetailRepository,
    searchQuery: State<String>,
    currentSearchPage: MutableState<Int?>,
    searchHasNext: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    booksState: MutableState<List<BookSummary>>,
    errorMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>
) {
    // A new query always starts again from page 1, with more results assumed.
    currentSearchPage.value = 1; searchHasNext.value = true; isLoadingMore.value = false
    // The visible query text is looked up in categoryTagIds, and that value, possibly null, is
    // passed as the tag keyword.
    val result = bookDetailRepository.cachedBooksByTag(pageSize = 30, keyword = categoryTagIds[searchQuery.value])
    if (result != null) {
        booksState.value = result.items
        searchHasNext.value = result.hasMore
        isLoading.value = false
    } else {
        // The spinner is shown only when there is no cached result to display.
        isLoading.value = true
    }
    errorMessage.value = null
    runCatching {
        bookDetailRepository.fetchBooksByTag(pageSize = 30, keyword = categoryTagIds[searchQuery.value])
    }.onSuccess {
        booksState.value = it.items
        searchHasNext.value = it.hasMore
    }.onFailure {
        if (booksState.value.isEmpty()) {
            booksState.value = emptyList()
        }
        // The message falls back from the exception text to its class name, and then to a fixed
        // text.
        errorMessage.value = "真实书库连接失败：${it.message ?: it::class.simpleName ?: "未知网络错误"}"
    }
    isLoading.value = false
}

suspend fun loadBooksByKeyword(
    scope: CoroutineScope,
    bookDetailRepository: BookDetailRepository,
    searchTagId: String?,
    homeSearchKeyword: String?,
    currentCategory: String?,
    currentChannel: String?,
    booksState: MutableState<List<BookSummary>>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>
) {
    // The query source is chosen in this order: tag id first, then home keyword, then category and
    // channel.
    val localResult = when {
        searchTagId != null -> bookDetailRepository.cachedBooksByTag(pageSize = 50, keyword = searchTagId)
        homeSearchKeyword != null -> bookDetailRepository.cachedSearchResults(keyword = homeSearchKeyword)
        else -> bookDetailRepository.cachedBooks(
            pageSize = 50, category = currentCategory, channel = currentChannel
        )
    }
    if (localResult != null) {
        booksState.value = localResult.items
        isLoading.value = false
    } else {
        isLoading.value = true
    }
    errorMessage.value = null
    runCatching {
        when {
            searchTagId != null -> bookDetailRepository.fetchBooksByTag(pageSize = 50, keyword = searchTagId)
            homeSearchKeyword != null -> bookDetailRepository.searchBooks(homeSearchKeyword, true)
            else -> bookDetailRepository.fetchBooks(pageSize = 50, category = currentCategory, channel = currentChannel)
        }.items
    }.onSuccess {
        booksState.value = it
    }.onFailure {
        // Unlike loadBooksByQuery, a failed fetch clears the list even when cached items were
        // shown.
        booksState.value = emptyList()
        errorMessage.value = "真实书库连接失败"
    }
    isLoading.value = false
}
