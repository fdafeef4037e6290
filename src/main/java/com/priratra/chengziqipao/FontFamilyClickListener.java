/*
 * Click handler for a page-turn chip. It stores pageMode in the shared style state, reapplies it
 * to the page view with the resolved background, the current font size and the view's own line
 * spacing, then updates the chip row so only the chosen chip is marked. The state is written
 * first, so a view that is still null picks up the mode from state.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.MutableState;

import pager.ReaderPageView;

/**
 * A page-turn chip (平移 4, 覆盖 3, 仿真 2, 滚动 5, 曲面 7; variant 0 ReaderMenuBuilder, 1
 * ReaderLayoutBuilder): makes pageMode the page style, hands it to the page view and marks the chip.
 */
public final class FontFamilyClickListener implements View.OnClickListener {
    public final int pageMode;
    public final Context viewContext;
    public final MutableState pageStyle;
    public final MutableState fontSize;
    public final MutableState backgroundColor;
    public final MutableState pageView;
    public final Context context;
    public final MutableState pageModeRow;
    public final int variant;

    public FontFamilyClickListener(int pageMode, Context viewContext, MutableState pageStyle, MutableState fontSize, MutableState backgroundColor, MutableState pageView, Context context, MutableState pageModeRow, int variant) {
        this.pageMode = pageMode;
        this.viewContext = viewContext;
        this.pageStyle = pageStyle;
        this.fontSize = fontSize;
        this.backgroundColor = backgroundColor;
        this.pageView = pageView;
        this.context = context;
        this.pageModeRow = pageModeRow;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        pageStyle.setValue(pageMode);
        ReaderPageView view = (ReaderPageView) pageView.getValue();
        if (view != null) {
            // Only the mode changes here; the line spacing is read back from the view so this call
            // keeps it.
            view.applyStyle(pageMode, ReaderMenuStyles.resolveBackgroundColor(backgroundColor), ((Number) fontSize.getValue()).floatValue(), view.getLineSpacing());
        }
        ReaderMenuStyles.updatePageModeSelection(context, pageModeRow, backgroundColor, pageMode);
    }
}
