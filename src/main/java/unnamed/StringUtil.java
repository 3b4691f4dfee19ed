/*
 * Joins two strings; a null on either side becomes the text "null".
 */
package unnamed;

public final class StringUtil {
    public static String concat(String a, String b) {
        return String.valueOf(a) + b;
    }
}
