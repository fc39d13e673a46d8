/*
 * Null-safe emptiness check: true for null or a zero-length string, false for a whitespace-only
 * string.
 */
package cn.evledex.automail.framework.lang;

public class StringUtils {
    public StringUtils() {
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
