/*
 * Joins any objects through StringBuilder.append, so a null part becomes "null" and no separator
 * is added.
 */
package util;

/**
 * String joining of the day and display code.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
