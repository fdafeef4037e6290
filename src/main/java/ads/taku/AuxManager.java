/*
 * Holds one shared AuxManager in a mutable static field, null until assigned.
 */
package ads.taku;

/**
 * The auxiliary ad singleton that AdManager creates lazily under the class lock.
 */
public final class AuxManager {
    public static AuxManager instance;
}
