/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB reads and hex-encoding the
 * 16-byte digest.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHashHelper {
    public final Context context;

    public FileHashHelper(Context context) {
        this.context = context;
    }

    // The MD5 of the file's content, in lower-case hex.
    public static String hashFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // try-with-resources closes the stream even when a read throws; an empty file still yields
        // a digest.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros and prints negative bytes unsigned, e.g. 0x0a gives "0a"
            // and -1 gives "ff", so the result is always 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
