/*
 * Trims whitespace as Character.isWhitespace defines it, and tests for blank text by trimming.
 * Empty or all-whitespace input is blank.
 */
package unnamed;

public final class TextUtil {
    public static boolean isBlank(CharSequence s) {
        return trim(s).length() == 0;
    }

    // drops leading and trailing whitespace
    public static CharSequence trim(CharSequence s) {
        int start = 0;
        int end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }
        // For "  ab \n", start stops at 2 and end drops from 6 to 4, giving "ab".
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.subSequence(start, end);
    }
}
