/*
 * Exposes one shared RewardVideoManager, built during this class's static initialization.
 */
package ads.taku;

/**
 * Process-wide RewardVideoManager, created when this class is first initialized.
 */
public abstract class RewardVideoManagerHolder {
    public static final RewardVideoManager INSTANCE = new RewardVideoManager();
}
