/*
 * Asks the system media scanner to index one file by its path, with no MIME type and no completion
 * callback, so the call returns before the scan ends.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class MediaUtil {
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
