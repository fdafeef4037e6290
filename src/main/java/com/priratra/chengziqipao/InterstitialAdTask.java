/*
 * Runnable that runs one of two static InterstitialAdController tasks on the held controller: the
 * show task for mode 0, the load task for any other mode.
 */
package com.priratra.chengziqipao;

import ads.taku.InterstitialAdController;

public final class InterstitialAdTask implements Runnable {
    public final int mode;
    public final InterstitialAdController manager;

    public InterstitialAdTask(InterstitialAdController interstitialAdManager, int mode) {
        this.mode = mode;
        this.manager = interstitialAdManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                InterstitialAdController.runShowTask(this.manager);
                break;
            default:
                InterstitialAdController.runLoadTask(this.manager);
                break;
        }
    }
}
