/*
 * Pairs a batch position with its eCPM for sorting while trimming.
 */
package ads.taku;

/**
 * One batch ad's position and eCPM, sorted by eCPM when the batch list is trimmed.
 */
public final class EcpmEntry {
    public int index;
    public double ecpm;
}
