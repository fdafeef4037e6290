/*
 * Bridges the reader page view and its Compose host. The view calls onPageChanged and
 * onChapterEdge: the first mirrors the page into states and writes progress at once, while the
 * second only changes states and leaves the loading to whoever observes them. The static helpers
 * store progress as two ints per key, so they can be read before any listener exists.
 */
package com.priratra.chengziqipao;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import pager.ReaderPageView;

/**
 * The reader page view's page listener. Mode 0 serves the app's books (ReaderMenuBuilder), mode 1
 * web books (ReaderLayoutBuilder). On every page change it publishes the page and page count and
 * keeps the reading progress of the book (chapter and page, SharedPreferences "reader_progress");
 * at a chapter's edge it asks the host for the neighbouring chapter by setting the chapter state
 * (0-based) and the entry page (0 = first page, -1 = last page). The host loads that chapter's text
 * into the view.
 */
public final class ReaderPageChangeListener {
    static final String PREFS = "reader_progress";

    public final ReaderPageView view;
    /**
     * Used only for its size, to bound chapter moves.
     */
    public final List chapters;
    public final int initialPage;
    public final String bookUrl;
    public final String bookTitle;
    public final String coverUrl;
    public final String author;
    public final MutableState currentPage;
    public final MutableState totalPages;
    public final MutableState entryPage;
    public final MutableState chapterIndex;
    public final int mode;

    /** Mode 0: the states hold the page, the page count, the entry page and the chapter to load. */
    public ReaderPageChangeListener(ReaderPageView view, List chapters, int initialPage, MutableState currentPage, MutableState totalPages, MutableState entryPage, MutableState chapterIndex) {
        this.view = view;
        this.chapters = chapters;
        this.initialPage = initialPage;
        this.bookUrl = null;
        this.bookTitle = null;
        this.coverUrl = null;
        this.author = null;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.entryPage = entryPage;
        this.chapterIndex = chapterIndex;
        this.mode = 0;
    }

    /**
     * Mode 1: the states hold the chapter to show (0-based), the page, the page count and the entry
     * page; progress is kept under bookUrl.
     */
    public ReaderPageChangeListener(ReaderPageView view, List chapters, String bookUrl, String bookTitle, String coverUrl, String author, MutableState chapterIndex, MutableState currentPage, MutableState totalPages, MutableState entryPage) {
        this.view = view;
        this.chapters = chapters;
        this.initialPage = 0;
        this.bookUrl = bookUrl;
        this.bookTitle = bookTitle;
        this.coverUrl = coverUrl;
        this.author = author;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.entryPage = entryPage;
        this.chapterIndex = chapterIndex;
        this.mode = 1;
    }

    public void onPageChanged(int page, int pageCount) {
        currentPage.setValue(page);
        totalPages.setValue(pageCount);
        String key;
        // Mode 0 takes the key from the view and mode 1 from bookUrl; a null key saves nothing.
        switch (mode) {
            case 0:
                key = view.getBookKey();
                break;
            default:
                key = bookUrl;
                break;
        }
        if (key != null) {
            // The chapter comes from the view, not from the chapterIndex state, so the saved pair
            // matches the text on screen.
            saveProgress(view.getContext(), key, view.getChapterIndex(), page);
        }
    }

    /** direction 1 past the last page, -1 before the first. */
    public void onChapterEdge(int direction) {
        int next = view.getChapterIndex() + direction;
        // For example, with 10 chapters, moving past the last page of chapter index 9 gives 10 and
        // is ignored, while going back from index 3 gives 2.
        if (next < 0 || next >= chapters.size()) {
            return;
        }
        // The entry page is set before the chapter, so a host reacting to chapterIndex already
        // knows where to open: 0 going forward, -1 (the last page) going back.
        entryPage.setValue(direction > 0 ? 0 : -1);
        chapterIndex.setValue(next);
    }

    public static void saveProgress(Context context, String key, int chapter, int page) {
        // The keys are key + "_chapter" and key + "_page"; apply() writes them to disk in the
        // background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key + "_chapter", chapter).putInt(key + "_page", page).apply();
    }

    /** The saved chapter (0-based), or -1 when the book has no progress. */
    public static int savedChapter(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key + "_chapter", -1);
    }

    public static int savedPage(Context context, String key) {
        // Defaults to 0, the first page, when no page is saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key + "_page", 0);
    }
}
