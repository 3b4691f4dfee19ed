/*
 * Throws IllegalArgumentException or IllegalStateException, with no message, when the given check
 * is false.
 */
package unnamed;

public final class Ensure {
    public static void argument(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    public static void state(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }
}
