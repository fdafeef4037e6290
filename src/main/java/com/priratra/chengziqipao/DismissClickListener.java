/*
 * A click listener with an empty body. Attaching it makes the view clickable, so it absorbs taps.
 */
package com.priratra.chengziqipao;

import android.view.View;

/** Mode 0: the settings panel's click listener; it only takes the tap, so it doesn't reach the page below. */
public final class DismissClickListener implements View.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
    }
}
