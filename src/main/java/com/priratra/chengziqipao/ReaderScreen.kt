/*
 * Builds the book reader as a Compose screen wrapped around a classic View tree. Every piece of
 * reader state lives in a remembered MutableState that is handed to ReaderMenuBuilder. The code
 * reads pageView and drawer after the builder runs, so the builder must fill those view slots. One
 * effect, keyed on the book, loads the detail and picks the starting chapter index. A second
 * effect, keyed on that index, loads the chapter text into the page view at entryPage. The
 * drawer's chapter list writes the same chapterIndex, and a back interceptor reads the view slots
 * for the screen's whole lifetime.
 */
package com.priratra.chengziqipao

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import pager.ReaderPageView

/**
 * The reader of the app's books: ReaderMenuBuilder's view, fed with the book's chapters and the
 * text of the chapter to show (both through the repository). It opens at [chapter] (an episode id)
 * or where the book was left, keeps the progress per book, and on back first closes the contents
 * drawer or the menus, then leaves.
 */
@Composable
fun ReaderScreen(
    repository: BookDetailRepository,
    bookId: Int,
    chapter: Int?,
    onBack: () -> Unit,
    onListen: (BookSummary, Episode?) -> Unit,
    isFavorite: Boolean,
    onToggleFavorite: (BookSummary) -> Unit,
) {
    val context = LocalContext.current
    // Per-book key for the saved page and chapter; for example, book 42 gives "book_42". The page
    // view gets the same key in the factory.
    val bookKey = "book_$bookId"
    // Only a screen opened without an explicit chapter resumes at the saved page, and an explicit
    // chapter starts at page 0. Because it is keyed on bookId, opening another book recomputes it.
    val initialPage = remember(bookId) { if (chapter == null) ReaderPageChangeListener.savedPage(context, bookKey) else 0 }
    val chapters = remember(bookId) { mutableStateListOf<Episode>() }
    val book = remember(bookId) { mutableStateOf<BookDetail?>(null) }
    val backgroundColor = remember { mutableStateOf(0xFFF7F1E8.toInt()) }
    val pageStyle = remember { mutableStateOf(4) }
    val fontSize = remember { mutableStateOf(18f) }
    val lineSpacing = remember { mutableStateOf(1.5f) }
    val currentPage = remember { mutableStateOf(0) }
    val totalPages = remember { mutableStateOf(0) }
    // The page the next chapter load opens at. It starts at the resumed page, and showChapterList
    // sets it to 0 before switching chapter.
    val entryPage = remember(bookId) { mutableStateOf(initialPage) }
    // -1 means no chapter has been chosen. The text effect skips any index below 0, so no text is
    // requested until the detail effect picks one.
    val chapterIndex = remember(bookId) { mutableStateOf(-1) }
    // These view slots are typed Any? and stay null until the factory's builder fills them. Every
    // use below except the page view goes through as?, which makes those uses do nothing until
    // then.
    val drawer = remember { mutableStateOf<Any?>(null) }
    val topBar = remember { mutableStateOf<Any?>(null) }
    val panel = remember { mutableStateOf<Any?>(null) }
    val pageView = remember { mutableStateOf<Any?>(null) }
    val loadingLabel = remember { mutableStateOf<Any?>(null) }
    val shelfButton = remember { mutableStateOf<Any?>(null) }
    val brightnessTrack = remember { mutableStateOf<Any?>(null) }
    val brightness = remember { mutableStateOf(127) }
    val fontRow = remember { mutableStateOf<Any?>(null) }
    val spacingRow = remember { mutableStateOf<Any?>(null) }
    val themeRow = remember { mutableStateOf<Any?>(null) }
    val pageModeRow = remember { mutableStateOf<Any?>(null) }
    // Lets the long-lived back interceptor call the latest onBack rather than the one captured
    // when it was installed.
    val leave by rememberUpdatedState(onBack)

    // Runs once per book. A failed load, or a book with no episodes, shows the failure text and
    // leaves chapterIndex at -1, so no chapter text is ever requested.
    LaunchedEffect(bookId) {
        val detail = runCatching { repository.load(bookId) }.getOrNull()
        if (detail == null || detail.episodes.isEmpty()) {
            (loadingLabel.value as? TextView)?.text = "加载失败"
            return@LaunchedEffect
        }
        book.value = detail
        // The list is refilled in place because the same SnapshotStateList instance was handed to
        // ReaderMenuBuilder. If the drawer already exists, its list is rebuilt right after;
        // otherwise the factory builds it.
        chapters.clear()
        chapters.addAll(detail.episodes)
        (drawer.value as? DrawerLayout)?.let { showChapterList(it, chapters, backgroundColor, entryPage, chapterIndex) }
        // Maps the requested episode id to its list position. An id that is not in the list gives
        // -1, as does no request at all.
        val requested = chapter?.let { id -> detail.episodes.indexOfFirst { it.id == id } } ?: -1
        val saved = ReaderPageChangeListener.savedChapter(context, bookKey)
        // Priority is a found explicit chapter, then the saved chapter (only when none was
        // requested and it is still a valid index), else the first. For example, chapter = 7
        // matching no episode falls to 0, not to the saved chapter, because chapter is not null.
        chapterIndex.value = when {
            requested >= 0 -> requested
            chapter == null && saved in detail.episodes.indices -> saved
            else -> 0
        }
    }

    // The chapter this composition shows: an effect loads only its own key's chapter.
    val index = chapterIndex.value
    // Keyed on both values, so a new chapterIndex cancels a text load still running for the
    // previous chapter.
    LaunchedEffect(bookId, index) {
        if (index < 0) return@LaunchedEffect
        val label = loadingLabel.value as? TextView
        label?.text = "加载中..."
        label?.visibility = View.VISIBLE
        // The repository gets the chapter's list position, not its episode id. On success, the
        // page view opens at entryPage as read at that moment.
        runCatching { repository.loadChapterText(bookId, index) }
            .onSuccess { (title, text) ->
                label?.visibility = View.GONE
                (pageView.value as ReaderPageView).setChapter(index, title, text, entryPage.value)
            }
            .onFailure { label?.text = "加载失败" }
    }

    // Installed once for the screen's life. The previous interceptor is kept so it is restored
    // when the reader leaves composition.
    DisposableEffect(Unit) {
        val previous = AppHolder.backInterceptor
        AppHolder.backInterceptor = {
            val drawerLayout = drawer.value as? DrawerLayout
            val menus = listOfNotNull(topBar.value as? View, panel.value as? View)
            when {
                // Back first closes an open contents drawer, then hides all visible menus at once,
                // and leaves only when neither is showing. Every branch returns true, so the press
                // always counts as handled.
                drawerLayout != null && drawerLayout.isDrawerVisible(GravityCompat.END) -> drawerLayout.closeDrawer(GravityCompat.END)
                menus.any { it.visibility == View.VISIBLE } -> menus.forEach { it.visibility = View.GONE }
                else -> leave()
            }
            true
        }
        onDispose { AppHolder.backInterceptor = previous }
    }
    // ClearReaderStyleOnDispose is returned as this effect's dispose result, so it runs when the
    // screen leaves composition.
    DisposableEffect(Unit) {
        ClearReaderStyleOnDispose()
    }

    Box(Modifier.fillMaxSize()) {
        val boxScope = this
        // The factory runs once per AndroidView, so plain values such as isFavorite and onBack are
        // those of the first composition. Later changes reach the views only through the shared
        // MutableStates. The chapter list is filled here only if the detail effect finished first.
        AndroidView(
            factory = { ctx ->
                val root = ReaderMenuBuilder(
                    isFavorite, drawer, backgroundColor, pageStyle, fontSize, lineSpacing, chapters, initialPage,
                    currentPage, totalPages, entryPage, chapterIndex, topBar, panel, pageView, loadingLabel,
                    onBack, boxScope, onListen, book, onToggleFavorite, shelfButton, brightnessTrack, brightness,
                    fontRow, spacingRow, themeRow, context, pageModeRow
                ).invoke(ctx) as DrawerLayout
                (pageView.value as ReaderPageView).setBookKey(bookKey)
                if (chapters.isNotEmpty()) showChapterList(root, chapters, backgroundColor, entryPage, chapterIndex)
                root
            },
            modifier = Modifier.fillMaxSize()
        )
        ReadAloudBar()
    }
}

