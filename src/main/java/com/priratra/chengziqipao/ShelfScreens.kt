/*
 * The shelf and library screens. ShelfTab keeps the sort, an edit flag and a set of selected ids
 * locally, reads the favourites and recents lists passed in, and reports every change upward
 * through callbacks, never editing those lists itself. sortedShelf reorders each list on every
 * composition. section lays out a heading, an optional empty message and keyed rows, and ShelfRow
 * draws one row with its own action button. LibraryScreen loads its list once from
 * BookDetailRepository on entry.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import books.subtitleText
import kotlinx.coroutines.CoroutineScope

private val ShelfAccent = Color(0xFFFF8A00)

/** The shelf orders: by last touch, newest first (title hashes break ties), or by title. */
private val shelfSorts = listOf("最近", "书名")

/**
 * Only the title label is matched by text; any other label falls to the comparator order. Sorting
 * returns a new list and leaves the snapshot list untouched.
 */
private fun sortedShelf(books: List<BookSummary>, sort: String): List<BookSummary> =
    if (sort == "书名") books.sortedBy { titleOf(it) }
    else books.sortedWith(TieBreakComparator(BaseComparator(0), 1))

/**
 * The shelf tab: the books on the shelf and the ones listened to lately (history), sorted as chosen;
 * a tap on a row opens its book (onOpen). In edit mode a tap selects shelf books and "移出所选" takes
 * them off; the mode is reported through onEditModeChange and leaving it clears the selection
 * (ChapterLoadTask mode 1).
 */
@Composable
fun ShelfTab(
    favorites: SnapshotStateList<BookSummary>,
    recents: SnapshotStateList<BookSummary>,
    onEditModeChange: (Boolean) -> Unit,
    onToggleFavorite: (BookSummary) -> Unit,
    onRemoveRecent: (BookSummary) -> Unit,
    onSort: (Any?) -> Unit,
    onOpenLibrary: () -> Unit,
    onOpen: (BookSummary) -> Unit,
) {
    // The sort, edit flag and selection live only in this composition, so they reset when the tab
    // leaves it.
    val sort = remember { mutableStateOf(shelfSorts[0]) }
    val editMode = remember { mutableStateOf(false) }
    // Selection is stored by book id, so it survives re-sorting.
    val selected: MutableState<Set<Int>> = remember { mutableStateOf(emptySet()) }
    // Keyed on the flag, so the task runs again on every toggle, including once with false on
    // first composition.
    LaunchedEffect(editMode.value) {
        @Suppress("UNCHECKED_CAST")
        (ChapterLoadTask(onEditModeChange, editMode, selected, null, 1) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("书架", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // A tap updates the local choice and passes the label to onSort.
            shelfSorts.forEach { option ->
                Text(
                    option, fontSize = 14.sp, color = if (sort.value == option) ShelfAccent else Color.Gray,
                    modifier = Modifier.clickable { sort.value = option; onSort(option) }.padding(6.dp)
                )
            }
            Text(
                if (editMode.value) "完成" else "编辑", fontSize = 14.sp, color = ShelfAccent,
                modifier = Modifier.clickable { editMode.value = !editMode.value }.padding(6.dp)
            )
            Text("书库", fontSize = 14.sp, color = ShelfAccent, modifier = Modifier.clickable(onClick = onOpenLibrary).padding(6.dp))
        }
        // The removal button shows only while editing with at least one selection, and its count
        // is the size of the set.
        if (editMode.value && selected.value.isNotEmpty()) {
            Text(
                "移出所选(${selected.value.size})", color = ShelfAccent, fontSize = 15.sp,
                modifier = Modifier.clickable {
                    // Each selected book still among the favourites goes through onToggleFavorite,
                    // so ids no longer on the shelf are skipped.
                    favorites.filter { it.id in selected.value }.forEach(onToggleFavorite)
                    editMode.value = false
                }.padding(horizontal = 16.dp, vertical = 6.dp)
            )
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // In edit mode, both the row tap and the button toggle selection. Outside it, the row
            // opens the book and the button removes it through onToggleFavorite.
            section("我的书架", sortedShelf(favorites, sort.value), "书架还是空的") { book ->
                if (editMode.value) {
                    val on = book.id in selected.value
                    // Rebuilds the set: with {3} selected, tapping book 5 gives {3, 5}, and
                    // tapping 3 again gives {5}.
                    val select = { selected.value = if (on) selected.value - book.id else selected.value + book.id }
                    ShelfRow(book, if (on) "已选" else "选择", select, select)
                } else {
                    ShelfRow(book, "移出", { onOpen(book) }) { onToggleFavorite(book) }
                }
            }
            // The recents section ignores edit mode, so its rows always open or delete.
            section("最近收听", sortedShelf(recents, sort.value), "还没有收听记录") { book ->
                ShelfRow(book, "删除", { onOpen(book) }) { onRemoveRecent(book) }
            }
        }
    }
}

/**
 * Appends a title item, an empty-message item when books is empty, and then one item per book.
 */
private fun LazyListScope.section(title: String, books: List<BookSummary>, empty: String, row: @Composable (BookSummary) -> Unit) {
    item { Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
    if (books.isEmpty()) {
        item { Text(empty, color = Color.Gray, fontSize = 14.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
    }
    // Keys join the section title and the book id, for example "我的书架12" and "最近收听12". That lets
    // one book appear in both sections without duplicate keys.
    items(books, key = { title + it.id }) { row(it) }
}

@Composable
private fun ShelfRow(book: BookSummary, action: String, onOpen: () -> Unit, onAction: () -> Unit) {
    // The whole row opens the book, and the trailing text is its own clickable, so a tap on it
    // runs onAction instead.
    Row(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        BookCover(book, Modifier.size(45.dp, 60.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(titleOf(book), fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitleText(book), fontSize = 12.sp, color = Color.Gray, maxLines = 1)
        }
        Text(action, color = ShelfAccent, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onAction).padding(8.dp))
    }
}

/** The library: the books this device keeps (those whose details were loaded), and the way back. */
@Composable
fun LibraryScreen(onBack: () -> Unit, onPlay: (BookSummary, List<Episode>, Int) -> Unit) {
    val context = LocalContext.current
    val books = remember { mutableStateOf<List<BookSummary>>(emptyList()) }
    LaunchedEffect(Unit) {
        // Runs once on entry. The list stays empty, showing the empty message, until localBooks
        // returns.
        books.value = BookDetailRepository(context).localBooks()
    }
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", color = ShelfAccent, fontSize = 16.sp, modifier = Modifier.clickable(onClick = onBack).padding(8.dp))
            Text("书库", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        if (books.value.isEmpty()) {
            Text("书库里还没有书", color = Color.Gray, modifier = Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // A tap plays the book with an empty episode list and index 0. Ids are used as keys,
            // so they must be unique in the returned list.
            items(books.value, key = { it.id }) { book ->
                Row(Modifier.fillMaxWidth().clickable { onPlay(book, emptyList(), 0) }.padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    BookCover(book, Modifier.size(45.dp, 60.dp))
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(titleOf(book), fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(subtitleText(book), fontSize = 12.sp, color = Color.Gray, maxLines = 1)
                    }
                }
            }
        }
    }
}
