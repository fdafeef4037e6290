package androidx.compose.runtime.collection;

/**
 * App code (an R8-outlined helper placed in this package): starts a toString text.
 */
public final class a_2 {
    private a_2() {
    }

    public static StringBuilder s(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