/** Fills the drawer's chapter list; tapping a chapter closes the drawer and opens it at its first page. */
private fun showChapterList(
    drawer: DrawerLayout,
    chapters: List<Episode>,
    backgroundColor: MutableState<Int>,
    entryPage: MutableState<Int>,
    chapterIndex: MutableState<Int>,
) {
    // Relies on the builder's layout: the drawer's second child is a ViewGroup whose second child
    // is the ListView. Any other layout makes these casts throw.
    val list = (drawer.getChildAt(1) as ViewGroup).getChildAt(1) as ListView
    // The adapter receives a new list of titles mapped at call time, so it must be rebuilt
    // whenever chapters change, as both callers do.
    list.adapter = object : ArrayAdapter<String>(drawer.context, android.R.layout.simple_list_item_1, chapters.map { it.title }) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            (super.getView(position, convertView, parent) as TextView).apply {
                // The colour is computed from the current background on every bind, so rows bound
                // after a theme change get the new contrast colour.
                setTextColor(ReaderMenuStyles.contrastTextColor(backgroundColor.value))
            }
    }
    list.setOnItemClickListener { _, _, position, _ ->
        drawer.closeDrawer(GravityCompat.END)
        // entryPage is set to 0 before the index changes, so the text load that the new index
        // starts opens the chapter at its first page.
        entryPage.value = 0
        chapterIndex.value = position
    }
}
