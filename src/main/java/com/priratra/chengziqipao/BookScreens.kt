/*
 * Draws the book detail screens with Compose. BookInfoScreen shows a book it is handed and loads
 * that book's episodes in the background. AudioDetailScreen and BookDetailScreen load a whole
 * detail by id and show it through DetailFrame, which picks the loading text, the body or the
 * not-found text from one untyped state. Both paths end in the shared header and EpisodeListItem
 * rows, which pass clicks to the caller's callbacks. Covers are downloaded as bytes and decoded on
 * the IO dispatcher, once per URL.
 */
package com.priratra.chengziqipao

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import books.toSummary
import com.priratra.chengziqipao.api.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Colors shared by the texts, rows and back button of every detail screen.
 */
private val TitleColor = Color(0xFF222222)
private val SubtitleColor = Color(0xFF888888)
private val RowColor = Color(0xFFF5F5F5)
private val AccentColor = Color(0xFFFF8A00)

/** A book's cover, loaded from its coverUrl; while loading, or when it can't be loaded, a plain box. */
@Composable
fun BookCover(book: BookSummary, modifier: Modifier) {
    val url = book.coverUrl
    // Keyed on the URL, so a new cover URL starts from the plain box instead of showing the old
    // image.
    var bitmap by remember(url) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(url) {
        // A null or blank URL is never loaded, so the box stays.
        if (!url.isNullOrBlank()) {
            bitmap = withContext(Dispatchers.IO) {
                // Any failure to download or decode gives null and leaves the box. decodeByteArray
                // also returns null for bytes that are not an image.
                runCatching { HttpUtil.getBytes(url).let { BitmapFactory.decodeByteArray(it, 0, it.size) } }.getOrNull()
            }
        }
    }
    // Reading the state into a local lets the null check smart-cast it.
    val image = bitmap
    if (image != null) {
        Image(image.asImageBitmap(), contentDescription = null, modifier = modifier.clip(RoundedCornerShape(6.dp)), contentScale = ContentScale.Crop)
    } else {
        Box(modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFE0D6C8)))
    }
}

@Composable
fun PrimaryButton(title: String, onClick: () -> Unit, modifier: Modifier) {
    Button(onClick = onClick, modifier = modifier) {
        Text(title, fontSize = 16.sp)
    }
}

/** The bar on top of the detail screens: back, and the title. */
@Composable
private fun BackBar(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The padding comes after clickable, so the touch area includes it.
        Text("返回", color = AccentColor, fontSize = 16.sp, modifier = Modifier.clickable(onClick = onBack).padding(8.dp))
        Spacer(Modifier.width(8.dp))
        // One line with an ellipsis keeps a long title from making the bar taller.
        Text(title, color = TitleColor, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A book of the store: header (reading button when onRead is given) and its episodes. */
@Composable
fun BookInfoScreen(
    book: BookSummary,
    onBack: () -> Unit,
    onPlay: (BookSummary, List<Episode>, Int, Episode?) -> Unit,
    onRead: () -> Unit,
) = BookInfoContent(book, onBack, onRead, onPlay)

/** A book from an outside source: header with the listening button and its episodes; content plays from an index. */
@Composable
fun BookInfoScreen(
    book: BookSummary,
    onBack: () -> Unit,
    content: (BookSummary, List<Episode>, Int) -> Unit,
) = BookInfoContent(book, onBack, null) { b, episodes, index, _ -> content(b, episodes, index) }

/**
 * The shared body of both BookInfoScreen overloads. The outside-source overload passes null for
 * onStartReading and drops the episode argument of onPlay.
 */
@Composable
private fun BookInfoContent(
    book: BookSummary,
    onBack: () -> Unit,
    onStartReading: (() -> Unit)?,
    onPlay: (BookSummary, List<Episode>, Int, Episode?) -> Unit,
) {
    val context = LocalContext.current
    // remember without keys keeps one repository for as long as this composable lives, so it is
    // not rebuilt on every recomposition.
    val repository = remember { BookDetailRepository(context) }
    val scope = rememberCoroutineScope()
    // Keyed on book.id, so another book starts with an empty list until its own load finishes.
    var episodes by remember(book.id) { mutableStateOf<List<Episode>>(emptyList()) }
    // The episodes a click plays: those on screen, or loaded now when none are.
    val loadEpisodes: suspend (BookSummary, List<Episode>) -> List<Episode> = { b, listed ->
        listed.ifEmpty { runCatching { repository.load(b.id)?.episodes }.getOrNull().orEmpty().normalizedEpisodes() }
    }
    // An empty list forces a load. A failed or missing detail leaves the list empty, and repeated
    // episode ids are dropped.
    LaunchedEffect(book.id) {
        episodes = loadEpisodes(book, emptyList())
    }
    Column(Modifier.fillMaxSize()) {
        BackBar(book.title, onBack)
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            item {
                // The header gets the same loader, so a click made before the load finishes can
                // still fetch the episodes.
                BookDetailHeader(book, TitleColor, SubtitleColor, episodes, onStartReading, loadEpisodes, scope, onPlay)
                Spacer(Modifier.height(16.dp))
            }
            // Each row receives the whole list and its own index rather than a single episode.
            items(episodes.size) { index ->
                EpisodeListItem(episodes, index, book, loadEpisodes, scope, onPlay, RowColor, TitleColor, SubtitleColor, AccentColor)
            }
        }
    }
}

/** The body of both detail screens once the detail is there: header, shelf toggle, extra button, episodes. */
@Composable
private fun DetailBody(
    detail: BookDetail,
    isFavorite: Boolean,
    onToggleFavorite: (BookSummary) -> Unit,
    onListen: (BookSummary, Episode?) -> Unit,
    onEpisode: (BookSummary, Episode?) -> Unit,
    extraButton: (@Composable () -> Unit)?,
) {
    // The rows' click work runs in this scope, which ends when the body leaves the composition.
    val scope = rememberCoroutineScope()
    // The summary built from the detail is what the shelf toggle and the rows report.
    val summary = toSummary(detail)
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item {
            BookDetailHeaderContent(detail, TitleColor, SubtitleColor, onListen)
            Spacer(Modifier.height(10.dp))
            extraButton?.invoke()
            // The label follows the caller's isFavorite. This body keeps no shelf state of its
            // own, so the label changes only when the caller recomposes with a new value.
            PrimaryButton(if (isFavorite) "移出书架" else "加入书架", { onToggleFavorite(summary) }, Modifier.fillMaxWidth())
            Spacer(Modifier.height(16.dp))
        }
        items(detail.episodes.size) { index ->
            EpisodeListItem(
                detail.episodes, index, summary, { _, listed -> listed }, scope,
                { b, _, _, episode -> onEpisode(b, episode) },
                RowColor, TitleColor, SubtitleColor, AccentColor
            )
        }
    }
}

