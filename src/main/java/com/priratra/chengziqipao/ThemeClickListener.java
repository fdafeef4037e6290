package com.priratra.chengziqipao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.runtime.MutableState;

import pager.ReaderPageView;

/**
 * A theme swatch (mode 0 ReaderMenuBuilder, mode 1 ReaderLayoutBuilder): makes color the page
 * background and recolours every stored part of the reader with it: the page, the top bar, the
 * settings panel and its font, spacing and brightness controls, the swatch check and the page-mode
 * chips.
 */
public final class ThemeClickListener implements View.OnClickListener {
    public final int color;
    public final Context context;
    public final MutableState backgroundColor;
    public final MutableState fontSize;
    public final MutableState pageStyle;
    public final MutableState pageView;
    public final MutableState topBar;
    public final MutableState panel;
    public final MutableState fontRow;
    public final MutableState spacingRow;
    public final MutableState brightnessTrack;
    public final MutableState themeRow;
    public final MutableState pageModeRow;
    public final int mode;

    public ThemeClickListener(int color, Context context, MutableState backgroundColor, MutableState fontSize, MutableState pageStyle, MutableState pageView, MutableState topBar, MutableState panel, MutableState fontRow, MutableState spacingRow, MutableState brightnessTrack, MutableState themeRow, MutableState pageModeRow, int mode) {
        this.color = color;
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.fontSize = fontSize;
        this.pageStyle = pageStyle;
        this.pageView = pageView;
        this.topBar = topBar;
        this.panel = panel;
        this.fontRow = fontRow;
        this.spacingRow = spacingRow;
        this.brightnessTrack = brightnessTrack;
        this.themeRow = themeRow;
        this.pageModeRow = pageModeRow;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        backgroundColor.setValue(color);
        int text = ReaderMenuStyles.contrastTextColor(color);
        int control = ReaderMenuStyles.controlBackgroundColor(color);
        ReaderPageView page = (ReaderPageView) pageView.getValue();
        if (page != null) {
            page.applyStyle(((Number) pageStyle.getValue()).intValue(), color, ((Number) fontSize.getValue()).floatValue(), page.getLineSpacing());
            if (page.getParent() instanceof View) {
                ((View) page.getParent()).setBackgroundColor(color);
            }
        }
        recolor((View) topBar.getValue(), color, text);
        recolor((View) panel.getValue(), color, text);
        recolor((View) fontRow.getValue(), control, text);
        recolor((View) spacingRow.getValue(), control, text);
        recolor((View) brightnessTrack.getValue(), control, text);
        ReaderMenuStyles.updateThemeSelection(themeRow, context, color);
        ReaderMenuStyles.updatePageModeSelection(context, pageModeRow, backgroundColor, ((Number) pageStyle.getValue()).intValue());
    }

    /** Sets the view's rounded background to fill and the direct text and icon children to text. */
    private static void recolor(View view, int fill, int text) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(fill);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(text);
                } else if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(text);
                }
            }
        }
    }
}
