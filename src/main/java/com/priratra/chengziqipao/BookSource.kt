/*
 * Saves the shelf and history lists as JSON strings under two keys and reads them back after a
 * restart. save serializes a plain copy of the list. load turns a missing key or unreadable JSON
 * into an empty list.
 */
package com.priratra.chengziqipao

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The shelf and history lists, kept as JSON in SharedPreferences "book_source" so they survive a
 * restart. Each save replaces the whole list.
 */
class BookSource(context: Context) {
    private val prefs = context.getSharedPreferences("book_source", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun saveShelf(books: List<BookSummary>) = save("shelf", books)

    fun saveHistory(books: List<BookSummary>) = save("history", books)

    fun loadShelf(): List<BookSummary> = load("shelf")

    fun loadHistory(): List<BookSummary> = load("history")

    private fun save(key: String, books: List<BookSummary>) {
        prefs.edit().putString(key, gson.toJson(books.toList())).apply()
    }

    private fun load(key: String): List<BookSummary> {
        val json = prefs.getString(key, null) ?: return emptyList()
        return runCatching {
            // The TypeToken keeps the element type, so entries come back as BookSummary instead of
            // maps.
            gson.fromJson<List<BookSummary>>(json, object : TypeToken<List<BookSummary>>() {}.type)
        }.getOrNull().orEmpty()
    }
}
