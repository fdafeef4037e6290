/*
 * Font-size step buttons. A click reads the size from shared state, moves it one step with
 * nextSize, stores it, writes it to the label and reapplies the page view's style with the current
 * page mode and background. The page view is looked up at click time and may be absent, in which
 * case only the state and label change.
 */
package com.priratra.chengziqipao;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.MutableState;

import pager.ReaderPageView;

/**
 * A- (modes 0 and 2) and A+ (modes 1 and 3): changes the font size by 1sp within 12..36, shows it
 * in the label and re-lays the pages of the page view (held by pageView) with it.
 */
public final class FontSizeClickListener implements View.OnClickListener {
    static final float MIN_SIZE = 12f;
    static final float MAX_SIZE = 36f;

    public final TextView label;
    public final Context context;
    public final MutableState fontSize;
    public final MutableState pageView;
    public final MutableState backgroundColor;
    public final MutableState pageStyle;
    public final int mode;

    public FontSizeClickListener(TextView label, Context context, MutableState fontSize, MutableState pageView, MutableState backgroundColor, MutableState pageStyle, int mode) {
        this.label = label;
        this.context = context;
        this.fontSize = fontSize;
        this.pageView = pageView;
        this.backgroundColor = backgroundColor;
        this.pageStyle = pageStyle;
        this.mode = mode;
    }

    /** The size after one step; A- and A+ stop at the bounds. */
    static float nextSize(float size, boolean larger) {
        // For example, 36 with A+ stays 36 and 12 with A- stays 12, so repeated taps past a bound
        // do nothing.
        return larger ? Math.min(MAX_SIZE, size + 1f) : Math.max(MIN_SIZE, size - 1f);
    }

    @Override
    public void onClick(View v) {
        boolean larger;
        // Only modes 0 and 2 shrink; every other mode, including unknown ones, enlarges.
        switch (mode) {
            case 0:
            case 2:
                larger = false;
                break;
            default:
                larger = true;
                break;
        }
        float size = nextSize(((Number) fontSize.getValue()).floatValue(), larger);
        fontSize.setValue(size);
        // The label shows the whole number, for example "15" for 15.0.
        label.setText(String.valueOf((int) size));
        ReaderPageView view = (ReaderPageView) pageView.getValue();
        if (view != null) {
            // The view's own line spacing is passed back, so only the font size changes.
            view.applyStyle(((Number) pageStyle.getValue()).intValue(), ReaderMenuStyles.resolveBackgroundColor(backgroundColor), size, view.getLineSpacing());
        }
    }
}
