/*
 * Formats with Locale.ENGLISH, so digits and separators do not follow the device locale.
 */
package util;

import java.util.Locale;

public final class FormatUtil {
    public static String format(String format, Object[] args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
