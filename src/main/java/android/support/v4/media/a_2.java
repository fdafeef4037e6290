package android.support.v4.media;

/**
 * App code (R8-outlined helpers placed in this package): parts of toString texts.
 */
public final class a_2 {
    private a_2() {
    }

    /** Appends the last two parts and returns the text. */
    public static String o(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** s1 + x + s2 + y + s3. */
    public static StringBuilder q(int x, int y, String s1, String s2, String s3) {
        return new StringBuilder(s1).append(x).append(s2).append(y).append(s3);
    }
}
