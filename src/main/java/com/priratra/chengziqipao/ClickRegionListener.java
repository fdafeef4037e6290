/*
 * Maps a tap region on the reader page to either toggling the two menu views or turning a page.
 * Both views are read from their states at tap time, and either may still be null.
 */
package com.priratra.chengziqipao;

import android.view.View;

import androidx.compose.runtime.MutableState;

import pager.ReaderPageView;

/**
 * Taps on the reader page. A tap in the middle third shows or hides the top bar and the settings
 * panel together; a tap on the left or right third hides them if shown, else turns to the previous
 * or next page. Mode 0 serves ReaderMenuBuilder, mode 1 ReaderLayoutBuilder: in both the first
 * state holds the top bar and the second the bottom settings panel (read when tapped, as they are
 * filled after this listener is made).
 */
public final class ClickRegionListener {
    public final ReaderPageView view;
    public final MutableState topBar;
    public final MutableState panel;
    public final int mode;

    public ClickRegionListener(ReaderPageView view, MutableState topBar, MutableState panel, int mode) {
        this.view = view;
        this.topBar = topBar;
        this.panel = panel;
        this.mode = mode;
    }

    public void onRegionClick(int region) {
        View bar = (View) topBar.getValue();
        View settings = (View) panel.getValue();
        // The menus count as shown if either view is visible. A tap on a side while only the panel
        // is showing therefore hides both and turns no page.
        boolean shown = (bar != null && bar.getVisibility() == View.VISIBLE) || (settings != null && settings.getVisibility() == View.VISIBLE);
        if (region == ReaderPageView.REGION_MIDDLE || shown) {
            // One visibility goes to both views, so a half-shown state becomes fully hidden. With
            // both views null, a middle tap changes nothing.
            int visibility = shown ? View.GONE : View.VISIBLE;
            if (bar != null) {
                bar.setVisibility(visibility);
            }
            if (settings != null) {
                settings.setVisibility(visibility);
            }
        } else if (region == ReaderPageView.REGION_LEFT) {
            view.prevPage();
        } else {
            // Any region other than middle or left, including an unknown value, turns to the next
            // page.
            view.nextPage();
        }
    }
}
