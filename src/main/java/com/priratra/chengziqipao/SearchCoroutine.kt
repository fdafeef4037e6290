/*
 * Holds three suspend search routines with the same flow: trim the query, clear the results if it
 * is too short, wait, raise the loading flag, fetch, then store the items. A failed fetch stores
 * an empty list rather than keeping the old results. The wait works as a debounce only if the
 * caller cancels the previous call when the query changes. The minimum lengths are 1, 2 and 2
 * characters, and the waits are 1200, 300 and 350 ms.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.delay

// 搜索书籍
suspend fun searchBooks(
    query: State<String>,
    books: MutableState<List<BookSummary>>,
    isLoading: MutableState<Boolean>,
    repo: BookDetailRepository
) {
    val trimmedQuery = query.value.trim()
    // After trimming, only an empty or all-whitespace query is below 1, so "  " clears the results
    // and a single letter searches.
    if (trimmedQuery.length < 1) {
        books.value = emptyList()
        isLoading.value = false
        return
    }
    // delay is a cancellation point. A call cancelled here never sets isLoading, so the flag keeps
    // whatever the short-input branch or an earlier call left.
    delay(1200) // 防抖
    isLoading.value = true
    runCatching { repo.fetchBooks(trimmedQuery, 1, 30).items }
        .onSuccess { books.value = it }
        .onFailure { books.value = emptyList() }
    isLoading.value = false
}

// 按标题搜索
suspend fun searchByTitle(
    query: State<String>,
    books: MutableState<List<BookSummary>>,
    isLoading: MutableState<Boolean>,
    repo: BookDetailRepository
) {
    val trimmedQuery = query.value.trim()
    // This search needs at least two characters, so "a" clears the results and "ab" searches.
    if (trimmedQuery.length < 2) {
        books.value = emptyList()
        isLoading.value = false
        return
    }
    delay(300) // 防抖
    isLoading.value = true
    runCatching { repo.search(0, 50, title = trimmedQuery).items }
        .onSuccess { books.value = it }
        .onFailure { books.value = emptyList() }
    isLoading.value = false
}

// 按文本搜索
suspend fun searchByText(
    query: State<TextFieldValue>,
    books: MutableState<List<BookSummary>>,
    isLoading: MutableState<Boolean>,
    repo: BookDetailRepository
) {
    val trimmedText = query.value.text.trim()
    if (trimmedText.length < 2) {
        books.value = emptyList()
        return
    }
    delay(350) // 防抖
    isLoading.value = true
    runCatching { repo.search(0, 50, text = trimmedText).items }
        .onSuccess { books.value = it }
        .onFailure { books.value = emptyList() }
    isLoading.value = false
}
