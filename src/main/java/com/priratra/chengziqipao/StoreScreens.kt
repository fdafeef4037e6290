/*
 * The store screens (home, discover, ranking and a single category) plus shared pieces: Chip,
 * section titles, message lines and an end-of-list detector. Each screen keeps its list, loading,
 * error and paging flags in remembered MutableStates and passes them into loader functions that
 * fill them. SearchLambda reuses the same states for later pages. Paging is driven by an effect
 * keyed on reachedEnd and the list size, which asks for the next page whenever the last row is
 * visible.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/** True once the last item of a non-empty list is on screen. */
@Composable
private fun LazyListState.reachedEnd(): State<Boolean> = remember(this) {
    // Turns frequently changing layout info into a value that notifies readers only when it flips.
    derivedStateOf {
        val info = layoutInfo
        // It counts as the end when the last visible index reaches totalItemsCount − 1; with 20
        // items, index 19 on screen gives true. An empty list never counts.
        info.totalItemsCount > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >= info.totalItemsCount - 1
    }
}

@Composable
internal fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        color = if (selected) Color.White else Color.DarkGray,
        fontSize = 14.sp,
        modifier = Modifier
            .background(if (selected) Color(0xFFFF8A00) else Color(0xFFF0F0F0), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 5.dp),
    )
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp, 12.dp, 16.dp, 4.dp))
}

