/*
 * Toggles or removes a book in a Compose snapshot list and then persists the list through the
 * listener. The operation is chosen by the case index given at construction, and books are matched
 * only by id. Case 0 drops the book and saves it as history. Cases 1 to 3 insert the book at the
 * top if it is absent, or remove it if it is present, and then save the shelf. Any other index
 * removes the book and saves the shelf.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Because caseIndex is fixed when the object is built, one instance does the same operation on
 * every call.
 */
class BookListUpdater(
    private val books: SnapshotStateList<BookSummary>,
    private val listener: BookSource,
    private val caseIndex: Int
) : Function1<BookSummary, Unit> {
    override fun invoke(book: BookSummary) {
        when (caseIndex) {
            0 -> {
                // removeAll drops every entry with that id, so duplicates go too. If nothing
                // matches, the list is unchanged but history is still saved.
                books.removeAll { item -> item.id == book.id } // 移除该书籍
                listener.saveHistory(books)
            }

            1 -> {
                // Presence is checked by id alone, so a book whose other fields differ still
                // counts as present and is removed rather than updated.
                if (books.none { item -> item.id == book.id }) {
                    // 插入新书籍到列表顶部
                    books.add(
                        0,
                        book.copy(
                            timestamp = System.currentTimeMillis(),
                            type = book.type.takeIf { !it.isNullOrBlank() } ?: "audio"
                        )
                    )
                    // A null or blank type becomes "audio" here: a type of "" is stored as
                    // "audio", while "ebook" is kept. The copy also gets the current time as its
                    // timestamp.
                    listener.saveShelf(books)
                } else {
                    books.removeAll { item -> item.id == book.id } // 已存在则移除
                    listener.saveShelf(books)
                }
            }

            2 -> {
                if (books.none { item -> item.id == book.id }) {
                    // 插入新书籍到列表顶部
                    books.add(
                        0,
                        book.copy(
                            timestamp = System.currentTimeMillis(),
                            type = book.type.takeIf { !it.isNullOrBlank() } ?: "reading"
                        )
                    )
                    // This case and the next fall back to "reading" instead of "audio" when the
                    // type is null or blank.
                    listener.saveShelf(books)
                } else {
                    books.removeAll { item -> item.id == book.id } // 已存在则移除
                    listener.saveShelf(books)
                }
            }

            3 -> {
                if (books.none { item -> item.id == book.id }) {
                    // 插入新书籍到列表顶部
                    books.add(
                        0,
                        book.copy(
                            timestamp = System.currentTimeMillis(),
                            type = book.type.takeIf { !it.isNullOrBlank() } ?: "reading"
                        )
                    )
                    listener.saveShelf(books)
                } else {
                    books.removeAll { item -> item.id == book.id } // 已存在则移除
                    listener.saveShelf(books)
                }
            }

            else -> {
                // Any index other than 0 to 3 only removes the book, and it saves to the shelf
                // rather than to history.
                books.removeAll { item -> item.id == book.id } // 移除该书籍
                listener.saveShelf(books)
            }
        }
    }
}
