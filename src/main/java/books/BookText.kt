package books

import com.priratra.chengziqipao.BookDetail
import com.priratra.chengziqipao.BookSummary

/** The list entry of a book detail (same id, title, cover, author, category, text, source and type). */
fun toSummary(book: BookDetail): BookSummary = BookSummary(
    id = book.id,
    title = book.title,
    coverUrl = book.coverUrl,
    author = book.author,
    category = book.category,
    description = book.description,
    sourceUrl = book.sourceUrl,
    type = book.type,
)

/** The line under a book's title: author, category and kind, those that are known, joined by " · ". */
fun subtitleText(book: BookSummary): String = listOfNotNull(
    book.author?.takeIf { it.isNotBlank() },
    book.category?.takeIf { it.isNotBlank() },
    when (book.type) {
        "audio" -> "有声"
        "reading" -> "小说"
        else -> null
    },
).joinToString(" · ")
