/*
 * Click listener for close and back buttons. The switch has only a default branch, so every mode
 * does the same thing and simply invokes onBack on the click thread.
 */
package com.priratra.chengziqipao;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** A close/back button: runs onBack. Mode 2 is the welfare page's close button, 6 and 7 the readers' "返回". */
public final class ClosePageListener implements View.OnClickListener {
    public final int mode;
    public final Function0 onBack;

    public ClosePageListener(int mode, Function0 onBack) {
        this.mode = mode;
        this.onBack = onBack;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default:
                this.onBack.invoke();
                break;
        }
    }
}
