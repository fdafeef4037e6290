/*
 * Exposes one shared InterstitialAdController, built during this class's static initialization.
 */
package ads.taku;

/**
 * Process-wide InterstitialAdController, created when this class is first initialized.
 */
public abstract class InterstitialAdControllerHolder {
    public static final InterstitialAdController INSTANCE = new InterstitialAdController();
}
