package com.priratra.chengziqipao;

import java.util.Comparator;

import ads.taku.EcpmEntry;

/**
 * The primary orderings of the app's sorted lists, picked by mode: 0 books by their timestamp,
 * newest first; 7 eCPM entries by eCPM, lowest first. TieBreakComparator breaks the ties.
 */
public final class BaseComparator implements Comparator {
    public final int mode;

    public BaseComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return Long.compare(((BookSummary) obj2).getTimestamp(), ((BookSummary) obj).getTimestamp());
            default:
                return Double.compare(((EcpmEntry) obj).ecpm, ((EcpmEntry) obj2).ecpm);
        }
    }
}
