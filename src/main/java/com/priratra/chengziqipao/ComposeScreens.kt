/*
 * Compose book cards for grids and lists that handle their own restart groups. Each card opens a
 * group by key, draws its cover and texts, and, when the composer returns a scope, registers a
 * RecomposeBookAction with the same modifier, book, state and click lambda so the card can be
 * redrawn alone. The modes 0 and 1 pick which card is rebuilt. titleOf gives both cards, and any
 * list sorting by it, one fallback for blank titles.
 */
@file:JvmName("ComposeScreens")

package com.priratra.chengziqipao

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import books.subtitleText

/** The fourth parameter of the book cards, handed on unchanged when a card is restarted; no member of it is used. */
interface ChapterCallback

/** The title a list shows and sorts by. */
fun titleOf(book: BookSummary): String = book.title.ifBlank { "未命名" }

/** A cover card with title and subtitle for grids. It is restarted through RecomposeBookAction mode 0. */
@Composable
@NonRestartableComposable
fun BookGridCard(book: BookSummary, modifier: Modifier, onClick: (BookSummary) -> Unit, state: ChapterCallback?) {
    val composer = currentComposer
    // The group key must be unique to this card and match the one the restart action reopens;
    // BookListRow uses its own.
    composer.startRestartGroup(0x42a1c001)
    Column(modifier.clickable { onClick(book) }.padding(6.dp)) {
        // A 0.75 width-to-height ratio makes the cover 3:4, so a card 120dp wide gets a 160dp tall
        // cover.
        BookCover(book, Modifier.fillMaxWidth().aspectRatio(0.75f))
        Spacer(Modifier.height(4.dp))
        Text(titleOf(book), fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Text(subtitleText(book), fontSize = 11.sp, color = Color.Gray, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
    @Suppress("UNCHECKED_CAST")
    composer.endRestartGroup()?.updateScope(RecomposeBookAction(0, 0, modifier, book, state, onClick) as (Composer, Int) -> Unit)
}

/** A list row: cover, title, subtitle and the start of the description. Restarted through RecomposeBookAction mode 1. */
@Composable
@NonRestartableComposable
fun BookListRow(book: BookSummary, modifier: Modifier, onClick: (BookSummary) -> Unit, state: ChapterCallback?) {
    val composer = currentComposer
    composer.startRestartGroup(0x42a1c002)
    Row(modifier.fillMaxWidth().clickable { onClick(book) }.padding(horizontal = 16.dp, vertical = 8.dp)) {
        // 60 by 80dp is the same 3:4 ratio as the grid cover.
        BookCover(book, Modifier.size(60.dp, 80.dp))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(titleOf(book), fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitleText(book), fontSize = 12.sp, color = Color.Gray, maxLines = 1)
            // A null description shows as an empty line, so every row keeps the same three-line
            // layout.
            Text(book.description ?: "", fontSize = 12.sp, color = Color.DarkGray, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
    @Suppress("UNCHECKED_CAST")
    composer.endRestartGroup()?.updateScope(RecomposeBookAction(0, 1, modifier, book, state, onClick) as (Composer, Int) -> Unit)
}
