/*
 * Forwards a view click to one of two static handlers on MainAdsDialogEnhanced, chosen by the
 * action code fixed at construction, and passes the dialog and the clicked view along.
 */
package com.priratra.chengziqipao.dialog;

import android.view.View;

public final class MainAdsClickListener implements View.OnClickListener {
    public final int action;
    public final MainAdsDialogEnhanced dialog;

    public MainAdsClickListener(MainAdsDialogEnhanced mainAdsDialogEnhanced, int action) {
        this.action = action;
        this.dialog = mainAdsDialogEnhanced;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the sure handler; any other code, such as 1 or -1, falls to the cancel
        // handler.
        switch (this.action) {
            case 0:
                MainAdsDialogEnhanced.onSureClick(this.dialog, view);
                break;
            default:
                MainAdsDialogEnhanced.onCancelClick(this.dialog, view);
                break;
        }
    }
}
