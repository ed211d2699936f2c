/*
 * Holds process-wide settings in mutable static fields that screens read when they are created,
 * with homeUrl starting as about:blank, and writes base64 text out as a file.
 */
package app.config;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public final class AppSettings {
    public static String urlFilter = "";
    public static String statusBarColor = "";
    public static String injectedScript = "";
    public static String orientation = "";
    public static boolean injectDefaultScript;
    public static boolean includeTitleScript;
    public static boolean customViewDisabled;
    public static boolean showPopupOnCustom;
    public static boolean defaultFullscreen;
    public static boolean useSystemWebView;
    public static String homeUrl = "about:blank";

    public static void writeDataToFile(String base64, String path) throws IOException {
        // Bad base64 makes decode throw IllegalArgumentException before the file is opened, so
        // nothing is written; otherwise an existing file is overwritten.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