@Composable
private fun MessageLine(text: String) {
    Text(text, color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}

/** Home: the banners (a book banner opens its book), the category entries and the recommended books. */
@Composable
fun HomeTab(
    repository: AppRepository,
    onBook: (BookSummary) -> Unit,
    onBannerBook: (BookSummary) -> Unit,
    onCategory: (String, String) -> Unit,
    onError: (String) -> Unit,
) {
    val banners = remember { mutableStateOf<List<HomeConfigBanner>>(emptyList()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val listCategory = remember { mutableStateOf<String?>(null) }
    val books = remember { mutableStateOf<List<BookSummary>>(emptyList()) }
    val hasMore = remember { mutableStateOf(false) }
    // Runs once. A banner failure is dropped so the recommended list still loads. getValue
    // requires the first category label to have a code in categoryCodes.
    LaunchedEffect(Unit) {
        runCatching { repository.homeBanners() }.onSuccess { banners.value = it }
        loadRecommendOrCategory(this, repository, categoryCodes.getValue(categories.first()), errorMessage, isLoading, listCategory, books, hasMore)
    }
    // Reports each new message once. Setting the same text again does not change the key, so it
    // does not fire again.
    LaunchedEffect(errorMessage.value) { errorMessage.value?.let(onError) }
    LazyColumn(Modifier.fillMaxSize()) {
        // The banner strip is left out entirely, rather than shown empty, until banners arrive.
        if (banners.value.isNotEmpty()) {
            item {
                LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // A tap asks BannerBookAction for this banner's handler and calls it at once.
                    items(banners.value) { banner ->
                        Box(
                            Modifier.size(260.dp, 110.dp)
                                .background(Color(0xFFFFC680), RoundedCornerShape(10.dp))
                                .clickable { BannerBookAction.selected(banner, onBannerBook)() }
                                .padding(14.dp),
                            contentAlignment = Alignment.BottomStart,
                        ) { Text(banner.title, fontSize = 17.sp, fontWeight = FontWeight.Bold, color = Color.White) }
                    }
                }
            }
        }
        item {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The first category is the recommended list shown below, so only the rest become
                // chips. A label missing from categoryCodes is passed as its own code.
                categories.drop(1).forEach { label ->
                    Chip(label, false) { onCategory(categoryCodes[label] ?: label, label) }
                }
            }
        }
        item { SectionTitle(categories.first()) }
        errorMessage.value?.let { item { MessageLine(it) } }
        // Lays out three books per row and pads a short last row with weighted spacers so cards
        // keep one-third width. For example, 7 books give rows of 3, 3 and 1, with two spacers in
        // the last.
        items(books.value.chunked(3)) { row ->
            Row(Modifier.padding(horizontal = 10.dp)) {
                row.forEach { BookGridCard(it, Modifier.weight(1f), onBook, null) }
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Discover: the category chips. The first (recommend) is one page; the others load their first
 * page by tag and the next pages on scroll through SearchLambda case 0.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun DiscoverTab(
    repository: AppRepository,
    onBook: (BookSummary) -> Unit,
    onCategory: (String, String) -> Unit,
    onError: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val selected = remember { mutableStateOf(categories.first()) }
    val books = remember { mutableStateOf<List<BookSummary>>(emptyList()) }
    // Starts at 1. This same state object is passed to SearchLambda and to loadBooksByQuery.
    val page = remember { mutableStateOf<Int?>(1) }
    val hasMore = remember { mutableStateOf(false) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val listCategory = remember { mutableStateOf<String?>(null) }
    val pendingCollectIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val listState = rememberLazyListState()
    // Remembered once, so the lambda holds these state objects rather than their values and always
    // sees the current category and page.
    val loadMore = remember {
        SearchLambda(scope, selected, hasMore, isLoadingMore, page as MutableState<Int>, repository, books)
    }
    // Reruns on each category change, which cancels the previous load. The first category loads
    // one recommended list; the others go through the paged query.
    LaunchedEffect(selected.value) {
        if (selected.value == categories.first()) {
            loadRecommendOrCategory(this, repository, categoryCodes.getValue(selected.value), errorMessage, isLoading, listCategory, books, hasMore)
        } else {
            loadBooksByQuery(this, repository, selected, page, hasMore, isLoadingMore, books, errorMessage, isLoading)
        }
    }
    // Reruns whenever a new list instance is set, running ChapterLoadTask mode 2 with the current
    // books.
    LaunchedEffect(books.value) {
        (ChapterLoadTask(books.value, pendingCollectIds, isLoadingMore, null, 2) as suspend CoroutineScope.() -> Unit)(this)
    }
    LaunchedEffect(errorMessage.value) { errorMessage.value?.let(onError) }
    val atEnd = listState.reachedEnd()
    // Also keyed on the size, so if a loaded page still leaves the end visible, the next page is
    // requested again without any scrolling.
    LaunchedEffect(atEnd.value, books.value.size) { if (atEnd.value) loadMore() }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(16.dp, 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            categories.forEach { label ->
                Chip(label, label == selected.value) {
                    selected.value = label
                    LazyScrollOrDescriptorTask(scope, listState, 0).invoke()
                }
            }
        }
        // Shown only for categories other than the first. The link opens the full category screen
        // with the label's code, or with the label itself if it has no code.
        if (selected.value != categories.first()) {
            Text(
                "${selected.value} · 全部",
                color = Color(0xFFFF8A00),
                modifier = Modifier.padding(horizontal = 16.dp)
                    .clickable { onCategory(categoryCodes[selected.value] ?: selected.value, selected.value) },
            )
        }
        if (isLoading.value) MessageLine("加载中…")
        errorMessage.value?.let { MessageLine(it) }
        // While a further page loads, a loading row sits below the rows already shown.
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            items(books.value) { BookListRow(it, Modifier, onBook, null) }
            if (isLoadingMore.value) item { MessageLine("加载中…") }
        }
    }
}

/** Ranking: every book of the store, newest first (ties by title), and the way into search. */
@Composable
fun RankingTab(repository: AppRepository, onSearch: () -> Unit, onBook: (BookSummary) -> Unit) {
    val books = remember { mutableStateOf<List<BookSummary>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Loads once with every filter null. Sorting happens in composition below.
    LaunchedEffect(Unit) {
        loadBooksByKeyword(this, repository, null, null, null, null, books, isLoading, errorMessage)
    }
    // Re-sorted only when a new list instance arrives, using the same comparator as the shelf's
    // default order.
    val ranked = remember(books.value) { books.value.sortedWith(TieBreakComparator(BaseComparator(0), 1)) }
    Column(Modifier.fillMaxSize()) {
        Text(
            "搜索书名、作者",
            color = Color.Gray,
            modifier = Modifier.padding(16.dp).fillMaxWidth()
                .background(Color(0xFFF0F0F0), RoundedCornerShape(18.dp))
                .clickable(onClick = onSearch)
                .padding(horizontal = 16.dp, vertical = 8.dp),
        )
        if (isLoading.value) MessageLine("加载中…")
        errorMessage.value?.let { MessageLine(it) }
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by book id, and the number shown is the position in the sorted list
            // plus one, so the first book shows 1.
            itemsIndexed(ranked, key = { _, b -> b.id }) { index, book ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("${index + 1}", fontSize = 18.sp, fontWeight = FontWeight.Black, color = Color(0xFFFF8A00),
                        modifier = Modifier.padding(start = 16.dp).width(24.dp))
                    BookListRow(book, Modifier, onBook, null)
                }
            }
        }
    }
}

/** One category's books, a page at a time: the first page on open, the next ones on scroll (SearchLambda case 0). */
@Composable
fun CategoryScreen(
    repository: AppRepository,
    id: String,
    title: String,
    onBack: () -> Unit,
    onBook: (BookSummary) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts as the category title, and both loaders below receive this same state.
    val query = remember { mutableStateOf(title) }
    val books = remember { mutableStateOf<List<BookSummary>>(emptyList()) }
    // Starts at 0, while the first load asks for page 1.
    val page = remember { mutableStateOf(0) }
    val hasMore = remember { mutableStateOf(false) }
    // Starts true, so the empty message does not appear before the first page arrives.
    // SearchLambda uses this same flag as its busy flag.
    val isLoading = remember { mutableStateOf(true) }
    val listState = rememberLazyListState()
    val loadMore = remember { SearchLambda(scope, query, hasMore, isLoading, page, repository, books) }
    // Keyed on id, so a different category restarts from page 1.
    LaunchedEffect(id) { loadCategoryPage(id, repository, 1, query, books, page, hasMore, isLoading) }
    val atEnd = listState.reachedEnd()
    LaunchedEffect(atEnd.value, books.value.size) { if (atEnd.value) loadMore() }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", color = Color(0xFFFF8A00), modifier = Modifier.clickable(onClick = onBack))
            Spacer(Modifier.width(16.dp))
            Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // While loading, the last row says so. The empty message appears only after loading ends
        // with no books.
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            items(books.value) { BookListRow(it, Modifier, onBook, null) }
            if (isLoading.value) item { MessageLine("加载中…") }
            else if (books.value.isEmpty()) item { MessageLine("暂无书籍") }
        }
    }
}
