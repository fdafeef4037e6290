/*
 * Composes the header of a book detail list item as a full-width, horizontally centred column. It
 * stacks the cover, the title, a subtitle, the episode count and a start-listening button. The
 * button passes the book's summary and its first episode to onListen, or null when the book has no
 * episodes.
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
import books.subtitleText
import books.toSummary

@Composable
fun LazyItemScope.BookDetailHeaderContent(
    book: BookDetail,
    titleColor: Color,
    subtitleColor: Color,
    onListen: (BookSummary, Episode?) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // toSummary(book) is computed separately here, for the subtitle and in the button
        // callback, rather than once.
        BookCover(
            toSummary(book),
            Modifier.size(160.dp, 213.dp),
        )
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
            text = subtitleText(toSummary(book)),
            color = subtitleColor,
            fontSize = 15.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "共${book.episodes.size}集",
            color = subtitleColor,
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(22.dp))
        // The click lambda reads book.episodes at click time, so it uses the episodes of the book
        // passed in the latest composition.
        PrimaryButton(
            "开始听书",
            { onListen(toSummary(book), book.episodes.firstOrNull()) },
            Modifier.fillMaxWidth(),
        )
    }
}
