/*
 * Builds the app's single Compose tree: setAppScaffoldContent makes it MainActivity's content, and
 * AppScaffold creates every app-wide state holder once with remember and passes them to one
 * AppScaffoldContent, which draws the pages. Effects started here initialize ads, poll the pre-ad
 * config into the splash state and install the back-press hook in AppHolder, and they register
 * cleanup for the player, the hook and the ad manager on dispose. pageState decides both the page
 * and whether the tab bar shows.
 */
package com.priratra.chengziqipao

import ads.taku.AdManagerHolder
import androidx.activity.compose.setContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material.icons.rounded.CollectionsBookmark
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Leaderboard
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import helpers.ComparableUtils

/** MainActivity.showMainContent: the activity's Compose content is the app scaffold. */
fun setAppScaffoldContent(activity: MainActivity) {
    activity.setContent { AppScaffold() }
}

/**
 * The root of the app: creates the app-wide state and objects, shows AppScaffoldContent inside a
 * Scaffold whose bottom bar holds the MainTab tabs the welfare config shows ("1" at the tab's
 * position in tabVisibility), starting on mainTabIndex. The bar is shown on the main screen only.
 */
@Composable
fun AppScaffold() {
    val context = LocalContext.current
    val welfareGateConfig = remember { readWelfareGateConfig(context) }
    val tabs = remember(welfareGateConfig) {
        // Tab i shows only when character i of tabVisibility is '1', and a short string hides the
        // rest, e.g. "101" keeps the first and third MainTab entries and none after them.
        MainTab.entries.filterIndexed { i, _ -> welfareGateConfig.tabVisibility.getOrNull(i) == '1' }
    }
    // An out-of-range mainTabIndex starts on Home.
    val startTab = MainTab.entries.getOrElse(welfareGateConfig.mainTabIndex) { MainTab.Home }

    // Every composition of the scaffold starts on the splash page.
    val pageState = remember { mutableStateOf<Screen>(Screen.Splash) }
    val tabState = remember { mutableStateOf(startTab) }
    val adManager = AdManagerHolder.INSTANCE
    val repository = remember { BookDetailRepository(context) }
    val player = remember { PlayerHolder(context) }
    val scope = rememberCoroutineScope()
    val library = remember { BookSource(context) }
    // The shelf and history are loaded from BookSource once, when first composed.
    val favoriteBooks = remember { mutableStateListOf<BookSummary>().apply { addAll(library.loadShelf()) } }
    val recentBooks = remember { mutableStateListOf<BookSummary>().apply { addAll(library.loadHistory()) } }
    val splashState = remember { mutableStateOf(ComparableUtils.readPreAdConfig()) }
    // Built once, so later recompositions reuse this object and its states, and the lambdas and
    // effects below see the same holders.
    val content = remember {
        AppScaffoldContent(
            pageState = pageState,
            bookList = emptyList(),
            welfareGateConfig = welfareGateConfig,
            adManager = adManager,
            repository = repository,
            playerController = player,
            scope = scope,
            bookSource = library,
            favoriteBooks = favoriteBooks,
            recentBooks = recentBooks,
            settingsStore = ConfigRepository,
            tabType = startTab,
            tabState = tabState,
            pageIndex = mutableStateOf(0),
            preAdConfigState = splashState,
            selectedBook = state(),
            playlistState = state(),
            loadingState = state(),
            episodeList = state(),
            dialogVisible = mutableStateOf(false),
            errorState = state(),
            currentBook = mutableStateOf(null),
            currentEpisode = mutableStateOf(null),
            episodesState = mutableStateOf(emptyList()),
            bufferingState = mutableStateOf(false),
            speedState = state(),
            messageState = mutableStateOf(""),
            positionState = mutableStateOf(0f),
            coverState = state(),
            audioState = state(),
            sortState = state(),
            filterState = state(),
            searchState = state(),
            historyState = state(),
            timerState = state(),
            sleepState = state(),
            cacheState = state(),
            networkState = state(),
            authState = state()
        )
    }

    // The ad SDK starts from the server's system info.
    LaunchedEffect(Unit) {
        // Runs once per entry into composition; the two slots not kept in this function get fresh
        // states here.
        AdInitRoutine(adManager, content.loadingState, mutableStateOf(null), SystemInfoService(context), mutableStateOf(null)).run()
    }
    // The splash shows the pre-ad config as it arrives.
    LaunchedEffect(Unit) {
        // poll returns a function, which the trailing () calls inside the effect.
        AdStatePoller.poll(splashState)()
    }
    DisposableEffect(player) {
        ReleasePlayerOnDispose(player)
    }
    // Back on any page but the main screen (and the splash) returns to the main screen; leaving
    // the welfare gate also moves the tab off Welfare, as its exit button does.
    DisposableEffect(Unit) {
        // Returning true consumes the press and false lets it through. Back on the welfare gate
        // returns true after both resets, while back on Splash returns false and changes nothing.
        AppHolder.backInterceptor = {
            when (pageState.value) {
                Screen.Main, Screen.Splash -> false
                else -> {
                    if (pageState.value == Screen.WelfareGate) tabState.value = startTab
                    pageState.value = Screen.Main
                    true
                }
            }
        }
        ClearBackInterceptorOnDispose()
    }
    DisposableEffect(adManager) {
        // The ad manager is released only when this tree is disposed, not on page changes.
        RunOnDispose { adManager.releaseAll() }
    }
    // Every shelf change is saved at once, but the web-book reader's shelf button writes
    // BookSource directly: the saved shelf is read back whenever the main screen shows.
    LaunchedEffect(pageState.value) {
        // The shelf is read on every page change but replaced only on the main screen, and only
        // when it differs. clear and addAll keep the same list object, so every holder of
        // favoriteBooks sees the change.
        val saved = library.loadShelf()
        if (pageState.value == Screen.Main && saved != favoriteBooks.toList()) {
            favoriteBooks.clear()
            favoriteBooks.addAll(saved)
        }
    }

    Scaffold(
        bottomBar = {
            if (pageState.value == Screen.Main) {
                NavigationBar {
                    tabs.forEach { tab ->
                        NavigationBarItem(
                            selected = tabState.value == tab,
                            onClick = { tabState.value = tab },
                            icon = { Icon(tabIcon(tab), contentDescription = null) },
                            label = { Text(tab.label) }
                        )
                    }
                }
            }
        }
    ) { padding ->
        content(padding)
    }
}

/**
 * Untyped nullable state for the content's many slots that start empty.
 */
private fun state(): MutableState<Any?> = mutableStateOf(null)

/**
 * This is an exhaustive when, so a new MainTab entry fails to compile until it gets an icon here.
 */
private fun tabIcon(tab: MainTab): ImageVector = when (tab) {
    MainTab.Home -> Icons.Rounded.Home
    MainTab.Discover -> Icons.Rounded.Explore
    MainTab.Shelf -> Icons.Rounded.CollectionsBookmark
    MainTab.Ranking -> Icons.Rounded.Leaderboard
    MainTab.Welfare -> Icons.Rounded.CardGiftcard
    MainTab.Profile -> Icons.Rounded.Person
}
