/*
 * Sorts objects by one of two rules chosen at construction; compare casts both arguments to the
 * type of its mode, so a list must hold only that type.
 */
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
    public int compare(Object first, Object second) {
        // Any mode other than 0 takes the eCPM rule; for example, ecpm 1.5 against 2.0 gives a
        // negative result.
        switch (this.mode) {
            case 0:
                return Long.compare(((BookSummary) second).getTimestamp(), ((BookSummary) first).getTimestamp());
            default:
                return Double.compare(((EcpmEntry) first).ecpm, ((EcpmEntry) second).ecpm);
        }
    }
}
