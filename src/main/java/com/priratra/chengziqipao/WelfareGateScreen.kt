package com.priratra.chengziqipao

import ads.taku.AdManager
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.priratra.chengziqipao.api.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pager.ReaderPageView

/**
 * The welfare tab. While WelfareGateConfig.isUnlocked is false it shows the gate: title, desc and
 * the button with the watched count n/N; each tap shows a rewarded ad (REWARDED_WELFARE) and a
 * reward raises watchCount, kept with saveWelfareWatchCount. Unlocked (or permanentOpen, or no ads
 * required) the button opens the welfare web page, which opens at once when autoOpen. A given url
 * (a welfare card's) is the page to open, at once when unlocked.
 */
@Composable
fun WelfareGateScreen(adManager: AdManager, url: String? = null, onExit: () -> Unit) {
    val context = LocalContext.current
    val config = remember { mutableStateOf(readWelfareGateConfig(context)) }
    val pageOpen = remember { mutableStateOf(url != null) }
    val adShowing = remember { mutableStateOf(false) }
    val gate = config.value
    LaunchedEffect(gate.isUnlocked) {
        if (gate.isUnlocked && gate.autoOpen) {
            pageOpen.value = true
        }
    }
    if (gate.isUnlocked && pageOpen.value) {
        WelfareWebPage(url ?: gate.urls.firstOrNull().orEmpty(), onExit)
        return
    }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(gate.title, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Text(gate.desc, fontSize = 14.sp, color = Color.Gray)
        Spacer(Modifier.height(24.dp))
        Button(onClick = {
            if (gate.isUnlocked) {
                pageOpen.value = true
            } else if (!adShowing.value) {
                adShowing.value = true
                adManager.showRewardedAd("REWARDED_WELFARE") { rewarded ->
                    adShowing.value = false
                    if (rewarded) {
                        val count = config.value.watchCount + 1
                        saveWelfareWatchCount(context, count)
                        config.value = config.value.copy(watchCount = count)
                    }
                }
            }
        }) {
            Text(if (gate.isUnlocked) gate.btnText else "${gate.btnText} ${gate.watchCount}/${gate.requiredAdTimes}")
        }
        TextButton(onClick = onExit) { Text("返回") }
    }
}

/**
 * The welfare web page (WebViewLayoutFactory). Its close button, a "close" link and the back button
 * on the first page leave to Main; a book the page opens through FangTangBridge is read in
 * ReaderLayoutBuilder, and leaving the reader shows the page again in the same WebView.
 */
@Composable
private fun WelfareWebPage(url: String, onExit: () -> Unit) {
    val context = LocalContext.current
    val loadedUrl = remember { mutableStateOf("") }
    val pageUrl = remember { mutableStateOf("") }
    val pending = remember { mutableSetOf<String>() }
    val loading = remember { mutableStateOf(false) }
    val close = remember { mutableStateOf(false) }
    val webView = remember { mutableStateOf<WebView?>(null) }
    val book = remember { mutableStateOf<Triple<WelfareBookMeta, List<ChapterItem>, Int>?>(null) }
    LaunchedEffect(close.value) {
        if (close.value) onExit()
    }
    val open = book.value
    if (open != null) {
        WelfareBookReader(open.first, open.second, open.third) { book.value = null }
        return
    }
    val onBook = { meta: Any?, chapters: Any?, index: Any? ->
        @Suppress("UNCHECKED_CAST")
        val list = chapters as List<ChapterItem>
        if (list.isEmpty()) {
            Toast.makeText(context, "暂无章节", Toast.LENGTH_SHORT).show()
        } else {
            book.value = Triple(meta as WelfareBookMeta, list, ((index as Number).toInt()).coerceIn(0, list.size - 1))
        }
    }
    @Suppress("UNCHECKED_CAST")
    val factory = WebViewLayoutFactory(
        webView.value, url, emptyMap(), onBook, context, loadedUrl, pageUrl, pending, onExit,
        loading, close, webView as MutableState<WebView>, url
    ) as (Context) -> View
    AndroidView(factory = factory, modifier = Modifier.fillMaxSize())
}

/**
 * A web book from the welfare page, read in ReaderLayoutBuilder from the chapter at index. Each
 * chapter's text is fetched from its page (kept in chapterMap) when the reader asks for it; back
 * (the top bar's or the system's) returns to the welfare page.
 */
@Composable
private fun WelfareBookReader(meta: WelfareBookMeta, chapters: List<ChapterItem>, index: Int, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawer = remember(meta) { mutableStateOf<Any?>(null) }
    val chapterIndex = remember(meta) { mutableStateOf(index) }
    val entryPage = remember(meta) { mutableStateOf(0) }
    val pagerView = remember(meta) { mutableStateOf<Any?>(null) }
    val loadingView = remember(meta) { mutableStateOf<Any?>(null) }
    val texts = remember(meta) { mutableMapOf<Int, String>() }
    val leave by rememberUpdatedState(onBack)
    val builder = remember(meta) {
        fun state(value: Any?): MutableState<Any?> = mutableStateOf(value)
        val inShelf = BookSource(context).loadShelf().any { it.sourceUrl == meta.url }
        // Mode 1 page listener: currentPageState = page, totalPagesState = page count, entryPageState = entry page.
        ReaderLayoutBuilder(
            drawer, state(0xFFF7F1E8.toInt()), state(4), state(18f), state(1.5f), chapters,
            meta.url, meta.title, meta.coverUrl, meta.author, chapterIndex, state(0), state(0), entryPage,
            state(null), state(null), pagerView, loadingView, onBack, state(inShelf), state(null), context,
            scope, texts, state(null), state(127), state(null), state(null), state(null), state(null)
        )
    }
    LaunchedEffect(meta, chapterIndex.value) {
        val i = chapterIndex.value
        val chapter = chapters[i]
        val label = loadingView.value as? TextView
        label?.text = "加载中..."
        label?.visibility = View.VISIBLE
        runCatching { texts[i] ?: withContext(Dispatchers.IO) { chapterText(HttpUtil.get(chapter.url)) }.also { texts[i] = it } }
            .onSuccess {
                label?.visibility = View.GONE
                (pagerView.value as ReaderPageView).setChapter(i, chapter.title, it, entryPage.value)
            }
            .onFailure { label?.text = "加载失败" }
    }
    DisposableEffect(Unit) {
        val previous = AppHolder.backInterceptor
        AppHolder.backInterceptor = { leave(); true }
        onDispose { AppHolder.backInterceptor = previous }
    }
    Box(Modifier.fillMaxSize()) {
        AndroidView(
            factory = { ctx ->
                val root = builder.invoke(ctx) as DrawerLayout
                val list = (root.getChildAt(1) as ViewGroup).getChildAt(1) as ListView
                list.adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_1, chapters.map { it.title })
                list.setOnItemClickListener { _, _, position, _ ->
                    root.closeDrawer(GravityCompat.END)
                    entryPage.value = 0
                    chapterIndex.value = position
                }
                root
            },
            modifier = Modifier.fillMaxSize()
        )
        ReadAloudBar()
    }
}

/** The text of a chapter page: its paragraphs, one per line (the whole page's text when it has none). */
internal fun chapterText(html: String): String {
    val paragraphs = Regex("<p[^>]*>(.*?)</p>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).findAll(html)
        .map { Html.fromHtml(it.groupValues[1], Html.FROM_HTML_MODE_LEGACY).toString().trim() }
        .filter { it.isNotEmpty() }.toList()
    return if (paragraphs.isNotEmpty()) paragraphs.joinToString("\n") else Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim()
}
