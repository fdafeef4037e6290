/*
 * Click handler that reads the current chapter aloud. On each click it takes the ReaderPageView
 * held in pagerView at that moment and passes its title and text, joined by a newline, to the
 * shared TtsCacheHelper.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.MutableState;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import pager.ReaderPageView;

/**
 * The web-book reader's floating "听" button (the name says shelf; the role is listen): reads the
 * chapter on screen aloud, title first, through TtsCacheHelper.
 */
public final class AddToShelfClickListener implements View.OnClickListener {
    public final List pageList;
    public final Context context;
    public final String coverUrl;
    public final String author;
    public final String bookUrl;
    public final String title;
    public final CoroutineScope scope;
    public final MutableState pagerView;
    public final Map chapterMap;
    public final MutableState chapterIndex;

    public AddToShelfClickListener(List pageList, Context context, String coverUrl, String author, String bookUrl, String title, CoroutineScope scope, MutableState pagerView, Map chapterMap, MutableState chapterIndex) {
        this.pageList = pageList;
        this.context = context;
        this.coverUrl = coverUrl;
        this.author = author;
        this.bookUrl = bookUrl;
        this.title = title;
        this.scope = scope;
        this.pagerView = pagerView;
        this.chapterMap = chapterMap;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onClick(View v) {
        // The view is read from the state at click time, so whatever page and chapter the reader
        // shows now is what gets spoken.
        ReaderPageView view = (ReaderPageView) pagerView.getValue();
        // A missing view, or chapter text that trims to empty (e.g. only spaces and newlines),
        // ends the click with nothing spoken.
        if (view == null || view.getChapterText().trim().isEmpty()) {
            return;
        }
        TtsCacheHelper.INSTANCE.speak(context, view.getChapterTitle() + "\n" + view.getChapterText());
    }
}
