/*
 * Writes the payload of a data URL to a file under a fixed directory and reports the outcome with
 * toasts. The task is run as a Runnable built from a context, an optional file name, the data URL
 * and a mode. run first decodes its text constants (name alphabet, prefix, paths, messages,
 * permission names) through decodeText and StringDecoder. It then requests storage permissions if
 * missing, asks WebViewActivity.canSaveFiles, and builds a random name from the MIME type when
 * none was given. After stripping the data URL header, it hands the rest to
 * AppSettings.writeDataToFile. A matching suffix triggers a rename that embeds a file hash, and
 * the saved file is announced and passed to MediaUtil.scanFile.
 */
package app.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import app.config.AppSettings;
import app.client.startup.StringDecoder;
import app.client.startup.WebViewActivity;
import app.files.FileHashHelper;
import app.media.MediaUtil;
import app.permission.PermissionHelper;
import app.util.ToastUtil;
import app.webapp.R;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Saves the payload of a data URL to a file and reports the outcome with toasts.
 */
public final class DownloadTask implements Runnable {

    /**
     * Selects the switch branch in run; case 0 and the default branch perform identical steps, so
     * every value gives the same result.
     */
    public final int mode;
    /**
     * Must be a WebViewActivity, because run casts it both to Activity and to WebViewActivity.
     */
    public final Context context;
    /**
     * Empty means a name is derived from the data URL's MIME type. Otherwise the name must contain
     * a dot and be a bare name without path segments.
     */
    public final String fileName;
    /**
     * Expected in the form data:<mime>;...,<payload>; only the text after the first comma is
     * written.
     */
    public final String dataUrl;

    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        marker();
    }

    public static void probe(String s, String s1) {}

    /**
     * File.getName keeps only the last path segment, so any separator makes the comparison fail.
     * For example, b.png passes, while a/b.png and ../b.png do not. The lone dot and double dot
     * are rejected explicitly.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }

    /**
     * Base64-decodes the input and unescapes the part after the separator;
     * returns the input unchanged when it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        // Failures in the try block, including a decoded value too short to yield parts[1], return
        // the input untouched.
        String value;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(bytes);
            marker();
            probe("", "");
            String[] parts = decoded.split("");
            TimeUnit.values();
            value = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Runtime.getRuntime();
        marker();
        Executors.defaultThreadFactory();
        marker();
        probe("'", "'");
        String unescapedQuotes = value.replace("\\'", "'");
        Collections.emptySet();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        probe("\n", "\n");
        String withNewlines = unescapedQuotes.replace("", "\n");
        Collections.emptyList();
        marker();
        probe("", "");
        marker();
        Collections.emptyList();
        String result = withNewlines.replace("", "");
        Calendar.getInstance();
        marker();
        return result;
    }

    public static String marker() {
        return "";
    }

    @Override
    public void run() {
        marker();
        probe("", "");
        // Each text constant comes from passing decodeText output to StringDecoder.decode.
        // alphabet must hold at least 36 characters, since the random-name loop indexes it with
        // nextInt(36).
        final String alphabet = StringDecoder.decode(decodeText(""));
        marker();
        probe("", "");
        final String namePrefix = StringDecoder.decode(decodeText(""));
        final int mode = this.mode;
        marker();
        probe("", "");
        final String path = StringDecoder.decode(decodeText(""));
        marker();
        probe("", "");
        final String outOfMemoryText = StringDecoder.decode(decodeText(""));
        marker();
        final String directoryPath = StringDecoder.decode(decodeText(""));
        marker();
        Thread.yield();
        marker();
        probe(";", ";");
        // The local copies of dataUrl and fileName are reassigned below (header stripped, name
        // generated) without touching the fields, so running the task again starts from the
        // original values.
        String dataUrl = this.dataUrl;
        marker();
        probe(".", ".");
        marker();
        probe("", "");
        final String invalidFileText = StringDecoder.decode(decodeText(""));
        marker();
        Locale.getDefault();
        final String permString = StringDecoder.decode(decodeText(""));
        marker();
        probe("", "");
        String fileName = this.fileName;
        marker();
        probe("", "");
        final String failedText = StringDecoder.decode(decodeText(""));
        Context context = this.context;
        marker();
        Locale.getDefault();
        final String writePermString = StringDecoder.decode(decodeText(""));
        marker();
        Executors.defaultThreadFactory();
        marker();
        probe("", "");
        final String placeholder = StringDecoder.decode(decodeText(""));
        // Each branch is wrapped in a labelled block, so an early break skips the remaining save
        // steps but still reaches the marker call and return after it.
        switch (mode) {
            case 0:
                saveFile: {
                    try {
                        // On API 22 and above, a missing write permission is requested. The
                        // request does not wait for the user's answer; execution goes straight on
                        // to canSaveFiles.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(context, writePermString)
                                != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestPermissions((Activity) context,
                                    new String[]{permString, writePermString});
                        }
                        // When canSaveFiles returns false, nothing is written and no toast is
                        // shown.
                        if (((WebViewActivity) context).canSaveFiles()) {
                            if (fileName.equals("")) {
                                // For data:image/png;base64,AAA, the text before the first
                                // semicolon is data:image/png. Cutting after the colon (index 4,
                                // so from 5) gives image/png. Without a semicolon, indexOf returns
                                // -1, substring throws, and the outer catch shows failedText.
                                String mimeType = dataUrl.substring(0, dataUrl.indexOf(";"))
                                        .substring(dataUrl.indexOf(":") + 1);
                                // MimeTypeMap returns null for unknown types, which ends the save
                                // with the invalid-file toast.
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    ToastUtil.show(context, invalidFileText);
                                    break saveFile;
                                }
                                StringBuilder builder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomChars = new StringBuilder(4);
                                // The generated name is namePrefix, four random characters from
                                // the first 36 of alphabet, a dot and the extension, such as the
                                // prefix plus four characters plus .png. Names are not checked
                                // against existing files.
                                for (int i = 0; i < 4; i++) {
                                    randomChars.append(alphabet.charAt(random.nextInt(36)));
                                }
                                fileName = builder.append(new StringBuilder(namePrefix).append(randomChars).toString())
                                        .append(".").append(extension).toString();
                            }
                            // Whether given or generated, the name must contain a dot and pass
                            // isPlainFileName, so it cannot add directory segments to path.
                            if (fileName.contains(".") && isPlainFileName(fileName)) {
                                if (dataUrl.contains(",")) {
                                    try {
                                        // Only the payload after the first comma is kept, so
                                        // data:image/png;base64,AAA becomes AAA. The substring
                                        // copies a possibly large string, and an OutOfMemoryError
                                        // there ends the save with its own toast.
                                        dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                    } catch (OutOfMemoryError error) {
                                        ToastUtil.show(context, outOfMemoryText);
                                        break saveFile;
                                    }
                                }
                                // directoryPath is created when absent; the mkdirs result is not
                                // checked, so a failure only shows up through the later steps.
                                File directory = new File(directoryPath);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                // path and the name are joined by plain concatenation, so path
                                // must already end with a separator.
                                String outputPath = path + fileName;
                                AppSettings.writeDataToFile(dataUrl, outputPath);
                                // When the path ends with the placeholder suffix, every occurrence
                                // of that suffix in the path is replaced by a dot and the file's
                                // hash from FileHashHelper. The written file is then renamed, and
                                // outputPath switches to the new name whatever renameTo returns.
                                if (outputPath.endsWith(placeholder)) {
                                    new FileHashHelper(context);
                                    String renamedPath = outputPath.replace(placeholder,
                                            "." + FileHashHelper.hashFile(new File(outputPath)));
                                    new File(outputPath).renameTo(new File(renamedPath));
                                    outputPath = renamedPath;
                                }
                                // The success toast formats R.string.ar with the final path, after
                                // any rename, and that same file is passed to MediaUtil.scanFile.
                                ToastUtil.show(context, String.format(context.getString(R.string.ar), outputPath));
                                MediaUtil.scanFile(context, new File(outputPath));
                            } else {
                                ToastUtil.show(context, invalidFileText);
                            }
                        }
                    } catch (Exception ex) {
                        // Any Exception in the branch, such as a failed cast or an index error,
                        // ends with the failedText toast instead of propagating. OutOfMemoryError
                        // is handled only around the substring.
                        ToastUtil.show(context, failedText);
                    }
                }
                marker();
                return;
            // The default branch repeats case 0 step for step, so a change to the save logic has
            // to be made in both places to keep modes consistent.
            default:
                saveFileDefault: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(context, writePermString)
                                != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.requestPermissions((Activity) context,
                                    new String[]{permString, writePermString});
                        }
                        if (((WebViewActivity) context).canSaveFiles()) {
                            // An empty name triggers the same MIME-based derivation as case 0,
                            // reading the type between the colon and the first semicolon of the
                            // data URL.
                            if (fileName.equals("")) {
                                String mimeType = dataUrl.substring(0, dataUrl.indexOf(";"))
                                        .substring(dataUrl.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                // An unknown MIME type stops this branch through its own label,
                                // skipping the write and leaving only the invalid-file toast.
                                if (extension == null) {
                                    ToastUtil.show(context, invalidFileText);
                                    break saveFileDefault;
                                }
                                StringBuilder builder = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomChars = new StringBuilder(4);
                                for (int i = 0; i < 4; i++) {
                                    randomChars.append(alphabet.charAt(random.nextInt(36)));
                                }
                                fileName = builder.append(new StringBuilder(namePrefix).append(randomChars).toString())
                                        .append(".").append(extension).toString();
                            }
                            // Same name rule as case 0: a dot is required, and names with
                            // separators or equal to the lone dot or double dot are refused with
                            // the invalid-file toast.
                            if (fileName.contains(".") && isPlainFileName(fileName)) {
                                if (dataUrl.contains(",")) {
                                    try {
                                        dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                    } catch (OutOfMemoryError error) {
                                        ToastUtil.show(context, outOfMemoryText);
                                        break saveFileDefault;
                                    }
                                }
                                File directory = new File(directoryPath);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                String outputPath = path + fileName;
                                AppSettings.writeDataToFile(dataUrl, outputPath);
                                // The hash rename applies here exactly as in case 0, so the toast
                                // and media scan below see the renamed path.
                                if (outputPath.endsWith(placeholder)) {
                                    new FileHashHelper(context);
                                    String renamedPath = outputPath.replace(placeholder,
                                            "." + FileHashHelper.hashFile(new File(outputPath)));
                                    new File(outputPath).renameTo(new File(renamedPath));
                                    outputPath = renamedPath;
                                }
                                ToastUtil.show(context, String.format(context.getString(R.string.ar), outputPath));
                                MediaUtil.scanFile(context, new File(outputPath));
                            } else {
                                ToastUtil.show(context, invalidFileText);
                            }
                        }
                    } catch (Exception ex) {
                        ToastUtil.show(context, failedText);
                    }
                }
                marker();
                return;
        }
    }
}
