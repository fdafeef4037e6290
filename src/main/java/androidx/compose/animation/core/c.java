package androidx.compose.animation.core;

/**
 * App code (an R8-outlined helper placed in this package): the steps of a data-class hashCode.
 */
public final class c {
    private c() {
    }

    /** (acc + hash of v) * multiplier. */
    public static int d(int v, int acc, int multiplier) {
        return (acc + Integer.hashCode(v)) * multiplier;
    }

    /** (acc + o.hashCode()) * multiplier. */
    public static int e(int acc, int multiplier, Object o) {
        return (acc + o.hashCode()) * multiplier;
    }
}
