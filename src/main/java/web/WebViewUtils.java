/*
 * Logs a warning tagged with the source's simple class name, with the message formatted in the
 * English locale.
 */
package web;

import android.util.Log;

import util.FormatUtil;

public final class WebViewUtils {
    public static void warn(Object source, String message, Object[] args) {
        // A null source throws before anything is logged.
        Log.w(source.getClass().getSimpleName(), FormatUtil.format(message, args));
    }
}
