/*
 * Lets a plain View button in the reader add the open book to the shelf or remove it, then update
 * its own label.
 */
package com.priratra.chengziqipao

import android.view.View
import android.widget.TextView
import androidx.compose.runtime.MutableState
import books.toSummary

/**
 * The reader's shelf button (mode 14). It hands the open book (state holds the BookDetail) to
 * onToggle, which adds it to or removes it from the shelf, and flips the button between "已收藏"
 * and "加书架".
 */
class BookmarkToggleListener(private val onToggle: Function1<Any?, Any?>, private val state: MutableState<*>, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no detail loaded, the click does nothing.
        val book = state.value as BookDetail? ?: return
        onToggle.invoke(toSummary(book))
        if (v is TextView) {
            // The label flips based only on its current text, not on the shelf's contents.
            v.text = if (v.text.toString() == "已收藏") "加书架" else "已收藏"
        }
    }
}
