package androidx.recyclerview.widget;

/**
 * App code (an R8-outlined helper placed in this package): appends four parts of a toString text.
 */
public final class a_2 {
    private a_2() {
    }

    public static void C(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }
}
