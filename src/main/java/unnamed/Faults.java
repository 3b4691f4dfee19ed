/*
 * Reports a broken contract by throwing IllegalStateException with the given message.
 */
package unnamed;

public final class Faults {
    // a broken contract
    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
