/*
 * Tests a suffix by region match; a suffix longer than s gives false.
 */
package unnamed;

public final class StringSuffix {
    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
