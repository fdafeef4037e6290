package com.priratra.chengziqipao;

import java.util.Comparator;

/**
 * Defers to the primary comparator and only breaks its ties. Mode 0 compares the second values of
 * the pairs; any other mode compares BookSummary titles.
 */
public final class TieBreakComparator implements Comparator {
    public final int mode;
    public final Comparator primary;

    public TieBreakComparator(Comparator comparator, int mode) {
        this.mode = mode;
        this.primary = comparator;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                int compare = ((BaseComparator) this.primary).compare(obj, obj2);
                // Both second values must implement Comparable, or the cast throws ClassCastException.
                return compare == 0 ? kotlin.comparisons.ComparisonsKt.compareValues((Comparable) ((kotlin.Pair) obj).getSecond(), (Comparable) ((kotlin.Pair) obj2).getSecond()) : compare;
            default:
                BookSummary currentBookSummary = (BookSummary) obj;
                BookSummary bookSummary = (BookSummary) obj2;
                int compare2 = ((BaseComparator) this.primary).compare(currentBookSummary, bookSummary);
                if (compare2 != 0) {
                    return compare2;
                }
                // Ties are broken by the non-negative hash of each title.
                String title = ComposeScreens.titleOf(currentBookSummary);
                int hashCode = title.hashCode();
                // Math.abs(Integer.MIN_VALUE) stays negative, so that hash is mapped to 0.
                // Different titles can still tie: "Aa" and "BB" both hash to 2112, and hashes h
                // and -h also compare equal.
                Integer numValueOf = Integer.valueOf(hashCode == Integer.MIN_VALUE ? 0 : Math.abs(hashCode));
                String title2 = ComposeScreens.titleOf(bookSummary);
                int hashCode2 = title2.hashCode();
                return numValueOf.compareTo(Integer.valueOf(hashCode2 == Integer.MIN_VALUE ? 0 : Math.abs(hashCode2)));
        }
    }
}
