/*
 * Click listener that opens the chapter drawer at its END edge (the right in left-to-right
 * layouts). The state must hold a DrawerLayout by the time of the click, and mode does not change
 * what a click does.
 */
package com.priratra.chengziqipao;

import android.view.View;

import androidx.compose.runtime.MutableState;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The reader's "目录" button, modes 18 (web books) and 20 (the app's books): opens the chapter
 * drawer held by drawer.
 */
public final class ChapterDrawerClickListener implements View.OnClickListener {
    public final int mode;
    public final MutableState drawer;

    public ChapterDrawerClickListener(int mode, MutableState drawer) {
        this.mode = mode;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        ((DrawerLayout) drawer.getValue()).openDrawer(GravityCompat.END);
    }
}
