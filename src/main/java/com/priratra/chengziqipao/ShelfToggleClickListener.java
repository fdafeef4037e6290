/*
 * Click handler that toggles a web book on the stored shelf. It reads the whole shelf through
 * BookSource and edits a copy. It then writes the full list back and mirrors the result into the
 * shared inShelf state, and into the label when the clicked view is a TextView.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.List;

/**
 * The web-book reader's shelf button: adds the book (kept by its URL, type "web") to the shelf or
 * removes it, saves the shelf, and flips inShelf and the button label ("已在书架" / "加入书架").
 */
public final class ShelfToggleClickListener implements View.OnClickListener {
    public final String bookUrl;
    public final String title;
    public final String coverUrl;
    public final String author;
    public final Context context;
    public final MutableState inShelf;

    public ShelfToggleClickListener(String bookUrl, String title, String coverUrl, String author, Context context, MutableState inShelf) {
        this.bookUrl = bookUrl;
        this.title = title;
        this.coverUrl = coverUrl;
        this.author = author;
        this.context = context;
        this.inShelf = inShelf;
    }

    @Override
    public void onClick(View v) {
        BookSource source = new BookSource(context);
        List<BookSummary> shelf = new ArrayList<>(source.loadShelf());
        boolean removed = false;
        // Walks backwards so that removing an entry does not skip the next one. Every entry with
        // this URL is removed, so duplicates go in one tap.
        for (int i = shelf.size() - 1; i >= 0; i--) {
            if (bookUrl.equals(shelf.get(i).getSourceUrl())) {
                shelf.remove(i);
                removed = true;
            }
        }
        // Adds only when nothing was removed, so one tap either removes or adds, never both. The
        // new entry goes first, takes its id from the URL's hashCode and is stamped with the
        // current time.
        if (!removed) {
            shelf.add(0, new BookSummary(bookUrl.hashCode(), title, coverUrl, author, null, null, bookUrl, "web", System.currentTimeMillis(), null, 0L));
        }
        source.saveShelf(shelf);
        // inShelf ends true exactly when the book was added.
        inShelf.setValue(!removed);
        if (v instanceof TextView) {
            ((TextView) v).setText(removed ? "加入书架" : "已在书架");
        }
    }
}
