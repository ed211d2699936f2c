/*
 * Creates uniquely named temp files in the cache folder and fills them from a raw resource or a
 * stream, reporting failure as null or false instead of throwing.
 */
package files;

import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileHelper {
    // A new empty file in the cache folder, or null when none can be made.
    public static File getTempFile(Context context) {
        // Process and thread ids keep names from different threads apart, and the index then tries
        // up to 100 names, such as .font123-456-0.
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(context.getCacheDir(), prefix + i);
            try {
                // createNewFile returns false when the name is taken, so the loop moves on to the
                // next index.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // An I/O error ends the search at once instead of trying further names.
                return null;
            }
        }
        return null;
    }

    /**
     * The resource stream is closed in finally, whether the copy succeeds or fails.
     */
    public static boolean copyResourceToFile(File file, Resources res, int id) {
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream is) {
        // Passing false truncates the file instead of appending. The output stream is closed on
        // every path, but the input stream stays with the caller.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // On a read or write error, the file may be left partly written.
            return false;
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
