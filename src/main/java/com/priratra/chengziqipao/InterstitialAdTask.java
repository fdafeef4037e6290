package com.priratra.chengziqipao;

/**
 * Mode 0 runs the show task; every other mode value runs the load task.
 */
public final class InterstitialAdTask implements Runnable {
    public final int mode;
    public final InterstitialAdManager manager;

    public InterstitialAdTask(InterstitialAdManager interstitialAdManager, int i) {
        this.mode = i;
        this.manager = interstitialAdManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                InterstitialAdManager.runShowTask(this.manager);
                break;
            default:
                InterstitialAdManager.runLoadTask(this.manager);
                break;
        }
    }
}
