/*
 * Line-spacing step buttons. A click reads the spacing from shared state, moves it one step with
 * nextSpacing, stores it, and reapplies the page view's style with the view's current mode,
 * background and font size, so only the spacing changes. Without a page view, only the state is
 * updated.
 */
package com.priratra.chengziqipao;

import android.view.View;

import androidx.compose.runtime.MutableState;

import pager.ReaderPageView;

/**
 * Line spacing "+" (modes 0 and 2) and "-" (modes 1 and 3): changes the spacing by 0.1 within
 * 1.0..2.5 and re-lays the pages of the page view (held by pageView).
 */
public final class LineSpacingClickListener implements View.OnClickListener {
    static final float MIN_SPACING = 1.0f;
    static final float MAX_SPACING = 2.5f;

    public final MutableState spacing;
    public final MutableState pageView;
    public final int mode;

    public LineSpacingClickListener(MutableState spacing, MutableState pageView, int mode) {
        this.spacing = spacing;
        this.pageView = pageView;
        this.mode = mode;
    }

    /** The spacing after one step, rounded to tenths; it stops at the bounds. */
    static float nextSpacing(float value, boolean wider) {
        // Rounding stops float drift. 1.2 plus 0.1 can come out as 1.3000001, and times 10,
        // rounded to 13 and divided by 10, it becomes 1.3.
        float next = Math.round((wider ? value + 0.1f : value - 0.1f) * 10f) / 10f;
        // 2.5 plus 0.1 rounds to 2.6 and is clamped back to 2.5; 1.0 minus 0.1 becomes 1.0.
        return Math.max(MIN_SPACING, Math.min(MAX_SPACING, next));
    }

    @Override
    public void onClick(View v) {
        boolean wider;
        // Only modes 0 and 2 widen; every other mode narrows.
        switch (mode) {
            case 0:
            case 2:
                wider = true;
                break;
            default:
                wider = false;
                break;
        }
        float value = nextSpacing(((Number) spacing.getValue()).floatValue(), wider);
        spacing.setValue(value);
        ReaderPageView view = (ReaderPageView) pageView.getValue();
        if (view != null) {
            view.applyStyle(view.getPageMode(), view.getPageBackground(), view.getFontSizeSp(), value);
        }
    }
}