@Composable
private fun DetailFrame(title: String, onBack: () -> Unit, state: Any?, body: @Composable (BookDetail) -> Unit) {
    Column(Modifier.fillMaxSize()) {
        BackBar(title, onBack)
        // state is null while loading and a BookDetail once found. Anything else, in practice
        // Unit, means not found or failed.
        when (state) {
            is BookDetail -> body(state)
            null -> Text("加载中…", color = SubtitleColor, modifier = Modifier.padding(24.dp))
            else -> Text("没有找到这本书", color = SubtitleColor, modifier = Modifier.padding(24.dp))
        }
    }
}

/** An audiobook by id: its detail from the store, the listening header, the shelf toggle and the episodes. */
@Composable
fun AudioDetailScreen(
    repository: AppRepository,
    bookId: Int,
    isFavorite: Boolean,
    onBack: () -> Unit,
    onToggleFavorite: (BookSummary) -> Unit,
    onListen: (BookSummary, Episode?) -> Unit,
    onPlayEpisode: (BookSummary, Episode?) -> Unit,
) {
    // Any? lets one value stand for loading, found and not found. Keyed on bookId, so a new id
    // starts as loading.
    var state by remember(bookId) { mutableStateOf<Any?>(null) }
    LaunchedEffect(bookId) {
        // This calls loadBookDetail directly, so it always makes a request and overwrites the kept
        // detail. A failure and a missing book both become Unit and show the not-found text.
        state = runCatching { repository.loadBookDetail(bookId) }.getOrNull() ?: Unit
    }
    // The title stays empty until the detail arrives.
    DetailFrame((state as? BookDetail)?.title ?: "", onBack, state) { detail ->
        DetailBody(detail, isFavorite, onToggleFavorite, onListen, onPlayEpisode, null)
    }
}

/** A book by id, its detail loaded through AdStatePoller.call (kept detail first); it can be listened to or read. */
@Composable
fun BookDetailScreen(
    repository: AppRepository,
    bookId: Int,
    isFavorite: Boolean,
    onBack: () -> Unit,
    onToggleFavorite: (BookSummary) -> Unit,
    onListen: (BookSummary, Episode?) -> Unit,
    onRead: (BookSummary, Episode?) -> Unit,
    onPlayEpisode: (BookSummary, Episode?) -> Unit,
) {
    var state by remember(bookId) { mutableStateOf<Any?>(null) }
    LaunchedEffect(bookId) {
        // call returns a function, which is invoked at once. A failure or null result becomes
        // Unit, as in AudioDetailScreen.
        state = runCatching { AdStatePoller.call(repository, bookId)() }.getOrNull() ?: Unit
    }
    DetailFrame((state as? BookDetail)?.title ?: "", onBack, state) { detail ->
        DetailBody(detail, isFavorite, onToggleFavorite, onListen, onPlayEpisode) {
            // Reading starts from the first episode; with no episodes, null is passed.
            PrimaryButton("开始阅读", { onRead(toSummary(detail), detail.episodes.firstOrNull()) }, Modifier.fillMaxWidth())
        }
    }
}
