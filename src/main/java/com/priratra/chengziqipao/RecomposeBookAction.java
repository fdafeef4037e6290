/*
 * Restart callback for a book item: when invoked with a Composer it calls
 * ComposeScreens.BookGridCard in mode 0, or BookListRow in any other mode, passing the captured
 * book, modifier, click callback and ChapterCallback.
 */
package com.priratra.chengziqipao;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RecomposeBookAction implements Function2 {
    /**
     * Changed flags of the original call, reused on each re-run.
     */
    public final int flags;
    public final int mode;
    public final BookSummary book;
    public final Modifier modifier;
    public final Function1 onClick;
    public final ChapterCallback state;

    /**
     * Argument order differs from field order: flags and mode come first, and the ChapterCallback
     * precedes the click callback.
     */
    public RecomposeBookAction(int flags, int mode, Modifier modifier, BookSummary book, ChapterCallback chapterCallback, Function1 onClick) {
        this.mode = mode;
        this.book = book;
        this.modifier = modifier;
        this.onClick = onClick;
        this.state = chapterCallback;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is set before updateChangedFlags adjusts the flags for the re-run; e.g.
                // captured flags of 6 become 7.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeScreens.BookGridCard(this.book, this.modifier, this.onClick, this.state, composer, iUpdateChangedFlags);
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeScreens.BookListRow(this.book, this.modifier, this.onClick, this.state, composer2, iUpdateChangedFlags2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
