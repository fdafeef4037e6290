/*
 * Composable header for a book detail list item that stacks the cover, title, subtitle, episode
 * count and one full-width action button, all centred. The button reads when onStartReading is
 * given. Otherwise it launches a coroutine in the caller's scope that fetches episodes through
 * loadEpisodes and hands them to onPlayClick from index 0.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import books.subtitleText

@Composable
fun LazyItemScope.BookDetailHeader(
    book: BookSummary,
    titleColor: Color,
    subtitleColor: Color,
    episodes: List<Episode>,
    onStartReading: (() -> Unit)?,
    loadEpisodes: suspend (BookSummary, List<Episode>) -> List<Episode>,
    scope: CoroutineScope,
    onPlayClick: (BookSummary, List<Episode>, Int, Episode?) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BookCover(book = book, modifier = Modifier.size(160.dp, 213.dp))
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = book.title,
            color = titleColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Black,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = subtitleText(book),
            color = subtitleColor,
            fontSize = 15.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The count comes from the episodes passed in, which may differ from the list that
        // loadEpisodes later returns for playback.
        Text(
            text = "共${episodes.size}集（外部源）",
            color = subtitleColor,
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(22.dp))
        // A non-null onStartReading takes precedence, so a book that offers it never shows the
        // listening button.
        if (onStartReading != null) {
            PrimaryButton(
                title = "开始阅读",
                onClick = onStartReading,
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            PrimaryButton(
                title = "开始听书",
                onClick = {
                    scope.launch {
                        // loadEpisodes is awaited first. onPlayClick then gets the returned list
                        // with index 0 and a null episode, unlike a list row, which passes its own
                        // episode.
                        onPlayClick(book, loadEpisodes(book, episodes), 0, null)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
