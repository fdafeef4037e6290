/*
 * Renders the app's whole content area by switching on the current Screen held in pageState and,
 * on the main screen, on the MainTab held in tabState. Navigation works only by writing new values
 * into those two states from callbacks handed to each screen; Compose then recomposes and the when
 * block picks the new branch. Favorites, recents and playback state live in caller-owned
 * MutableState and SnapshotStateList fields, so every screen reads and writes the same instances.
 * BookListUpdater and PlaybackSyncAction objects are rebuilt on each composition around those
 * shared lists and states.
 */
package com.priratra.chengziqipao

import ads.taku.AdManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope

/**
 * Every field is a reference the caller owns, so a write made here, such as a new pageState value,
 * is seen by everything else holding the same state. The instance is meant to be called like a
 * function with the scaffold's inner padding.
 */
class AppScaffoldContent(
    val pageState: MutableState<Screen>,
    val bookList: List<Any?>,
    val welfareGateConfig: WelfareGateConfig,
    val adManager: AdManager,
    val repository: AppRepository,
    val playerController: PlayerHolder,
    val scope: CoroutineScope,
    val bookSource: BookSource,
    val favoriteBooks: SnapshotStateList<BookSummary>,
    val recentBooks: SnapshotStateList<BookSummary>,
    val settingsStore: ConfigRepository,
    val tabType: MainTab,
    val tabState: MutableState<MainTab>,
    val pageIndex: MutableState<Int>,
    val preAdConfigState: MutableState<PreAdConfig>,
    val selectedBook: MutableState<Any?>,
    val playlistState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val episodeList: MutableState<Any?>,
    val dialogVisible: MutableState<Boolean>,
    val errorState: MutableState<Any?>,
    val currentBook: MutableState<BookSummary?>,
    val currentEpisode: MutableState<Episode?>,
    val episodesState: MutableState<List<Episode>>,
    val bufferingState: MutableState<Boolean>,
    val speedState: MutableState<Any?>,
    val messageState: MutableState<String>,
    val positionState: MutableState<Float>,
    val coverState: MutableState<Any?>,
    val audioState: MutableState<Any?>,
    val sortState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val searchState: MutableState<Any?>,
    val historyState: MutableState<Any?>,
    val timerState: MutableState<Any?>,
    val sleepState: MutableState<Any?>,
    val cacheState: MutableState<Any?>,
    val networkState: MutableState<Any?>,
    val authState: MutableState<Any?>
) {
    // Because this is an operator invoke, a caller writes content(padding). Reading
    // pageState.value and tabState.value here subscribes this composition to them, so any callback
    // that writes either one redraws the whole area.
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .then(
                    // Splash, welfare gate, reader and video screens draw edge to edge
                    if (pageState.value != Screen.Splash && pageState.value != Screen.WelfareGate &&
                        pageState.value !is Screen.Reader && pageState.value !is Screen.VideoPlayer
                    ) Modifier.padding(paddingValues) else Modifier
                ),
            contentAlignment = Alignment.TopStart
        ) {
            if (pageState.value == Screen.Main) {
                LaunchedEffect(Unit) {
                }
                LaunchedEffect(welfareGateConfig.urls, pageIndex.value) {
                }
            }
            LaunchedEffect(pageState.value, tabState.value) {
            }

            // Binding the subject to screen smart-casts it in each branch, so data-carrying
            // screens matched with is can read screen.book, screen.id and the like. Object screens
            // are matched by equality.
            when (val screen = pageState.value) {
                Screen.Splash -> {
                    LaunchedEffect(Unit) {
                    }
                    // The splash's completion callback only switches to Main. tabState is left
                    // alone, so the user lands on whatever tab it already holds.
                    SplashScreen(preAdConfigState.value, adManager) { pageState.value = Screen.Main }
                    LaunchedEffect(pageState.value) {
                    }
                }

                // Tab callbacks change only pageState and never tabState, so going back to Main
                // from a detail screen reopens the same tab.
                Screen.Main -> when (tabState.value) {
                    // Both book callbacks open the same BookInfo screen. The last callback ignores
                    // its argument.
                    MainTab.Home -> HomeTab(
                        repository,
                        { book -> pageState.value = Screen.BookInfo(book) },
                        { book -> pageState.value = Screen.BookInfo(book) },
                        { id, title -> pageState.value = Screen.Category(id, title) },
                        { _ -> }
                    )

                    MainTab.Discover -> DiscoverTab(
                        repository,
                        { book -> pageState.value = Screen.BookInfo(book) },
                        { id, title -> pageState.value = Screen.Category(id, title) },
                        { _ -> }
                    )

                    // When a shelf entry is opened and its type is null, "audio" is used instead.
                    // For example, a book with type null and id 7 becomes BookDetail(book,
                    // "audio", 7) and takes the audio path below.
                    MainTab.Shelf -> ShelfTab(
                        favoriteBooks,
                        recentBooks,
                        { _ -> },
                        BookListUpdater(favoriteBooks, bookSource, 1),
                        BookListUpdater(recentBooks, bookSource, 0),
                        { sortState.value = it },
                        { pageState.value = Screen.Library },
                        { book -> pageState.value = Screen.BookDetail(book, book.type ?: "audio", book.id) }
                    )

                    MainTab.Ranking -> RankingTab(
                        repository,
                        { pageState.value = Screen.Search },
                        { book -> pageState.value = Screen.BookInfo(book) }
                    )

                    // The Welfare tab draws nothing. The effect runs once when this branch enters
                    // composition and switches to the full-screen WelfareGate page.
                    MainTab.Welfare -> LaunchedEffect(Unit) {
                        pageState.value = Screen.WelfareGate
                    }

                    MainTab.Profile -> ProfileTab { title, url -> pageState.value = Screen.WebPage(title, url) }
                }

                // On leaving the gate, tabState is reset to the fixed tabType first. If it stayed
                // Welfare, returning to Main would hit the Welfare branch again and relaunch the
                // gate in a loop.
                Screen.WelfareGate -> WelfareGateScreen(adManager) {
                    tabState.value = tabType
                    pageState.value = Screen.Main
                }

                is Screen.Category -> CategoryScreen(
                    repository,
                    screen.id,
                    screen.title,
                    { pageState.value = Screen.Main },
                    { book -> pageState.value = Screen.BookInfo(book) }
                )

                is Screen.BookInfo -> BookInfoScreen(
                    screen.book,
                    onBack = { pageState.value = Screen.Main },
                    onPlay = { book, _, _, episode -> startListening(book, episode) },
                    onRead = { pageState.value = Screen.Reader(screen.book.id, null) }
                )

                is Screen.BookDetail -> {
                    val book = screen.book
                    // There are three outcomes. An audio type with a book and a non-blank
                    // sourceUrl gets BookInfoScreen. Any other audio case, such as a book with
                    // sourceUrl "", falls to AudioDetailScreen, which works from bookId alone.
                    // Every non-audio type gets BookDetailScreen.
                    val isAudio = screen.type == "audio"
                    // getOrNull turns an index outside the episode list into a null episode
                    // instead of throwing.
                    if (isAudio && book != null && !book.sourceUrl.isNullOrBlank()) {
                        BookInfoScreen(
                            book,
                            onBack = { pageState.value = Screen.Main },
                            content = { book, episodes, index -> startListening(book, episodes.getOrNull(index)) }
                        )
                    } else if (isAudio) {
                        // The favorite flag is a linear id scan over favoriteBooks. Reading that
                        // snapshot list means adding or removing a favorite recomposes this screen
                        // with the new flag.
                        AudioDetailScreen(
                            repository,
                            screen.bookId,
                            favoriteBooks.any { it.id == screen.bookId },
                            { pageState.value = Screen.Main },
                            BookListUpdater(favoriteBooks, bookSource, 1),
                            { book, episode -> startListening(book, episode) },
                            { book, episode -> startListening(book, episode) }
                        )
                    } else {
                        // The read action opens the Reader at the chosen episode's id. With a null
                        // episode the chapter is null.
                        BookDetailScreen(
                            repository,
                            screen.bookId,
                            favoriteBooks.any { it.id == screen.bookId },
                            { pageState.value = Screen.Main },
                            BookListUpdater(favoriteBooks, bookSource, 2),
                            { book, episode -> startListening(book, episode) },
                            { book, episode -> pageState.value = Screen.Reader(book.id, episode?.id) },
                            { book, episode -> startListening(book, episode) }
                        )
                    }
                }

                // Back from search always returns to Main, not to the page that opened the search.
                Screen.Search -> SearchScreen(
                    repository,
                    { pageState.value = Screen.Main },
                    { book -> pageState.value = Screen.BookInfo(book) }
                )

                Screen.Player -> {
                    // currentBook is copied into a local so the null check smart-casts it. Each
                    // PlaybackSyncAction built below is created anew on every recomposition, and
                    // one of them takes currentEpisode.value as read at that moment.
                    val book = currentBook.value
                    if (book == null) {
                        // Shown when the Player page is reached while no book is set in
                        // currentBook.
                        EmptyState("还没有正在播放的内容")
                    } else {
                        // The position callback writes positionState, the same Float that is passed
                        // back in as the player's position. The player therefore shows whatever it
                        // last reported.
                        PlayerScreen(
                            book,
                            currentEpisode.value,
                            episodesState.value,
                            bufferingState.value,
                            messageState.value,
                            favoriteBooks.any { it.id == book.id },
                            positionState.value,
                            playerController,
                            PlaybackSyncAction(playerController, recentBooks, bookSource, favoriteBooks, currentBook, currentEpisode, positionState, audioState),
                            { pageState.value = Screen.BookInfo(book) },
                            PlaybackSyncAction(bufferingState, recentBooks, book, currentEpisode.value, bookSource, favoriteBooks, currentBook, currentEpisode),
                            { position -> positionState.value = position },
                            { _ -> },
                            { BookListUpdater(favoriteBooks, bookSource, 1)(book) },
                            { book, episode -> PlaybackSyncAction(bufferingState, recentBooks, book, episode, bookSource, favoriteBooks, currentBook, currentEpisode).invoke() }
                        )
                    }
                }

                is Screen.VideoPlayer -> VideoPlayerScreen(
                    screen.book.sourceUrl ?: "",
                    screen.book.title,
                    screen.book.coverUrl ?: ""
                ) { pageState.value = Screen.Main }

                // As in the audio detail branch, getOrNull yields a null episode when the index is
                // out of range.
                Screen.Library -> LibraryScreen({ pageState.value = Screen.Main }) { book, episodes, index -> startListening(book, episodes.getOrNull(index)) }

                is Screen.Reader -> {
                    LaunchedEffect(screen.bookId) {
                    }
                    // The context is read here, in composable scope, because the TTS callback runs
                    // outside composition, where CompositionLocals cannot be read. The captured
                    // context is then passed to speakChapter.
                    val context = LocalContext.current
                    // The chapter may be null, for instance when BookInfo's read action opens the
                    // Reader with no chapter.
                    ReaderScreen(
                        repository,
                        screen.bookId,
                        screen.chapter,
                        { pageState.value = Screen.Main },
                        { book, episode -> TtsCacheHelper.speakChapter(context, repository, book, episode) },
                        favoriteBooks.any { it.id == screen.bookId },
                        BookListUpdater(favoriteBooks, bookSource, 3)
                    )
                }

                // The same ProfileTab is reachable both as a tab inside Main and as a standalone
                // page, and in both it opens links as WebPage screens.
                Screen.Profile -> ProfileTab { title, url -> pageState.value = Screen.WebPage(title, url) }

                is Screen.WebPage -> WebPageScreen(screen.title, screen.url) { pageState.value = Screen.Main }
            }

            // The dialog sits after the when block, so it draws over whichever screen is showing.
            // Back press does not dismiss it, so it closes only through onDismissRequest, for
            // example from a tap outside, which clears dialogVisible.
            if (dialogVisible.value) {
                Dialog(
                    onDismissRequest = { dialogVisible.value = false },
                    properties = DialogProperties(dismissOnBackPress = false)
                ) {
                }
            }
        }
    }
}
