/*
 * Turns a missing-view message into a NullPointerException and never returns normally.
 */
package support;

/**
 * What generated view bindings do when a required view is missing: throw.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
