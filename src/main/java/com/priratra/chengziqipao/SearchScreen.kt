/*
 * The search page pairs a text field with three mode chips. Both feed one LaunchedEffect, which
 * restarts on every change of the text or the mode and runs the matching search function. That
 * function writes results and the loading flag into the shared MutableStates, which in turn drive
 * the loading line and the result list.
 */
package com.priratra.chengziqipao

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The search modes, each running one of the searches of SearchCoroutine.kt. */
private val searchModes = listOf("关键词", "书名", "内容")

/**
 * Search: each change of the text (or of the mode) restarts the chosen debounced search
 * (searchBooks, searchByTitle or searchByText), so a change inside the debounce cancels the
 * request before it is made. A result row opens the book.
 */
@Composable
fun SearchScreen(repository: AppRepository, onBack: () -> Unit, onBook: (BookSummary) -> Unit) {
    val input = remember { mutableStateOf(TextFieldValue("")) }
    // Gives the first two searches a State that always reads the field's current text, even from
    // inside a running coroutine.
    val query = remember { derivedStateOf { input.value.text } }
    val mode = remember { mutableIntStateOf(0) }
    val books = remember { mutableStateOf<List<BookSummary>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    // Keyed on the text rather than the whole TextFieldValue, so cursor moves and selection
    // changes do not restart the search.
    LaunchedEffect(input.value.text, mode.intValue) {
        when (mode.intValue) {
            // Modes 0 and 1 take the derived query. Any other mode receives the raw TextFieldValue
            // state instead.
            0 -> searchBooks(query, books, isLoading, repository)
            1 -> searchByTitle(query, books, isLoading, repository)
            else -> searchByText(input, books, isLoading, repository)
        }
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", color = Color(0xFFFF8A00), modifier = Modifier.clickable(onClick = onBack))
            Spacer(Modifier.width(12.dp))
            OutlinedTextField(
                value = input.value,
                onValueChange = { input.value = it },
                placeholder = { Text("搜索书名、作者") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // A chip's index becomes the mode value, so this list's order must match the when
            // above: 0 for keyword, 1 for title, and anything else for content.
            searchModes.forEachIndexed { index, label ->
                Chip(label, index == mode.intValue) { mode.intValue = index }
            }
        }
        if (isLoading.value) {
            Text("搜索中…", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(16.dp, 8.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            items(books.value) { BookListRow(it, Modifier, onBook, null) }
        }
    }
}
