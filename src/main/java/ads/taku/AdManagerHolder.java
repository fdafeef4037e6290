/*
 * Holds the one process-wide AdManager, built when this class loads.
 */
package ads.taku;

public abstract class AdManagerHolder {
    public static final AdManager INSTANCE = new AdManager();
}
