/*
 * Exposes one shared BannerManager, built during this class's static initialization.
 */
package ads.taku;

/**
 * Process-wide BannerManager, created when this class is first initialized.
 */
public abstract class BannerManagerHolder {
    public static final BannerManager INSTANCE = new BannerManager();
}
