/*
 * Sets the status bar color of a WebViewActivity's window to the given color.
 */
package app.util;

import app.client.startup.WebViewActivity;

public final class WebViewUtils {
    public static void applyPixel(WebViewActivity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
